/*
 * Shrinks the floating player one size level per click, mirroring the grow listener through the
 * shared sizeMode counter on Floating. Instead of a fixed base size, it reads the display's
 * current width and height on every click, so sizes follow the screen as it is now. Levels 1 to 3
 * set fixed fractions of the screen and toggle the grow and shrink buttons at the ends of the
 * range.
 */
package app.floating.listener;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.m3u8.videoplayer.playerControl.Floating;

public class FloatingResizePrevListener implements View.OnClickListener {

      public final Floating floating;

      public FloatingResizePrevListener(Floating floating) {
          this.floating = floating;
      }

      @Override
      public final void onClick(View v) {
          // Lowering from 1 gives 0, which reaches the else branch and leaves the view's size
          // unchanged.
          this.floating.sizeMode--;

          DisplayMetrics displayMetrics = floating.getApplication().getResources().getDisplayMetrics();
          int width = displayMetrics.widthPixels;
          int height = displayMetrics.heightPixels;

          ViewGroup.LayoutParams params;
          if (this.floating.sizeMode == 1) {
              this.floating.decreaseSizeButton.setVisibility(View.INVISIBLE);
              this.floating.increaseSizeButton.setVisibility(View.VISIBLE);

              params = this.floating.simpleExoPlayerView.getLayoutParams();
              params.width = width - width / 3;
              params.height = height / 6;
              this.floating.simpleExoPlayerView.setLayoutParams(params);
          } else if (this.floating.sizeMode == 2) {
              this.floating.decreaseSizeButton.setVisibility(View.VISIBLE);
              this.floating.increaseSizeButton.setVisibility(View.VISIBLE);

              params = this.floating.simpleExoPlayerView.getLayoutParams();
              // On a 1080 x 1920 screen this gives 1080 - 270 = 810 wide and 384 high.
              params.width = width - width / 4;
              params.height = height / 5;
              this.floating.simpleExoPlayerView.setLayoutParams(params);
          } else if (this.floating.sizeMode == 3) {
              this.floating.decreaseSizeButton.setVisibility(View.VISIBLE);
              this.floating.increaseSizeButton.setVisibility(View.INVISIBLE);

              params = this.floating.simpleExoPlayerView.getLayoutParams();
              params.width = width;
              params.height = height / 4;
              this.floating.simpleExoPlayerView.setLayoutParams(params);
          } else {
              this.floating.sizeMode = 0;
          }
      }

  }
