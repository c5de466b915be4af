/*
 * Draws one expanding, fading circle per animator around the centre of the bounds, using each
 * animator's current value for the radius and alpha. While the first animator runs, each draw
 * posts an invalidate to the weakly held view to get the next frame. start and stop pause and
 * resume the animators rather than restarting them.
 */
package com.pelralia.rinnai.v2.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;

public class WaveSpread extends Drawable implements Animatable {
    ValueAnimator[] animators;

    Paint paint;

    WeakReference<View> viewRef;

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        // At value 1 the radius reaches 1.2 times the larger side, which is past the bounds.
        int innerSize = (int) (Math.max(width, height) * 1.2);

        for (int i = 0; i < animators.length; i++) {
            float value = (float) animators[i].getAnimatedValue();
            // Alpha falls linearly with the value: 0 gives 25 and 0.5 gives 12, so circles fade as
            // they grow. The animated value must be a Float for this cast.
            paint.setAlpha((int) ((1 - value) * 0.1 * 255.0));
            canvas.drawCircle(width / 2, height / 2, value * innerSize, paint);
        }

        View view = viewRef.get();
        // Only the first animator decides whether to keep redrawing. A cleared view reference
        // skips the invalidate.
        if (animators[0].isRunning() && view != null) {
            view.postInvalidate();

        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void start() {
        // An already started set is resumed from where it was paused, and otherwise every animator
        // is started fresh.
        if (animators[0].isStarted()) {
            for (ValueAnimator animator : animators) {
                animator.resume();
            }
        } else {
            for (ValueAnimator animator : animators) {
                animator.start();
            }
        }
        View view = viewRef.get();
        if (view != null) {
            view.postInvalidate();

        }
    }

    @Override
    @RequiresApi
    public void stop() {
        // Pausing instead of cancelling keeps each animator's position, so a later start resumes
        // through the isStarted branch.
        for (ValueAnimator animator : animators) {
            animator.pause();
        }
    }

    @Override
    public boolean isRunning() {
        return animators[0].isRunning();
    }
}
