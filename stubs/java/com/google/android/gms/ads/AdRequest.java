// Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt here). Every request it makes
// answers, a moment later on the main thread as a network answer would, that there is no ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    void answerNoFill(final AdListener listener) {
        if (listener == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
