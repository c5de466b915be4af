/*
 * Draws a row of ten rounded segments. The first `progress` segments use the foreground paint and
 * the rest use the background paint, each progressWidth wide with progressInterval between them.
 */
package com.pelralia.rinnai.v2.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class UseStateView extends View {


    private Paint backgroundPaint;
    private int progressInterval;
    private int progressWidth;
    private Paint foregroundPaint;

    public UseStateView(Context context) {
        super(context);
    }

    public UseStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    private int progress;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int height = getHeight();
        // Saving here lets restore undo the per-segment translations, so later drawing starts at
        // the origin again.
        canvas.save();
        // With progress 3, segments 0 to 2 take the foreground paint and segments 3 to 9 the
        // background. A progress of 10 or more fills all ten segments.
        for (int i = 0; i < 10; i++) {
            if (i >= progress) {
                canvas.drawRoundRect(0, 0, progressWidth, height, 6, 6, backgroundPaint);
            } else {
                canvas.drawRoundRect(0, 0, progressWidth, height, 6, 6, foregroundPaint);

            }
            // Moving the canvas lets every segment be drawn at x = 0, and the n-th one lands at n
            // × (width + interval).
            canvas.translate(progressWidth + progressInterval, 0);
        }
        canvas.restore();
    }
}
