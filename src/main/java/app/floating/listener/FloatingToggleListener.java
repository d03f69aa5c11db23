package app.floating.listener;

import android.view.View;

import com.m3u8.videoplayer.playerControl.Floating;

public class FloatingToggleListener implements View.OnClickListener {

    public final Floating floating;

    public FloatingToggleListener(Floating floating) {
        this.floating = floating;
    }

    /**
     * Despite the class name, a click only dismisses the floating window.
     */
    @Override
    public final void onClick(View v) {
        this.floating.dismiss();
    }

}
