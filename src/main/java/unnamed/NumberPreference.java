/*
 * A settings row that shows an integer and edits it in a numeric text dialog. When the dialog is
 * confirmed with valid digits, the summary text is updated and the value is saved under the
 * preference key both to the private SharedPreferences file and to ChartDatabase's config table.
 * onBindView must have run first, since it finds the summary view that onDialogClosed writes into.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmemex.stockchart.R;

public class NumberPreference extends EditTextPreference {

    private int value;
    private String key;
    private View layout;
    private TextView summaryView;
    private ChartDatabase database;

    public NumberPreference(Context context, String key, int initValue) {
        super(context);

        // Brings up the numeric keyboard, which stops most input other than digits before it
        // reaches the checks in onDialogClosed.
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        this.value = initValue;
        this.key = key;
        database = ChartDatabase.getInstance(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        RelativeLayout totalLayout = null;
        try {
            LayoutInflater mInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            totalLayout = (RelativeLayout) mInflater.inflate(R.layout.pref_number_layout,
                    parent, false);
        } catch (Exception e) {
            // On an inflation failure the error is logged and null is returned as the row view.
            Log.e("ColorPref", "Error creating seek bar preference", e);
        }
        layout = totalLayout;
        return totalLayout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancelling the dialog leaves the stored value and the summary unchanged.
        if(!positiveResult)
            return;

        EditText et = getEditText();
        String v = et.getText().toString();
        // Only non-empty, all-digit text within the int range is accepted; anything else keeps
        // the previous value.
        if(!v.equals("") && v.matches("\\d*")) {
            try {
                value = Integer.parseInt(v);
            } catch (NumberFormatException nfe) {
                return;
            }
            // summaryView is the view found in onBindView.
            summaryView.setText(v );

            SharedPreferences pref = getContext().getSharedPreferences("com.ralmemex.stockchart.prefname", Context.MODE_PRIVATE);
            if (pref != null) {
                SharedPreferences.Editor e = pref.edit();
                e.putInt(key, value);
                // The database row is written before the SharedPreferences commit, so both hold
                // the same value.
                database.saveIntConfig(key,value);
                e.commit();
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        summaryView = (TextView) view.findViewById(R.id.pref_num_summary);
        // Each bind shows the value held in this object, which is the initial value until a dialog
        // is confirmed.
        summaryView.setText(String.valueOf(value));
    }
}
