/*
 * Draws the background disc for a circular list: a white filled circle with a soft tinted shadow,
 * a ring track half an item height inside it whose tint peaks at its left-most point, and a bitmap
 * centred on the circle's centre. setBounds computes the circle from the drawable's size, using
 * the same three-point formula as CustomLinearLayoutManager, and places the bitmap rect; draw
 * relies on both values. The constructor fixes the stroke and shadow sizes from screen density.
 */
package com.pelralia.rinnai.v2.heatpumper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelralia.rinnai.furnace.R;

public class LDrawable extends Drawable {

    private Paint mMainPaint = new Paint();
    Rect centerRect;
    private Bitmap center;
    int radius;

    float padding;
    float outShadowWidth;
    float trackWidth;
    float bandWidth;
    float colorWidth;
    int itemHeight;
    protected float density;

    public LDrawable(Context context, int itemHeight) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.img_set_btn_normal);
        // The resource must be a BitmapDrawable, or this cast throws.
        this.center = ((BitmapDrawable) drawable).getBitmap();
        density = context.getResources().getDisplayMetrics().density;
        this.itemHeight = itemHeight;

        // k compares the x450 dimension with 450 dp and is capped at 1, so it can only shrink the
        // sizes below. Density 2 with x450 at 720 px gives k = 0.8, density 1.6 and outShadowWidth
        // 16 px.
        float k = context.getResources().getDimension(R.dimen.x450) / (450 * density);
        k = k > 1 ? 1 : k;
        density *= k;
        padding = 4 * density;
        outShadowWidth = 10 * density;
        trackWidth = 6 * density;
        bandWidth = 16 * density;
        colorWidth = 76 * density;
    }


    /**
     * 绘制圆盘、轨道和中心图标
     *
     * @param canvas
     */
    private void drawSelf(Canvas canvas) {
        // The centre sits radius px right of the left edge and is vertically centred, so the
        // circle's left-most point touches the middle of the left edge.
        float cx = radius;
        float cy = canvas.getHeight() / 2F;
        // reset clears the shader and shadow left over from the previous frame.
        mMainPaint.reset();
        mMainPaint.setAntiAlias(true);
        //实体
        mMainPaint.setStyle(Paint.Style.FILL);
        mMainPaint.setColor(Color.WHITE);
        int outColor = 0x331FDBD0;
        mMainPaint.setShadowLayer(outShadowWidth, 0, 0, outColor);
        // Shrunk by the shadow width, so the blur, whose radius equals that width, reaches the
        // left edge without passing it.
        canvas.drawCircle(cx, cy, (radius - outShadowWidth), mMainPaint);
        //底色
        mMainPaint.setColor(Color.WHITE);
        mMainPaint.setStyle(Paint.Style.STROKE);
        mMainPaint.setStrokeWidth(trackWidth);
        mMainPaint.setShadowLayer(outShadowWidth * 2, 0, 0, 0x801FDBD0);
        // Same inner radius CustomLinearLayoutManager places rows against, so with equal sizes and
        // item height the track follows the rows.
        canvas.drawCircle(cx, cy, (radius - itemHeight / 2F), mMainPaint);

        //渐变色
        SweepGradient kaleidoscopeSweepGradient = new SweepGradient(cx, cy,
                new int[]{0xffffffff, 0x801FDBD0, 0xffffffff},
                new float[]{0.35f, 0.5f, 0.65f});
        // The sweep starts at 3 o'clock and runs clockwise, so 0.5 is the left-most point: the
        // ring is tinted there and fades to white 0.15 of a turn (54°) to either side. This stroke
        // covers the plain white one with the same width and shadow.
        mMainPaint.setShader(kaleidoscopeSweepGradient);
        canvas.drawCircle(cx, cy, (radius - itemHeight / 2F), mMainPaint);
        canvas.drawBitmap(center, null, centerRect, mMainPaint);

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        int width = getBounds().width();
        int height = getBounds().height();
        // 过 (0,0)、(width, -height/2)、(width, height/2) 三点的圆的半径
        int rY = height / 2;
        int cY = -rY;
        // Same circle as in CustomLinearLayoutManager, (w² + h²/4) / (2w), but computed in int
        // arithmetic.
        radius = -((cY * cY + width * width) * (0 - rY) + (width * width + rY * rY) * (cY + 0)) / ((width * rY - width * cY) * 2);
        int x = width * 2 / 3;
        int y = height / 2;
        int r = radius - x;
        // A square of side 2r starting at two thirds of the width; its centre x is x + r = radius,
        // the circle centre. Bounds of 300×800 give radius 416, x 200, r 216 and the rect (200,
        // 184, 632, 616).
        centerRect = new Rect(x, y - r, x + r * 2, y + r);


    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawSelf(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
