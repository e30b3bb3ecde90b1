// Stand-in for the ad SDK's AdView (the ad service is not rebuilt here): a plain placeholder
// banner that shows where the ad would be once loadAd(AdRequest) has been called.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(android.view.Gravity.CENTER);
    }

    /** Loads the banner: here it only shows the placeholder text. */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
