// Stand-in for the ad SDK's AdRequest (the ad service is not rebuilt here): the request that
// AdView.loadAd(AdRequest) takes. It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
