// Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt here): a plain, empty view
// group whose loads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        request.answerNoFill(adListener);
    }

    public void destroy() {
        removeAllViews();
    }
}
