/*
 * Click listener that dismisses the given Floating window, whichever view it is set on.
 */
package app.floating.listener;

import android.view.View;

import com.m3u8.videoplayer.playerControl.Floating;

public class FloatingCloseListener implements View.OnClickListener {

    public final Floating floating;

    public FloatingCloseListener(Floating floating) {
        this.floating = floating;
    }

    /**
     * Closes the floating window when the attached view is clicked.
     */
    @Override
    public final void onClick(View v) {
        this.floating.dismiss();
    }

}
