package com.telnero.support.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Play / pause button icon drawn with Paint: a triangle while paused (the button offers play) and
 * two bars while playing (the button offers pause). Each half of the triangle morphs into one bar,
 * so the change can be animated. The icon is filled in white; an ImageView color filter tints it.
 */
public class PlayPauseDrawable extends Drawable {

    private static final long ANIMATION_DURATION = 200;

    // Corners of the two shapes in a unit box, in the order top-left, top-right, bottom-right,
    // bottom-left (x, y pairs). Play: the left and right halves of a triangle pointing right.
    private static final float[] PLAY_LEFT = {0.12f, 0f, 0.54f, 0.25f, 0.54f, 0.75f, 0.12f, 1f};
    private static final float[] PLAY_RIGHT = {0.54f, 0.25f, 0.96f, 0.5f, 0.96f, 0.5f, 0.54f, 0.75f};
    // Pause: two bars.
    private static final float[] PAUSE_LEFT = {0.12f, 0f, 0.42f, 0f, 0.42f, 1f, 0.12f, 1f};
    private static final float[] PAUSE_RIGHT = {0.58f, 0f, 0.88f, 0f, 0.88f, 1f, 0.58f, 1f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /** 0 shows the play triangle, 1 the pause bars. */
    private float progress = 0f;
    private ValueAnimator animator;

    public PlayPauseDrawable(Context context) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    /** Shows the pause bars: playback is running. */
    public void animateToPlaying(boolean animate) {
        setProgress(1f, animate);
    }

    /** Shows the play triangle: playback is not running. */
    public void animateToPaused(boolean animate) {
        setProgress(0f, animate);
    }

    private void setProgress(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (!animate || progress == target) {
            progress = target;
            invalidateSelf();
            return;
        }

        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The icon takes two thirds of the largest square centred in the bounds.
        float size = Math.min(bounds.width(), bounds.height()) * 2f / 3f;
        float left = bounds.exactCenterX() - size / 2f;
        float top = bounds.exactCenterY() - size / 2f;

        path.rewind();
        addShape(PLAY_LEFT, PAUSE_LEFT, left, top, size);
        addShape(PLAY_RIGHT, PAUSE_RIGHT, left, top, size);
        canvas.drawPath(path, paint);
    }

    private void addShape(float[] play, float[] pause, float left, float top, float size) {
        for (int i = 0; i < play.length; i += 2) {
            float x = left + size * (play[i] + (pause[i] - play[i]) * progress);
            float y = top + size * (play[i + 1] + (pause[i + 1] - play[i + 1]) * progress);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
