/*
 * Static helpers for the screens: day-precision date text, number text, alerts, backup listing and
 * ad requests. Each formatting call builds its own SimpleDateFormat or DecimalFormat, so no
 * formatter state is shared between calls or threads.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and small helpers shared by the screens.
 */
public class FormatUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * Parsing uses a fixed US locale. A ParseException is rethrown unchecked as WrappedException,
     * so callers need no catch.
     */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new WrappedException(e);
        }
    }

    public static String formatDate(Date date) {
        return formatDateWithPattern(date, DAY_PATTERN);
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Plain arithmetic at 86400 seconds a day, so 3 days subtracts 259200. Calendar rules such as
     * daylight saving play no part.
     */
    public static long subtractDays(long epochSeconds, int days) {
        return epochSeconds - 86400L * days;
    }

    /** A JSON null or blank value becomes "0". */
    public static String sanitizeNumber(String value) {
        // The null check comes first so that trim is never called on null. Blank text and the
        // literal text "null" both become "0".
        if (value == null || value.trim().equals("") || value.equals("null")) {
            return "0";
        }
        return value;
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Shows an alert whose message may hold links. Callers are on worker threads, so the dialog is
     * posted to the activity's UI thread.
     */
    public static void showAlertDialog(final Activity activity, final String title, final String htmlMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setMovementMethod is applied after show(), since the dialog's message TextView
                // exists only from then on, and that makes its links clickable.
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
                        .setMessage(Html.fromHtml(htmlMessage)).setPositiveButton("OK", null).show();
                ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    public static AdRequest createAdRequest() {
        return new AdRequest();
    }

    /** The .bak files of the backup folder, newest first: their names are timestamps. */
    public static ArrayList<File> listBackupFiles() {
        ArrayList<File> files = new ArrayList<File>();
        // A missing or unreadable folder gives a null array, which yields an empty list.
        File[] all = new File(ChartConfig.backupDirectory).listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && f.getName().endsWith(".bak")) {
                    files.add(f);
                }
            }
        }
        // Files compare by path text, so reverse order puts the names that sort highest first; for
        // timestamp names that means newest first.
        Collections.sort(files, Collections.reverseOrder());
        return files;
    }

    public static String formatAmount(Number value) {
        return formatNumberWithPattern(value, "###,###,###,##0.00");
    }

    public static String formatNumber(Number value) {
        return formatNumberWithPattern(value, "###,###,###,###,##0.##");
    }

    /** A null or NaN value shows as "n/a". */
    public static String formatNumberWithPattern(Number value, String pattern) {
        if (value == null || Double.isNaN(value.doubleValue())) {
            return "n/a";
        }
        // DecimalFormat uses the device's default locale, so the grouping and decimal marks follow
        // the device.
        return new DecimalFormat(pattern).format(value);
    }

    /** 1500 -> 1.5K, 2300000 -> 2.3M, 4100000000 -> 4.1B. */
    public static String abbreviateCount(long count) {
        // The thresholds are checked largest first. 999999 falls below the M threshold and becomes
        // 999.999, which "0.#" rounds to 1000, so it shows as "1000K".
        if (count >= 1000000000L) {
            return formatNumberWithPattern(count / 1e9, "0.#") + "B";
        } else if (count >= 1000000L) {
            return formatNumberWithPattern(count / 1e6, "0.#") + "M";
        } else if (count >= 1000L) {
            return formatNumberWithPattern(count / 1e3, "0.#") + "K";
        }
        return String.valueOf(count);
    }

    /** Six hex digits, no '#'. */
    public static String argbToRgbHex(int color) {
        // The mask drops the alpha byte: Color.GREEN, 0xFF00FF00, gives "00FF00".
        return String.format("%06X", color & 0xFFFFFF);
    }
}
