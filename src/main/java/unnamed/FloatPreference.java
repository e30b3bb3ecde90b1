/*
 * Edit-text preference for a float. It shows its value in a summary view of its own and saves only
 * text that forms an unsigned decimal. onBindView must have run before the dialog closes with OK,
 * because the save path writes to the summary view that onBindView sets. A valid entry is stored
 * under the preference's key in both the app's SharedPreferences file and the database config.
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

/**
 * Decimal edit preference, NumberPreference's twin. Accepted values go to SharedPreferences and
 * t_app_config under the same key.
 */
public class FloatPreference extends EditTextPreference {

    private float value;
    private String key;
    private TextView summaryView;
    private ChartDatabase database;

    public FloatPreference(Context context, String key, float initValue) {
        super(context);

        // This only selects the decimal keyboard; onDialogClosed still checks the text.
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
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
            // If inflation fails, the error is logged and null is returned as the view.
            totalLayout = (RelativeLayout) mInflater.inflate(R.layout.pref_number_layout,
                    parent, false);
        } catch (Exception e) {
            Log.e("FloatPref", "Error creating float preference", e);
        }
        return totalLayout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if(!positiveResult)
            return;

        String v = getEditText().getText().toString();
        // Only an unsigned decimal number ("2", "2.5", ".5", "2.") is accepted; anything else
        // keeps the previous value.
        if(v.matches("\\d+\\.?\\d*|\\.\\d+")) {
            // Text such as "1e3" or "-2" fails the pattern, so parseFloat only ever sees digits
            // and at most one dot and does not throw here.
            value = Float.parseFloat(v);
            summaryView.setText(String.valueOf(value));

            SharedPreferences pref = getContext().getSharedPreferences("com.ralmemex.stockchart.prefname", Context.MODE_PRIVATE);
            if (pref != null) {
                // The database is written before commit. commit writes the preference file on this
                // thread before it returns.
                SharedPreferences.Editor e = pref.edit();
                e.putFloat(key, value);
                database.saveFloatConfig(key, value);
                e.commit();
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The summary is set on every bind, so a recycled view shows the current value.
        summaryView = (TextView) view.findViewById(R.id.pref_num_summary);
        summaryView.setText(String.valueOf(value));
    }
}
