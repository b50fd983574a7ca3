// Stand-in for the ArcSeekBar library's ArcSeekBar, written for this project: a View (usable from
// XML) that draws an open arc filled to progress out of maxProgress; touching the arc moves the
// progress and reports it to the ProgressListener.
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ArcSeekBar extends View {

    // The arc opens downwards: it starts at the lower left and sweeps clockwise over the top.
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private int maxProgress = 100;
    private int progress;
    private ProgressListener listener;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's ArcSeekBar, which reads its own XML attributes (such as progress
     * colours and widths), this stub passes attrs only to View and always draws a fixed 6dp stroke
     * in white on a translucent white track.
     */
    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - strokeWidth;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = maxProgress > 0 ? SWEEP_ANGLE * progress / maxProgress : 0f;
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(oval, START_ANGLE, sweep, false, progressPaint);
        double thumb = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(cx + radius * (float) Math.cos(thumb), cy + radius * (float) Math.sin(thumb),
                strokeWidth, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
                float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                double angle = Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx));
                // Angle along the arc from its start; the gap under the arc snaps to the nearer end.
                double along = ((angle - START_ANGLE) % 360 + 360) % 360;
                if (along > SWEEP_ANGLE) {
                    along = along > (SWEEP_ANGLE + 360) / 2 ? 0 : SWEEP_ANGLE;
                }
                int newProgress = (int) Math.round(along / SWEEP_ANGLE * maxProgress);
                if (newProgress != progress) {
                    progress = newProgress;
                    invalidate();
                    if (listener != null) {
                        listener.invoke(progress);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
