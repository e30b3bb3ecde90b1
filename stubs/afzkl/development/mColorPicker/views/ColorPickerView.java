// Stand-in for the colour picker library's ColorPickerView (afzkl.development.mColorPicker is not
// served by any registry): hue runs across x; down y the colour goes from white through the full
// hue to black. A touch picks the colour under the finger and reports it.
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Unlike the library's ColorPickerView, which draws a saturation-value square beside a separate
 * hue bar, this stub packs hue and shade into one area, so the colours a touch can reach and where
 * the marker sits differ from the real view.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
            0xFFFF00FF, 0xFFFF0000};

    private final float drawingOffset;
    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int color = Color.BLACK;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawingOffset = 8 * context.getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Space left around the colour area, so panels below can line up with it. */
    public float getDrawingOffset() {
        return drawingOffset;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    public void setColor(int color, boolean callback) {
        this.color = color;
        invalidate();
        if (callback && listener != null)
            listener.onColorChanged(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        rect.set(drawingOffset, drawingOffset, w - drawingOffset, h - drawingOffset);
        huePaint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom,
                new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(rect, huePaint);
        canvas.drawRect(rect, shadePaint);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Inverse of colorAt: the upper half is saturation, the lower half value.
        float y = hsv[2] < 1f ? 0.5f + (1f - hsv[2]) / 2 : hsv[1] / 2;
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(rect.left + hsv[0] / 360f * rect.width(), rect.top + y * rect.height(),
                drawingOffset, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setColor(colorAt(event.getX(), event.getY()), true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int colorAt(float x, float y) {
        float fx = Math.max(0f, Math.min(1f, (x - rect.left) / rect.width()));
        float fy = Math.max(0f, Math.min(1f, (y - rect.top) / rect.height()));
        float hue = fx * 360f;
        if (hue >= 360f)
            hue = 0f;
        if (fy < 0.5f)
            return Color.HSVToColor(new float[]{hue, fy * 2, 1f});
        return Color.HSVToColor(new float[]{hue, 1f, 1f - (fy - 0.5f) * 2});
    }
}
