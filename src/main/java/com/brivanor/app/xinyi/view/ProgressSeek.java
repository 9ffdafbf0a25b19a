/*
 * A custom View that draws a rounded track, then a rounded fill over it. The fill's width is
 * proportional to progress. init clamps and stores the value and requests a redraw. Progress
 * starts at 0, which draws only the track.
 */
package com.brivanor.app.xinyi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to a progress of 0..100.
 */
public class ProgressSeek extends View {
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressSeek(Context context) {
        super(context);
    }

    public ProgressSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A radius of half the height makes both ends fully round.
        float radius = height / 2f;
        paint.setColor(0xffe5e5e5);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        paint.setColor(0xff149eff);
        // Drawn after the track so it lies on top. A 300 px wide bar at progress 40 fills 300 * 40
        // / 100 = 120 px.
        canvas.drawRoundRect(new RectF(0, 0, width * progress / 100f, height), radius, radius, paint);
    }
}
