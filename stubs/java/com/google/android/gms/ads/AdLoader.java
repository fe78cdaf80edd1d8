// Stand-in for Google Mobile Ads' native ad loader (an ad service, not rebuilt here): its loads
// never fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final AdListener adListener;

    AdLoader(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        request.answerNoFill(adListener);
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is dropped here, so no content ad is ever delivered, unlike the real
         * builder, which keeps it to hand over loaded ads.
         */
        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
