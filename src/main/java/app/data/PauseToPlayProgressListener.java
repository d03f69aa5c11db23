/*
 * Feeds the progress of PlayAndPauseView's pause-to-play change, while a separate listener feeds
 * its alpha.
 */
package app.data;

import android.animation.ValueAnimator;

import com.m3u8.videoplayer.common.PlayAndPauseView;

/**
 * Copies each animated Float into the view's progress, then redraws the view.
 */
public class PauseToPlayProgressListener implements ValueAnimator.AnimatorUpdateListener {

    public final PlayAndPauseView view;

    public PauseToPlayProgressListener(PlayAndPauseView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator value) {
        // Needs a float animator: an ofInt animator's Integer value fails this cast.
        view.progress = (Float) value.getAnimatedValue();
        view.invalidate();
    }
}
