/*
 * Feeds the fade of PlayAndPauseView's pause-to-play change, while a separate listener feeds its
 * progress.
 */
package app.data;

import android.animation.ValueAnimator;

import com.m3u8.videoplayer.common.PlayAndPauseView;

/**
 * Copies each animated Float into the view's alpha, then redraws the view.
 */
public class PauseToPlayAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final PlayAndPauseView view;

    public PauseToPlayAlphaListener(PlayAndPauseView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator value) {
        // Needs a float animator: an ofInt animator's Integer value fails this cast.
        view.alpha = (Float) value.getAnimatedValue();
        view.invalidate();
    }
}
