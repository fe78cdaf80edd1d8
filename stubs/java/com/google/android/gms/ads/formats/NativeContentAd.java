// Stand-in for Google Mobile Ads' native content ad (an ad service, not rebuilt here); no ad of this
// kind is ever delivered.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getAdvertiser();

    public abstract CharSequence getCallToAction();

    public abstract List<NativeAd.Image> getImages();

    public abstract NativeAd.Image getLogo();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
