/*
 * Lets the user drag the floating player window by touch, and toggles the player controls on each
 * press. A press records the window's position and the finger's raw screen point. Each move then
 * offsets the window by how far the finger has travelled and applies the new params through the
 * window manager.
 */
package app.floating.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.m3u8.videoplayer.playerControl.Floating;

public class FloatingDragListener implements View.OnTouchListener {

    public final Floating floating;
    public final WindowManager.LayoutParams params;

    public int startX;
    public int startY;
    public float downRawX;
    public float downRawY;

    public FloatingDragListener(Floating floating, WindowManager.LayoutParams params) {
        this.floating = floating;
        this.params = params;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (floating.simpleExoPlayerView.isControllerVisible()) {
                    floating.simpleExoPlayerView.hideController();
                } else {
                    floating.simpleExoPlayerView.showController();
                }

                this.startX = this.params.x;
                this.startY = this.params.y;
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();

                // Consuming the press is what lets this view receive the move events that follow
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the offset steady while the window itself moves;
                // e.g. window at x=100, finger from 300 to 340 gives x=140.
                this.params.x = this.startX + (int) (event.getRawX() - this.downRawX);
                this.params.y = this.startY + (int) (event.getRawY() - this.downRawY);
                this.floating.mWindowManager.updateViewLayout(this.floating.mFloatingView, this.params);
                return true;
            default:
                break;
        }

        // Up, cancel and any other action are left unconsumed.
        return false;
    }
}
