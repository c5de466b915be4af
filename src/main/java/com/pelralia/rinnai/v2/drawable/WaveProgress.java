/*
 * Animated fill level drawn as two overlapping sine waves rising from the bottom. Their height
 * follows the progress value, and the waves drift sideways with the time since the drawable was
 * created. Both paths are rebuilt on every draw and drawn into a layer that is composited with the
 * mask paint, whose transfer mode comes from the constructor. Each draw asks for another draw, so
 * motion continues until progress passes 0.99.
 */
package com.pelralia.rinnai.v2.drawable;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WaveProgress extends Drawable implements Animatable {
    Paint paint = new Paint();
    Paint mask = new Paint();
    Path path = new Path();
    Path path2 = new Path();

    private float _progress = 0;

    public WaveProgress() {
        paint.setStyle(Paint.Style.FILL);
    }

    public WaveProgress(PorterDuff.Mode mode) {
        this();
        mask.setXfermode(new PorterDuffXfermode(mode));
    }

    public void setProgress(float progress) {
        this._progress = progress;
        invalidateSelf();
    }

    /**
     * Start of the time reference. The elapsed time since this instant sets the wave phase.
     */
    long baseTime = System.currentTimeMillis();

    @Override
    @SuppressLint("CanvasSize")
    public void draw(@NonNull Canvas canvas) {
        float rectWidth = canvas.getWidth(), rectHeight = canvas.getHeight();
        // Maps progress to a fraction of the width from 0.2 to 1.0: 0 gives 0.2, 0.5 gives 0.6 and
        // 1 gives 1.0, so some water always shows.
        float progress = (_progress * 8 + 2) / 10;
        float width = getBounds().width();

        // Above 0.99 a solid circle replaces the waves, and returning before invalidateSelf stops
        // the animation loop.
        if (_progress > .99) {
            paint.setColor(0xFFADEAE5);
            canvas.drawCircle(rectWidth / 2, rectWidth / 2, width / 2, paint);
            return;
        }

        // Padding centres the bounds' width inside the canvas.
        float padding = (rectWidth - width) / 2;

        float waveWidth = rectWidth / 1.5f;
        float speed = waveWidth / 2;
        float speed2 = waveWidth / 3;
        // The loop takes 21 samples spaced (width + 20) / 20 apart. For a width of 200 the gap is
        // 11, so the last x is padding + 220, a little past the right edge.
        float gap = (width + 20) / 20;
        // Elapsed seconds shift the phase: the first wave moves half a wave width per second and
        // the second a third.
        double elapse = (System.currentTimeMillis() - baseTime) / 1000d;
        path.reset();
        path2.reset();
        path.moveTo(padding, rectHeight);
        path2.moveTo(padding, rectHeight);
        float position = 0;
        for (int i = 0; i < 20 + 1; i++) {
            position = padding + i * gap;
            float top = rectHeight - width * progress - padding;
            float waveHeight = 20;
            float waveY = (float) (waveHeight * Math.sin((float) ((position - speed * elapse) * Math.PI / waveWidth)) + top);
            // The second wave has amplitude 50 against the first wave's 20, and it is drawn
            // fainter below.
            float waveY2 = (float) ((waveHeight + 30) * Math.sin((float) ((position - speed2 * elapse) * Math.PI / waveWidth)) + top);
            path.lineTo(position, waveY);
            path2.lineTo(position, waveY2);
        }
        // Dropping to the bottom and closing turns each wave line into a fillable region.
        path.lineTo(position, rectHeight);
        path2.lineTo(position, rectHeight);
        path.close();
        path2.close();

        // Drawing into a layer with the mask paint means both waves are composited through the
        // mask's PorterDuff mode when restore runs.
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), mask);

        paint.setColor(0x3318B5A6);
        canvas.drawPath(path, paint);
        paint.setColor(0x1A18B5A6);
        canvas.drawPath(path2, paint);
        canvas.restore();

        // Requesting a redraw from inside draw keeps the waves moving on every frame, whatever
        // start or stop do.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Always reports running, since the animation is driven by draw rather than by start and stop.
     */
    @Override
    public boolean isRunning() {
        return true;
    }
}
