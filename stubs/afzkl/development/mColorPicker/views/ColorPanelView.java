// Stand-in for the colour picker library's ColorPanelView (afzkl.development.mColorPicker is not
// served by any registry): a panel that fills with its colour inside a thin grey border.
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {

    private int color = Color.BLACK;

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);
        canvas.save();
        canvas.clipRect(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawColor(color);
        canvas.restore();
    }
}
