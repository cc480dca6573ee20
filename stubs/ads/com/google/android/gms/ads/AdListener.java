// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served): the stand-in
// never loads an ad, so onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
