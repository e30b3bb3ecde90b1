/*
 * Opens ChartSettingActivity and works its preference rows as a user would: tapping rows through
 * the screen's item-click path, typing into edit dialogs, choosing list items, touching the colour
 * picker and pressing dialog buttons. After each change the tests check the static ChartConfig
 * fields the charts read and the values saved in ChartDatabase. The helpers find rows by title and
 * class and collect the rows that sit under a switch. They also run the main looper after each
 * step, so dialogs and change listeners finish before the asserts run. The activity, screen and db
 * fields are rebuilt for each test.
 */
package com.ralmemex.stockchart.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmemex.stockchart.R;
import com.ralmemex.stockchart.TestSupport;

import afzkl.development.mColorPicker.views.ColorPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ChartConfig;
import unnamed.ChartDatabase;
import unnamed.ColorPreference;

/**
 * The settings screen, driven row by row as a user does, and the chart settings it leaves
 * in ChartConfig and the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartSettingTest {

    private ChartSettingActivity activity;
    private PreferenceScreen screen;
    /**
     * The ChartDatabase instance the screen saves into, so reads here see the screen's writes.
     */
    private ChartDatabase db;

    @Before
    public void open() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(ChartSettingActivity.class).setup().get();
        screen = activity.getPreferenceScreen();
        db = ChartDatabase.getInstance(activity);
    }

    @Test
    public void settingsScreenSavesEveryKindOfRowForTheNextChart() throws Exception {
        // Group headers are told apart from other rows by their custom_preference_group layout,
        // and their titles are collected in screen order.
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i).getLayoutResource() == R.layout.custom_preference_group) {
                groups.add(screen.getPreference(i).getTitle().toString());
            }
        }
        // The expected list fixes both the text and the order of all eight headers, so moving or
        // retitling a group makes this fail.
        assertEquals(Arrays.asList("Global Chart Settings", "EMA (Exponetial Moving Average)",
                "SMA (Simple Moving Average)", "Bollinger Band", "RSI (Relative Strength Index)",
                "MACD (Moving Average Convergence/Divergence)", "Stochastic Oscillator", "Volume"), groups);

        // Bollinger Band starts switched off: one tap sets bbOn and enables the rows that depend
        // on it, such as Standard Deviation.
        tap(find("Bollinger Band", SwitchPreference.class));
        assertTrue(ChartConfig.bbOn);
        assertTrue(find("Standard Deviation", Preference.class).isEnabled());

        type(find("Standard Deviation", EditTextPreference.class), "2.5", true);
        type(find("RSI periods", EditTextPreference.class), "21", true);

        // The font row is a list dialog. clickOnItem(3) chooses its fourth entry, which the
        // asserts below show is saved as 16.
        ListPreference font = find("Chart font size", ListPreference.class);
        tap(font);
        shadowOf((AlertDialog) font.getDialog()).clickOnItem(3);
        idle();

        ColorPreference maColor = find("Average color", ColorPreference.class);
        ColorPickerView picker = openPicker(maColor);
        // The touch at 0.33 of the width and half the height must leave a colour other than
        // -30550; that picked value is what OK has to save.
        touch(picker, 0.33f, 0.5f);
        int picked = picker.getColor();
        assertNotEquals(-30550, picked);
        button(maColor, AlertDialog.BUTTON_POSITIVE);

        // The reload after each change left the new values where the charts read them.
        assertEquals(2.5f, ChartConfig.bbStdDevMultiplier, 0f);
        assertEquals(21, ChartConfig.rsiPeriod);
        assertEquals(16, ChartConfig.chartFontSize);
        assertEquals(picked, ChartConfig.bbAvgColor);
        // The float and int rows are also stored in the database under their SHARED_PREFS_NAME_
        // keys, not just in ChartConfig.
        assertEquals(2.5f, db.getFloatConfig("SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", 0), 0f);
        assertEquals(16, db.getIntConfig("SHARED_PREFS_NAME_CHART_FONT_SIZE", 0));
    }

    @Test
    public void eachSwitchSavesItsFlagAndGreysOrRestoresItsRows() throws Exception {
        // Each entry holds a switch title, a getter for its ChartConfig flag, its database key,
        // and the number of rows under it before the next switch or group header.
        Object[][] switches = {
                {"EMA#1", (BooleanSupplier) () -> ChartConfig.ema1On, "SHARED_PREFS_NAME_EMA1_ON", 2},
                {"EMA#4", (BooleanSupplier) () -> ChartConfig.ema4On, "SHARED_PREFS_NAME_EMA4_ON", 2},
                {"SMA#2", (BooleanSupplier) () -> ChartConfig.sma2On, "SHARED_PREFS_NAME_SMA2_ON", 2},
                {"SMA#3", (BooleanSupplier) () -> ChartConfig.sma3On, "SHARED_PREFS_NAME_SMA3_ON", 2},
                {"Bollinger Band", (BooleanSupplier) () -> ChartConfig.bbOn, "SHARED_PREFS_NAME_BB_ON", 5},
                {"RSI", (BooleanSupplier) () -> ChartConfig.rsiOn, "SHARED_PREFS_NAME_RSI_ON", 3},
                {"MACD", (BooleanSupplier) () -> ChartConfig.macdOn, "SHARED_PREFS_NAME_MACD_ON", 5},
                {"Stochastic", (BooleanSupplier) () -> ChartConfig.stoOn, "SHARED_PREFS_NAME_STO_ON", 7},
                {"Colored Volume Bar", (BooleanSupplier) () -> ChartConfig.coloredVolBarOn,
                        "SHARED_PREFS_NAME_COLORED_VOL_BAR_ON", 0},
        };
        for (Object[] s : switches) {
            SwitchPreference sw = find((String) s[0], SwitchPreference.class);
            List<Preference> rows = rowsOf(sw);
            // The row counts check rowsOf against the screen layout; Colored Volume Bar has no
            // rows of its own.
            assertEquals(s[0] + " rows", s[3], rows.size());
            int[][] titleColours = new int[2][rows.size()];
            // Two rounds tap the switch twice, so every switch is seen both on and off whatever
            // state it started in.
            for (int round = 0; round < 2; round++) {
                // on is worked out before the tap as the opposite of the current state, so it is
                // the state the tap should produce.
                boolean on = !sw.isChecked();
                tap(sw);
                assertEquals(s[0] + " flag", on, ((BooleanSupplier) s[1]).getAsBoolean());
                // The default passed is !on, so this passes only if the switch really saved a
                // value.
                assertEquals(s[0] + " saved", on, db.getBooleanConfig((String) s[2], !on));
                for (int r = 0; r < rows.size(); r++) {
                    Preference row = rows.get(r);
                    assertEquals(s[0] + " row " + row.getTitle(), on, row.isEnabled());
                    // A fresh view is built from the preference each time, so it shows the current
                    // enabled state. Index 1 holds the colours seen while on and index 0 those
                    // seen while off, row by row.
                    titleColours[on ? 1 : 0][r] = ((TextView) row.getView(null, activity.getListView())
                            .findViewById(android.R.id.title)).getCurrentTextColor();
                }
            }
            for (int r = 0; r < rows.size(); r++) {
                // A switched-off row shows grey, not the switched-on colour.
                assertNotEquals(s[0] + " row " + rows.get(r).getTitle() + " colour",
                        titleColours[1][r], titleColours[0][r]);
            }
        }
    }

    @Test
    public void numberRowTakesDigitsOnlyAndFloatRowADecimalNumber() throws Exception {
        // MACD long period starts at 26, and every rejected input must leave 26 in ChartConfig and
        // in the row's summary.
        EditTextPreference days = find("MACD long period", EditTextPreference.class);
        // An empty string, letters, a minus sign, a decimal point, exponent form and a number too
        // large for an int are all rejected.
        for (String bad : new String[]{"", "abc", "-5", "1.5", "2e3", "99999999999"}) {
            type(days, bad, true);
            assertEquals(bad, 26, ChartConfig.macdLongDays);
            assertEquals(bad, "26", summaryOf(days));
        }
        // Cancel with a valid number changes nothing; only OK saves.
        type(days, "40", false);
        assertEquals(26, ChartConfig.macdLongDays);
        type(days, "40", true);
        assertEquals(40, ChartConfig.macdLongDays);
        assertEquals("40", summaryOf(days));

        // The Bollinger switch goes on first, so the Standard Deviation row is enabled for the
        // taps below.
        tap(find("Bollinger Band", SwitchPreference.class));
        EditTextPreference multiplier = find("Standard Deviation", EditTextPreference.class);
        // Each bad input leaves the multiplier at 2.
        for (String bad : new String[]{"", ".", "abc", "-1", "1.2.3"}) {
            type(multiplier, bad, true);
            assertEquals(bad, 2f, ChartConfig.bbStdDevMultiplier, 0f);
        }
        // Each pair is the typed text and the summary the row should show: the saved float is
        // shown in Float.toString form, so "3" reads 3.0 and ".5" reads 0.5.
        String[][] good = {{"3", "3.0"}, {".5", "0.5"}, {"1.75", "1.75"}};
        for (String[] g : good) {
            type(multiplier, g[0], true);
            assertEquals(g[0], Float.parseFloat(g[1]), ChartConfig.bbStdDevMultiplier, 0f);
            assertEquals(g[1], summaryOf(multiplier));
        }
    }

    @Test
    public void colourOkSavesThePickOrTypedHexAndCancelKeepsTheOld() throws Exception {
        ColorPreference kColor = find("%K color", ColorPreference.class);
        // Turning Stochastic on enables its colour rows before the picker opens.
        tap(find("Stochastic", SwitchPreference.class));

        // The touch changes the picker, but Cancel must keep the saved %K colour in both
        // ChartConfig and the database.
        touch(openPicker(kColor), 0.8f, 0.2f);
        button(kColor, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0xFF00FFFF, ChartConfig.stoKColor);
        assertEquals(0xFF00FFFF, db.getIntConfig("SHARED_PREFS_NAME_STO_K_COLOR", 0));

        openPicker(kColor);
        // The dialog also has a hex box, filled from the current colour as six hex digits without
        // the alpha byte.
        EditText hex = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_hex);
        assertEquals("00FFFF", hex.getText().toString());
        // The box is focused before the text is set, as it would be when typing. OK then saves
        // 12AB34 with full alpha, which gives 0xFF12AB34.
        hex.requestFocus();
        hex.setText("12AB34");
        button(kColor, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0xFF12AB34, ChartConfig.stoKColor);
        assertEquals(0xFF12AB34, db.getIntConfig("SHARED_PREFS_NAME_STO_K_COLOR", 0));
        // The row's swatch background shows the saved colour as well.
        assertEquals(0xFF12AB34, swatchOf(kColor));

        // The next dialog starts from the saved colour.
        assertEquals(0xFF12AB34, openPicker(kColor).getColor());
    }

    @Test
    public void anyChangeToThePrefsFileReloadsChartConfigFromTheDatabase() {
        // These saves go straight to the database and leave ChartConfig unchanged, as the 14 on
        // the next line shows.
        db.saveIntConfig("SHARED_PREFS_NAME_STO_K_DAYS", 9);
        db.saveBooleanConfig("SHARED_PREFS_NAME_EMA2_ON", false);
        assertEquals(14, ChartConfig.stoKDays);
        // Any commit to this prefs file, even of a different value for the key, makes ChartConfig
        // reload all its fields from the database.
        activity.getSharedPreferences("com.ralmemex.stockchart.prefname", Context.MODE_PRIVATE)
                .edit().putInt("SHARED_PREFS_NAME_STO_K_DAYS", 50).commit();
        // The database wins: after the first run the prefs file is only a copy.
        assertEquals(9, ChartConfig.stoKDays);
        assertEquals(false, ChartConfig.ema2On);
    }

    /**
     * Matches both the title and the class, because a group header and a switch can share a title,
     * as "Bollinger Band" does. Only top-level rows are searched, and a missing row fails the test
     * with its title.
     */
    private <T extends Preference> T find(String title, Class<T> type) {
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            if (title.equals(String.valueOf(p.getTitle())) && type.isInstance(p)) {
                return type.cast(p);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The rows below a switch, up to the next switch or group header. */
    private List<Preference> rowsOf(SwitchPreference sw) {
        List<Preference> rows = new ArrayList<>();
        int i = 0;
        // sw must be a top-level row of the screen, because this search stops only when it finds
        // it.
        while (screen.getPreference(i) != sw) {
            i++;
        }
        for (i++; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            if (p instanceof SwitchPreference || p.getLayoutResource() == R.layout.custom_preference_group) {
                break;
            }
            rows.add(p);
        }
        return rows;
    }

    /** Shows the row, as scrolling to it does, and taps it. */
    private void tap(Preference p) {
        // The row's view is built first so onItemClick has a view. The loop then finds the row's
        // position in the root adapter and clicks it there, as the list would.
        View row = p.getView(null, activity.getListView());
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == p) {
                screen.onItemClick(null, row, i, 0);
            }
        }
        // Running the main looper lets the dialog show and any posted listeners run before the
        // caller goes on.
        idle();
    }

    private void type(EditTextPreference p, String text, boolean ok) {
        tap(p);
        p.getEditText().setText(text);
        // When ok is false the negative button is pressed, so the dialog is cancelled.
        button(p, ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
    }

    private void button(Preference p, int which) {
        // A DialogPreference holds its own dialog; for any other row, the latest AlertDialog shown
        // is taken.
        AlertDialog dialog = (AlertDialog) (p instanceof DialogPreference
                ? ((DialogPreference) p).getDialog() : ShadowAlertDialog.getLatestAlertDialog());
        dialog.getButton(which).performClick();
        idle();
    }

    private ColorPickerView openPicker(ColorPreference p) {
        tap(p);
        // Returns the picker view inside the dialog the tap has just opened.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.color_picker_view);
    }

    /** A touch at the given fractions of the picker's width and height. */
    private static void touch(View v, float fx, float fy) {
        // A view that has not been laid out has zero size, so it is measured and laid out at 400
        // by 400 first; fx 0.33 then gives x = 132.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 400, 400);
        }
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() * fx, y = v.getHeight() * fy;
        // A down and an up at the same point and time make one tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String summaryOf(Preference p) {
        // Reads the summary from the row's own pref_num_summary field in a freshly built view.
        return ((TextView) p.getView(null, activity.getListView()).findViewById(R.id.pref_num_summary))
                .getText().toString();
    }

    private int swatchOf(Preference p) {
        View swatch = p.getView(null, activity.getListView()).findViewById(R.id.pref_color);
        // Reads the colour from the swatch's ColorDrawable background.
        return ((android.graphics.drawable.ColorDrawable) swatch.getBackground()).getColor();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
