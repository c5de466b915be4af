/*
 * Draws an on/off timeline from mFlag: a black-bordered white rounded box in the top three
 * quarters of the bounds, one black rounded bar for each run of consecutive true flags, and a
 * number below the box for every even index. Slots are spaced evenly across the width. setAlpha
 * stores the alpha that draw reapplies after each colour change, and it and setColorFilter both
 * request a redraw.
 */
package com.pelralia.rinnai.v2.reservation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TimerDrawable extends Drawable {

    private Paint mPaint = new Paint();

    private int mAlpha = 255;

    /**
     * One entry per slot; draw needs at least two, since the slot pitch divides by length − 1.
     */
    private boolean[] mFlag;

    public TimerDrawable() {
        mPaint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int maxWidth = getBounds().width();
        int maxHeight = (int)(getBounds().height() * 0.75F);
        // setColor replaces the paint's alpha, so mAlpha is set again after every colour change.
        mPaint.setColor(0xff000000);
        mPaint.setAlpha(mAlpha);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(0,0, maxWidth, maxHeight, 9F, 9F, mPaint);
        mPaint.setColor(0xffffffff);
        mPaint.setAlpha(mAlpha);
        // The white fill is inset 3 px, leaving a 3 px black border.
        canvas.drawRoundRect(3, 3, maxWidth - 3, maxHeight - 3, 6F, 6F, mPaint);


        int maxH = maxHeight - 6 - 6;
        // Slot pitch with 12 px margins on each side: a width of 744 with 25 flags gives 720 / 24
        // = 30.
        int baseW = (maxWidth - 24) / (mFlag.length - 1);
        mPaint.setColor(0xff000000);
        mPaint.setAlpha(mAlpha);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(33F);
        for(int i=0; i < mFlag.length; i++){
            if(i % 2 == 0){
                int x = i * baseW + 6;
                // Two-digit labels shift 16 px left to sit roughly over their slot.
                if(i > 9){
                    x -= 16;
                }
                canvas.drawText(String.valueOf(i), x, maxHeight + 33, mPaint);
            }

            // Start of a run: the bar begins 6 px into this slot, and the inner loop walks forward
            // to the first false flag, labelling each even index it passes.
            if(mFlag[i]){
                int s = i * baseW + 6 + 6;
                i ++;
                while (i < mFlag.length){
                    if(i % 2 == 0){
                        int x = i * baseW + 6;
                        if(i > 9){
                            x -= 16;
                        }
                        canvas.drawText(String.valueOf(i), x, maxHeight + 33, mPaint);
                    }
                    if(mFlag[i]){
                        i++;
                    }else{
                        // The bar ends 18 px into the first false slot. With flags 2 and 3 true
                        // and a pitch of 30, s is 72 and the bar spans 72–138; the outer i++ then
                        // skips index 4, which is already labelled and false.
                        canvas.drawRoundRect(s, 12, i * baseW + 9 + 9, maxH, 9F, 9F, mPaint);
                        break;
                    }
                }
                if(i == mFlag.length){
                    // A run that reaches the last flag ends 18 px into the last slot.
                    canvas.drawRoundRect(s, 12, (i - 1) * baseW + 9 + 9, maxH, 9F, 9F, mPaint);
                }


            }
        }


    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
