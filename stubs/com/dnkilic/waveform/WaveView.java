// Stand-in for the waveform library's WaveView, written for this project: a View (usable from XML)
// that animates a few sine waves while speech is started and settles to a flat line when paused.
// initialize(DisplayMetrics) sizes the waves to the screen.
package com.dnkilic.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class WaveView extends View {

    private static final int WAVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float density;
    private float maxAmplitude;
    private float wavelength;
    private boolean speaking;
    private float amplitude;
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        initialize(getResources().getDisplayMetrics());
    }

    public void initialize(DisplayMetrics metrics) {
        density = metrics.density;
        paint.setStrokeWidth(2 * density);
        maxAmplitude = 24 * density;
        wavelength = metrics.widthPixels / 2f;
        invalidate();
    }

    public void speechStarted() {
        speaking = true;
        invalidate();
    }

    public void speechPaused() {
        speaking = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each frame moves the amplitude a step towards its target and shifts the phase.
        float target = speaking ? maxAmplitude : 0f;
        amplitude += (target - amplitude) * 0.1f;
        if (Math.abs(target - amplitude) < 0.5f) {
            amplitude = target;
        }
        phase += 0.15f;
        float mid = getHeight() / 2f;
        float step = 2 * density;
        for (int w = 0; w < WAVES; w++) {
            float scale = (float) (WAVES - w) / WAVES;
            paint.setAlpha(255 * (WAVES - w) / WAVES);
            path.rewind();
            for (float x = 0; x <= getWidth(); x += step) {
                float y = mid + amplitude * scale
                        * (float) Math.sin(2 * Math.PI * x / wavelength + phase * (w + 1));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        if (speaking || amplitude != 0f) {
            postInvalidateOnAnimation();
        }
    }
}
