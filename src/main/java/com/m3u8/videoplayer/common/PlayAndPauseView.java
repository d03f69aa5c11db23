/*
 * Draws a square play/pause icon as two four-cornered paths whose corners slide between a triangle
 * and two bars as the public progress value goes from 0 to 1. The public alpha value sets the
 * paint's opacity. toggle() runs two 300 ms animators, one for progress and one for alpha, and
 * hands this view to the listener classes that receive their updates. onDraw reads both fields on
 * every draw and builds each shape through drawQuad, which reuses one Path and one Paint.
 */
package com.m3u8.videoplayer.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.data.PlayToPauseAlphaListener;
import app.data.PauseToPlayAlphaListener;
import app.data.PlayToPauseProgressListener;
import app.data.PauseToPlayProgressListener;

/**
 * A play/pause control: a play triangle at progress 0 that turns into the two pause bars at
 * progress 1, painted with alpha (0..1). toggle() animates to the other shape.
 */
public class PlayAndPauseView extends View {
    /**
     * Opacity as a fraction from 0 to 1; onDraw scales it to the paint's 0–255 range.
     */
    public float alpha = 1f;
    /**
     * Shape position: 0 is the play triangle, 1 is the pause bars, and values in between give an
     * in-between shape.
     */
    public float progress;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PlayAndPauseView(Context context) {
        this(context, null);
    }

    public PlayAndPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void toggle() {
        ValueAnimator progressAnimator;
        // The alpha animator always runs from 0.4 to 1 in both directions, alongside the shape
        // change.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.4f, 1f);
        // Below 0.5 the icon counts as play and animates to 1; otherwise it animates back to 0.
        // Each run starts from the current progress, so a toggle in the middle of an animation
        // reverses from where the shape is.
        if (progress < 0.5f) {
            progressAnimator = ValueAnimator.ofFloat(progress, 1f);
            progressAnimator.addUpdateListener(new PlayToPauseProgressListener(this));
            alphaAnimator.addUpdateListener(new PlayToPauseAlphaListener(this));
        } else {
            progressAnimator = ValueAnimator.ofFloat(progress, 0f);
            progressAnimator.addUpdateListener(new PauseToPlayProgressListener(this));
            alphaAnimator.addUpdateListener(new PauseToPlayAlphaListener(this));
        }
        // Both animators share one duration and start together, so the fade and the shape change
        // end at the same time.
        progressAnimator.setDuration(300);
        alphaAnimator.setDuration(300);
        progressAnimator.start();
        alphaAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The icon is a square as big as the smaller content dimension, centred in the other one.
        // For example, 100×60 content with no padding gives size 60, left 20 and top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Each pause bar is a third of the square wide, so the gap between the bars is also a
        // third.
        float bar = size / 3;
        // For example, alpha 0.4 gives paint alpha 102.
        paint.setAlpha((int) (alpha * 255));
        // Each half of the triangle (split at its middle) becomes one bar.
        drawQuad(canvas, left, top, size,
                0, 0, 0, 0,
                0.5f, 0.25f, bar / size, 0,
                0.5f, 0.75f, bar / size, 1,
                0, 1, 0, 1);
        // At progress 0 the second and third corners here meet at (1, 0.5), the tip of the
        // triangle. By progress 1 they have spread to (1, 0) and (1, 1), the right bar's outer
        // edge.
        drawQuad(canvas, left, top, size,
                0.5f, 0.25f, 1 - bar / size, 0,
                1, 0.5f, 1, 0,
                1, 0.5f, 1, 1,
                0.5f, 0.75f, 1 - bar / size, 1);
    }

    /**
     * Draws four corners, each moving from its play position (x, y) to its pause position
     * (x2, y2) as progress goes 0 to 1; coordinates are fractions of size.
     */
    private void drawQuad(Canvas canvas, float left, float top, float size, float... corners) {
        // The shared Path is cleared first so the second quad does not add onto the first one's
        // outline.
        path.reset();
        for (int i = 0; i < corners.length; i += 4) {
            // Each corner is linearly interpolated. For example, the corner (0.5, 0.25)→(1/3, 0)
            // at progress 0.5 sits at x = 0.5 + (1/3 − 0.5)·0.5 ≈ 0.417 and y = 0.125, in
            // fractions of size.
            float x = left + size * (corners[i] + (corners[i + 2] - corners[i]) * progress);
            float y = top + size * (corners[i + 1] + (corners[i + 3] - corners[i + 1]) * progress);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Closing the path joins the last corner back to the first, so each quad is a filled
        // shape.
        path.close();
        canvas.drawPath(path, paint);
    }
}
