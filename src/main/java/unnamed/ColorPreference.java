/*
 * A settings row that shows a colour swatch and opens a ColorPickerDialog when tapped. Pressing Ok
 * stores the picked colour under the preference key both in the private SharedPreferences file and
 * in ChartDatabase's config table, then repaints the swatch. Cancel closes the dialog and changes
 * nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralmemex.stockchart.R;

public class ColorPreference extends Preference {

    /**
     * The most recently bound row view; setColor repaints the swatch inside it.
     */
    private View rootView;
    private ColorPickerDialog dialog;
    private String key;
    private int color;
    private ChartDatabase database;

    public ColorPreference(Context context, String key, int initialValue) {
        super(context);
        this.color = initialValue;
        this.key = key;
        database = ChartDatabase.getInstance(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // If inflating the layout fails, the error is logged and null is returned as the row view.
        RelativeLayout layout = null;
        try {
            LayoutInflater mInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) mInflater.inflate(R.layout.pref_color_layout,
                    parent, false);
        } catch (Exception e) {
            Log.e("ColorPref", "Error creating seek bar preference", e);
        }
        rootView = layout;

        return layout;
    }

    @Override
    protected void onClick() {
        // A new dialog is built on each tap and starts from the current colour.
        dialog = new ColorPickerDialog(getContext(), color);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                // The colour is read after dismiss; getColor is called on the same dialog object,
                // so the picked value is still available.
                int color = dialog.getColor();
                setColor(color);
            }
        });
        dialog.show();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        this.rootView = view;
        updateBackground(rootView);
    }

    private void updateBackground(View rootView) {
        RelativeLayout layout = (RelativeLayout) rootView;
        View imageView = layout.findViewById(R.id.pref_color);
        // A disabled preference always shows a fixed dark grey in place of its colour.
        if(!this.isEnabled())
            imageView.setBackgroundColor(0xff333333);
        else
            imageView.setBackgroundColor(color);
    }

    public void setColor(int color){
        this.color = color;
        // The database row is written before the SharedPreferences edit is committed, so both
        // stores end up holding the same value under the same key.
        SharedPreferences pref = getContext().getSharedPreferences("com.ralmemex.stockchart.prefname", Context.MODE_PRIVATE);
        if(pref != null){
            SharedPreferences.Editor e = pref.edit();
            e.putInt(key,color);
            database.saveIntConfig(key, color);
            e.commit();
        }
        updateBackground(this.rootView);
    }
}
