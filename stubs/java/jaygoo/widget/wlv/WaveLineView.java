/*
 * Stand-in for WaveLineView (jaygoo.widget.wlv), not served here: small working replacement with
 * the members this app calls.
 */
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws three moving sine lines across the view. While animating, their height follows the last
 * volume set (0 to 100): silence gives a flat line, 100 fills the view's height.
 */
public class WaveLineView extends View {
    private static final int LINE_COUNT = 3;
    private static final long FRAME_MILLIS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Runnable frame = this::nextFrame;
    private int volume;
    private float amplitude;
    private float phase;
    private boolean running;
    private boolean paused;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF2196F3);
    }

    public void startAnim() {
        running = true;
        scheduleFrame();
    }

    public void onResume() {
        paused = false;
        scheduleFrame();
    }

    public void onPause() {
        paused = true;
        removeCallbacks(frame);
    }

    /**
     * Stops the animation for good and flattens the line.
     */
    public void release() {
        running = false;
        removeCallbacks(frame);
        volume = 0;
        amplitude = 0;
        invalidate();
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    private void scheduleFrame() {
        removeCallbacks(frame);
        if (running && !paused) {
            postDelayed(frame, FRAME_MILLIS);
        }
    }

    private void nextFrame() {
        phase += 0.15f;
        amplitude += (volume / 100f - amplitude) * 0.2f;
        invalidate();
        scheduleFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        float maxHeight = middle - paint.getStrokeWidth();
        for (int line = 0; line < LINE_COUNT; line++) {
            float lineHeight = maxHeight * amplitude * (1f - line * 0.3f);
            paint.setAlpha(255 - line * 70);
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                float across = (float) x / Math.max(1, width);
                // The sine of the position tapers both ends of each line to the middle.
                double taper = Math.sin(Math.PI * across);
                double wave = Math.sin(2 * Math.PI * 1.5 * across + phase + line * 0.8);
                float y = (float) (middle + lineHeight * taper * wave);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
