/*
 * A dialog around a color picker view. It shows the starting color in one panel, the current
 * choice in another, and a hex text field that is kept in step in both directions. Changes made in
 * the picker arrive through onColorChanged, which updates the new-color panel and the hex text and
 * passes the color to the optional listener. Typing a hex value pushes the parsed color back to
 * the panel and the picker. getColor reads the color from the picker view.
 */
package unnamed;

import afzkl.development.mColorPicker.views.ColorPanelView;
import afzkl.development.mColorPicker.views.ColorPickerView;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmemex.stockchart.R;

public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener
{
    private ColorPickerView.OnColorChangedListener onColorChangedListener;
    private ColorPanelView newColorPanel;
    private ColorPanelView oldColorPanel;
    private ColorPickerView colorPickerView;
    private EditText hexEditText;

    public ColorPickerDialog(Context context, int initialColor) 
    {
        super(context);

        setupWindow(initialColor);
    }

    private void setupWindow(int initialColor) 
    {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        initViews(initialColor);
    }

    private void initViews(int initialColor) 
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_color_picker_double, null);
        setView(dialogView);
        setTitle("Pick a Color");

        colorPickerView = dialogView.findViewById(R.id.color_picker_view);

        colorPickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        oldColorPanel = dialogView.findViewById(R.id.old_color_panel);
        newColorPanel = dialogView.findViewById(R.id.new_color_panel);

        ((LinearLayout)oldColorPanel.getParent()).setPadding(
            Math.round(colorPickerView.getDrawingOffset()), 0, Math.round(colorPickerView.getDrawingOffset()), 0
        );

        // The listener is registered before the initial color is set, so any change notification
        // from that setColor call reaches onColorChanged.
        colorPickerView.setOnColorChangedListener(this);
        // The old panel is set only here, so it keeps the starting color for comparison.
        oldColorPanel.setColor(initialColor);
        colorPickerView.setColor(initialColor, true);

         hexEditText = dialogView.findViewById(R.id.text_hex);
         hexEditText.setSingleLine(true);
         hexEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
         hexEditText.setText(FormatUtils.argbToRgbHex(initialColor));
         hexEditText.addTextChangedListener(new TextWatcher() 
         {
             @Override
             public void beforeTextChanged(
                 CharSequence s, int start, int count, int after
             ) {
                 //do nothing
             }

             @Override
             public void onTextChanged(
                 CharSequence s, int start, int before, int count
             ) {
                 //do nothing
             }

             @Override
             public void afterTextChanged(Editable s) 
             {
                 // The focus check stops text written by onColorChanged from feeding back into the
                 // picker. At least six characters are needed before parsing.
                 if (hexEditText.hasFocus() && s.length() >= 6) 
                 {
                     try 
                     {
                         // Prefixing "ff" forces full opacity, so typing 00ff00 parses
                         // "#ff00ff00", which is opaque green. Parse errors while typing are
                         // ignored.
                         int color = Color.parseColor("#ff" + hexEditText.getText().toString());
                         newColorPanel.setColor(color);
                         colorPickerView.setColor(color);
                     } catch (Exception ex) {}
                 }
             }
         });

         hexEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
         {
             @Override
             public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
             {
                 if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) 
                 {
                     try 
                     {
                         // Only "#" is added here, so an eight-digit entry keeps its own alpha. On
                         // a bad value a toast is shown and true marks the action as handled. A
                         // valid value returns false and leaves the default handling.
                         int color = Color.parseColor("#" + hexEditText.getText().toString());
                         newColorPanel.setColor(color);
                         colorPickerView.setColor(color);
                     } catch (Exception ex) 
                     {
                         Toast.makeText(getContext(), "Invalid color clode", Toast.LENGTH_SHORT).show();
                         
                         return true;
                     }
                 }
                 
                 return false;
             }
         });
    }

    @Override
    public void onColorChanged(int color) 
    {
        newColorPanel.setColor(color);
        // The check is needed because initViews calls setColor before hexEditText is assigned, so
        // this method can run while the field is still null.
        if (hexEditText != null) 
        {
            hexEditText.setText(FormatUtils.argbToRgbHex(color));
        }
        if (onColorChangedListener != null)
        {
            onColorChangedListener.onColorChanged(color);
        }
    }

    public int getColor() 
    {
        return colorPickerView.getColor();
    }
}
