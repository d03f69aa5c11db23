/*
 * Grows the floating player one size level per click, sharing the sizeMode counter on Floating
 * with the shrink listener. Levels 1 to 3 set the player view's width and height as fractions of
 * the base size given at construction. They also show or hide the shrink and grow buttons so each
 * end of the range hides one of them.
 */
package app.floating.listener;

import android.view.View;
import android.view.ViewGroup;

import com.m3u8.videoplayer.playerControl.Floating;

public class FloatingResizeNextListener implements View.OnClickListener {

    public final Floating floating;
    public final int baseWidth;
    public final int baseHeight;

    public FloatingResizeNextListener(Floating floating, int baseWidth, int baseHeight) {
        this.floating = floating;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    @Override
    public final void onClick(View v) {
        // The level is raised first, so the new value picks the size; a click at level 3 reaches
        // 4, falls to the else branch and only resets to 0 without resizing.
        this.floating.sizeMode++;

        ViewGroup.LayoutParams params;
        if (this.floating.sizeMode == 1) {
            this.floating.decreaseSizeButton.setVisibility(View.INVISIBLE);
            this.floating.increaseSizeButton.setVisibility(View.VISIBLE);

            params = this.floating.simpleExoPlayerView.getLayoutParams();
            // With base 1080 x 1920, this gives 1080 - 360 = 720 wide and 320 high.
            params.width = this.baseWidth - this.baseWidth / 3;
            params.height = this.baseHeight / 6;
            this.floating.simpleExoPlayerView.setLayoutParams(params);
        } else if (this.floating.sizeMode == 2) {
            this.floating.decreaseSizeButton.setVisibility(View.VISIBLE);
            this.floating.increaseSizeButton.setVisibility(View.VISIBLE);

            params = this.floating.simpleExoPlayerView.getLayoutParams();
            params.width = this.baseWidth - this.baseWidth / 4;
            params.height = this.baseHeight / 5;
            this.floating.simpleExoPlayerView.setLayoutParams(params);
        } else if (this.floating.sizeMode == 3) {
            this.floating.decreaseSizeButton.setVisibility(View.VISIBLE);
            this.floating.increaseSizeButton.setVisibility(View.INVISIBLE);

            params = this.floating.simpleExoPlayerView.getLayoutParams();
            params.width = this.baseWidth;
            params.height = this.baseHeight / 4;
            this.floating.simpleExoPlayerView.setLayoutParams(params);
        } else {
            this.floating.sizeMode = 0;
        }
    }

}
