package unnamed;

import android.util.Log;

/**
 * Debug log of the ad and JS engine classes.
 */
final class AdLogger 
{
    private static final String TAG = "Ads";

    static void debug(String message) 
    {
        Log.d(TAG, message);
    }
}
