/*
 * Popup menu of five playback speeds that reports the chosen speed through a listener and closes
 * itself after a short delay. Showing it starts a timer whose task posts a message to a handler,
 * and the handler dismisses the popup; dismissing cancels the timer and task again. A click on an
 * option colors that option with the theme color, turns the other four white and passes the
 * matching factor to speedListener.
 */
package app.speed.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m3u8.videoplayer.R;

import java.util.Timer;
import java.util.TimerTask;

import app.common.util.view.LayoutUtils;

public class SpeedPopup extends PopupWindow implements View.OnClickListener {

    public Context context;
    public LayoutInflater inflater;
    public View popupView;
    public TextView speed1View;
    public TextView speed125View;
    public TextView speed15View;
    public TextView speed175View;
    public TextView speed2View;

    /**
     * Both are replaced on every show and cancelled on dismiss, so one auto-close is pending at a
     * time.
     */
    public Timer timer;
    public AutoDismissTask dismissTask;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the popup, so the
     * timer's thread can close the popup through it; code 0 means dismiss and other codes are
     * ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dismiss();
            }
        }
    };

    public SpeedPopup(Context context) {
        super(context);

        this.context = context;
        inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        popupView = inflater.inflate(R.layout.popup_video_speed, null);
        setContentView(popupView);
        // The popup fills the parent's height while its width is fixed in density-independent
        // units.
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        float density = context.getResources().getDisplayMetrics().density;

        // Converts 200 dp to pixels rounded to nearest: density 2.0 gives 400 px, density 1.5
        // gives 300 px.
        int width = (int) (200 * density + 0.5f);
        setWidth(width);

        speed1View = (TextView) popupView.findViewById(R.id.pop_speed_1);
        speed125View = (TextView) popupView.findViewById(R.id.pop_speed_1_25);
        speed15View = (TextView) popupView.findViewById(R.id.pop_speed_1_5);
        speed175View = (TextView) popupView.findViewById(R.id.pop_speed_1_75);
        speed2View = (TextView) popupView.findViewById(R.id.pop_speed_2);

        // 设置允许在外点击消失
        setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup close it.
        setBackgroundDrawable(new BitmapDrawable());
        // 为各速度选项添加点击事件
        speed1View.setOnClickListener(this);
        speed125View.setOnClickListener(this);
        speed15View.setOnClickListener(this);
        speed175View.setOnClickListener(this);
        speed2View.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Cancelling here stops a pending auto-close from firing after a manual dismiss; the null
        // checks cover a dismiss before any show.
        super.dismiss();
        if (timer != null) {
            timer.cancel();
        }

        if (dismissTask != null) {
            dismissTask.cancel();
        }

    }

    @Override
    public void onClick(View v) {
        // While no speed listener is set, clicks change nothing, not even the highlight.
        if (speedListener != null) {
            switch (v.getId()) {
                case R.id.pop_speed_1:
                    // Each case colors exactly one option with the theme color and the rest white,
                    // so only the current speed stands out.
                    LayoutUtils.applyTextColor(context,R.color.ThemeColor,speed1View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed125View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed15View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed175View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed2View);
                    speedListener.speedChange(1.0f);
                    break;
                case R.id.pop_speed_1_25:
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed1View);
                    LayoutUtils.applyTextColor(context,R.color.ThemeColor,speed125View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed15View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed175View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed2View);
                    speedListener.speedChange(1.25f);
                    break;
                case R.id.pop_speed_1_5:
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed1View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed125View);
                    LayoutUtils.applyTextColor(context,R.color.ThemeColor,speed15View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed175View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed2View);
                    speedListener.speedChange(1.5f);
                    break;
                case R.id.pop_speed_1_75:
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed1View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed125View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed15View);
                    LayoutUtils.applyTextColor(context,R.color.ThemeColor,speed175View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed2View);
                    speedListener.speedChange(1.75f);
                    break;
                case R.id.pop_speed_2:
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed1View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed125View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed15View);
                    LayoutUtils.applyTextColor(context,R.color.colorWhite,speed175View);
                    LayoutUtils.applyTextColor(context,R.color.ThemeColor,speed2View);
                    speedListener.speedChange(2.0f);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the timer's background thread, so it only posts a message rather than touching the
     * popup directly.
     */
    public class AutoDismissTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Any earlier timer is cancelled before a new one starts, so showing the popup again
        // restarts the auto-close countdown.
        if (timer != null) {
            timer.cancel();
        }

        if (dismissTask != null) {
            dismissTask.cancel();
        }

        // 2.5 秒后自动关闭
        timer = new Timer();
        dismissTask = new AutoDismissTask();
        timer.schedule(dismissTask, 2500);
    }

    /**
     * Set by the owner before options are clicked; it receives 1.0, 1.25, 1.5, 1.75 or 2.0.
     */
    public SpeedChangeListener speedListener;

    public interface SpeedChangeListener {
        void speedChange(float speed);
    }
}
