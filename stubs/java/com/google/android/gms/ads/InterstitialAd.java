// Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here): it never loads, so
// it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        request.answerNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
