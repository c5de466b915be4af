/*
 * Draws a bitmap over an oval that fills the drawable's bounds, in a solid colour with a blurred
 * shadow around it.
 */
package com.pelralia.rinnai.v2.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class ShadowDrawable extends BitmapDrawable {

    Paint paint;
    private final int ambientSize;

    public ShadowDrawable(Resources res, Bitmap bitmap, int color, @ColorInt int ambientColor, int ambientSize) {
        super(res, bitmap);
        paint = new Paint();
        paint.setColor(color);
        this.ambientSize = ambientSize;
        // Blur radius ambientSize with zero x and y offset spreads the shadow evenly on every side
        // of the oval.
        paint.setShadowLayer(ambientSize, 0, 0, ambientColor);
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // The oval is painted first so the bitmap lands on top of it and its shadow.
        canvas.drawOval(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, paint);
        super.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
