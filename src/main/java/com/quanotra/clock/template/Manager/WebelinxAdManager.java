/*
 * Keeps one process-wide ad coordinator that loads AdMob interstitials, banners and native content
 * ads and Unity video ads, and reports their events to one registered AdManagerListener. The first
 * constructor call stores itself in the static instance. The two-argument constructor loads a
 * start interstitial first, and that ad's listener calls initAllAds whether the load succeeds or
 * fails. The one-argument constructor calls initAllAds at once. initAllAds builds one interstitial
 * per configured placement. showAd takes a placement index as a string and throttles each
 * placement with a fire-rate counter, while the shared flags interstitialIsShow and startedLoading
 * are set on the show and reload paths and cleared by the ad listeners.
 */
package com.quanotra.clock.template.Manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.quanotra.clock.template.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class WebelinxAdManager {

    /**
     * Static gate checked by showStartAd and showAd. It is set true on construction, and
     * activities set it true in onResume and false in onPause, so no interstitial is shown while
     * the app is in the background.
     */
    public static boolean inApp=false;
    /**
     * Set only by a constructor that runs while this is null. An object constructed while an
     * instance exists skips the whole constructor body, so its fields stay unset. exitApp clears
     * this.
     */
    public static WebelinxAdManager instance;

    Context mContext;
    private Activity activityUnityAd;

    private List<InterstitialAd> amInterstitialAds;
    private InterstitialAd amStartInterstitialAd;
    /**
     * Counts the showAd calls per placement since the last firing, indexed like placementsAM and
     * fireRates.
     */
    int[] fireRateCounter;
    private AdView amBanner,adView;

    private AdManagerListener adManagerListener;
    AdRequest adRequest;
    String[] placementsFB;
    String[] placementsAM;
    String[] fireRates;
    boolean homeScreenHasNative = false;
    ArrayList<NativeContentAd> arrayNativeAd;
    boolean fbFirst,fbFirstInter;
    boolean startedLoading=false,interstitialIsShow = false, isAllAdsInit=false;
    private UnityAdsListener unityAdsListener;

    /**
     * Unlike the two-argument constructor, this one neither calls MobileAds.initialize nor loads a
     * start interstitial; it builds the placement interstitials right away.
     */
    public WebelinxAdManager(Context context) {
        if (instance == null) {
            adRequest=new AdRequest.Builder().build();
            instance = this;
            mContext = context;
            homeScreenHasNative = false;
            arrayNativeAd = new ArrayList<>();

            placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
            fireRates = mContext.getResources().getStringArray(R.array.fireRate);

            unityAdsListener =new UnityAdsListener();
            inApp=true;
            initAllAds();
        }
    }

    public WebelinxAdManager(Context context, boolean homeScreenHasNative) {

        if (instance == null) {
            adRequest=new AdRequest.Builder().build();
            instance = this;
            arrayNativeAd = new ArrayList<>();
            mContext = context;
            // MobileAds is initialized only when the AdMobAppID resource is non-empty and differs
            // from the literal compared here; otherwise the ads are requested without this call.
            if(!"app_id_za_adMob".equalsIgnoreCase(mContext.getString(R.string.AdMobAppID))&&
                    mContext.getString(R.string.AdMobAppID).length()>0) {
                MobileAds.initialize(mContext, mContext.getString(R.string.AdMobAppID));
            }
            this.homeScreenHasNative = homeScreenHasNative;
            placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
            fireRates = mContext.getResources().getStringArray(R.array.fireRate);
            inApp=true;
            unityAdsListener =new UnityAdsListener();
            loadAMStartInterstitial();
        }
    }

    public void setAdManagerListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    public static WebelinxAdManager getInstance(){
        return instance;
    }

    /**
     * Creates the start interstitial only once. Its open and close events reach the listener under
     * the StartAd string rather than a placement index.
     */
    private void loadAMStartInterstitial(){
        AdRequest adRequest=new AdRequest.Builder().build();
        if(amStartInterstitialAd==null) {
            amStartInterstitialAd = new InterstitialAd(mContext);
            amStartInterstitialAd.setAdUnitId(mContext.getString(R.string.startAM));
            amStartInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.v("INTERSTITIAL_START_AM", "Closed");
                    if (adManagerListener != null) {
                        adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.v("INTERSTITIAL_START_AM", "Error: " + String.valueOf(i));
                    // Builds the placement interstitials even when the start ad fails, so one
                    // failed load does not block every other placement.
                    initAllAds();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.v("INTERSTITIAL_START_AM", "Loaded");
                    initAllAds();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (adManagerListener != null) {
                        Log.v("INTERSTITIAL_START_AM", "Opened");
                        adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
                    } else
                        Log.v("INTERSTITIAL_START_AM", "Opened = null");
                }

            });
        }

        if(!amStartInterstitialAd.isLoaded() || !amStartInterstitialAd.isLoading()) {
            amStartInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Runs once per manager because of isAllAdsInit. List position i holds the ad for
     * placementsAM[i], and the same i is later parsed from showAd's argument and captured by that
     * ad's listener.
     */
    void initAllAds(){
        if(!isAllAdsInit) {
            isAllAdsInit = true;
            amInterstitialAds = new ArrayList<>();
            fireRateCounter =  new int[placementsAM.length];
            for(int i = 0; i<placementsAM.length;i++){
                amInterstitialAds.add(initAMInterstitial(placementsAM[i],i));
                fireRateCounter[i]=0;
            }
            loadAds();
        }
    }

    void loadAds(){
        for(int i = 0 ; i < placementsAM.length ;i++ ){
            if(!amInterstitialAds.get(i).isLoaded()||!(amInterstitialAds.get(i).isLoading())) {
                amInterstitialAds.get(i).loadAd(adRequest);
            }
        }
    }

    /**
     * Returns true only when inApp is set and the start ad has finished loading. On false the
     * caller carries on without an ad.
     */
    public boolean showStartAd(){
        if(inApp && amStartInterstitialAd!=null){
            if(amStartInterstitialAd.isLoaded()){
                amStartInterstitialAd.show();
                return true;
            }
        }

        return false;
    }

    /**
     * value must be a decimal index into placementsAM and fireRates. A non-numeric value makes
     * parseInt throw, and an index past the arrays throws as well. The counter advances only while
     * no interstitial is showing. For example, with fireRates[i] = "3", calls one and two return
     * false, and call three resets the counter to 0 and shows the ad if it has loaded.
     */
    public boolean showAd(String value){
        if(inApp) {
            if (isAllAdsInit) {

                if (!interstitialIsShow) {
                    int i = Integer.parseInt(value);
                    fireRateCounter[i]++;
                    // only every fireRates[i]-th request for this placement may show an ad
                    if (Integer.parseInt(fireRates[i]) == fireRateCounter[i]) {
                        fireRateCounter[i] = 0;
                        if (amInterstitialAds.get(i).isLoaded()) {
                            interstitialIsShow = true;
                            amInterstitialAds.get(i).show();
                            return true;
                        } else {
                            // startedLoading allows only one reload at a time across all
                            // placements; it is cleared when a load succeeds or fails.
                            if (!startedLoading) {

                                startedLoading = true;
                                amInterstitialAds.get(i).loadAd(adRequest);
                            }
                            // The turn is used up even when no ad was ready; the counter is
                            // already 0, so it takes another full fireRate run of calls to try
                            // again.
                            return false;
                        }
                    }
                }
            } else {
                // Initialization starts here on demand, but this call still returns false because
                // nothing can be loaded yet.
                initAllAds();
            }
        }
return false;
    }

   
    /**
     * value is the placement index. It is handed back to the listener as a string, so callers can
     * compare it with the same string they passed to showAd.
     */
    private InterstitialAd initAMInterstitial(String placement, final int value) {
        InterstitialAd  amInterstitialAd;
        amInterstitialAd = new InterstitialAd(mContext);
        amInterstitialAd.setAdUnitId(placement);
        amInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("INTERSTITIAL_AM","Opened");
                if (adManagerListener != null) {
                    adManagerListener.onInterstitialShow(String.valueOf(value));
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.v("INTERSTITIAL_AM","Loaded");
                startedLoading=false;
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.v("INTERSTITIAL_AM","Failed");
                startedLoading=false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("INTERSTITIAL_AM","Closed");
                // Clearing this lets showAd count and show again after the user dismisses the ad.
                interstitialIsShow = false;

                if (adManagerListener != null) {
                    adManagerListener.onInterstitialClose(String.valueOf(value));
                }

                    if (!amInterstitialAds.get(value).isLoading() || !amInterstitialAds.get(value).isLoaded()) {
                        // Starts loading a replacement for the ad just shown. Setting
                        // startedLoading keeps showAd from starting a second reload until this one
                        // succeeds or fails.
                        startedLoading = true;
                        amInterstitialAds.get(value).loadAd(adRequest);
                    }
            }
        });
        return amInterstitialAd;
    }

    /**
     * Builds a new smart banner on each call and also stores it in adView. The caller adds it to a
     * layout and destroys it. When the banner opens, that event is reported through
     * onBannerClicked.
     */
    public AdView getBanner(Activity activity){

        adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getResources().getString(R.string.bannerAM));
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                super.onAdClicked();
                Log.v("BANNER_AM","Opened");
                adManagerListener.onBannerClicked();
            }
        });
        // Reuses the shared request and builds a new one only when that field is null.
        if(adRequest!=null){
            adView.loadAd(adRequest);
        }
        else {
            adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        Log.v("BANNER","Return Banner");
        return adView;
    }
    /**
     * Adds an ad to the FIFO cache that getNativeAd draws from.
     */
    public void receiveNativeForCache(NativeContentAd ad){
        arrayNativeAd.add(ad);
    }

    /**
     * Hands the oldest cached ad straight to the listener. When the cache is empty it requests a
     * new ad, which arrives later through onNativeLoaded and is not added to the cache.
     */
    public void getNativeAd(){
        if(arrayNativeAd.isEmpty()){
            Log.v("NATIVE_FB","Empty Array");
            createNativeAd();
        }
        else{
            Log.v("NATIVE_FB","Get one Native Ad");
            this.adManagerListener.onNativeLoaded(arrayNativeAd.remove(0));
        }
    }

    private void createNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getString(R.string.nativeFB));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
               adManagerListener.onNativeLoaded(ad);
            }
        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adManagerListener.onNativeClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The failure is only logged, so a caller waiting for onNativeLoaded gets no
                // callback.
                Log.v("NATIVE: ", String.valueOf(errorCode));
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Stores the activity that both Unity show methods use, so this must run before them. Unity
     * Ads is initialized with the exitUnity id only if it is not already initialized.
     */
    public void loadUnityExitAd(Activity activity){
        activityUnityAd=activity;

        if(unityAdsListener==null){
            unityAdsListener=new UnityAdsListener();
        }

        if(!UnityAds.isInitialized()){
            Log.v("UNITY_ADS","isInitialized_Video");
            UnityAds.initialize(activityUnityAd, activityUnityAd.getResources().getString(R.string.exitUnity), unityAdsListener);
        }

    }

    /**
     * Plays the DefaultVideo placement only if Unity reports it ready. Its start and finish reach
     * the listener under the ExitAd string.
     */
    public boolean showUnityAd(){

        if(UnityAds.isReady(mContext.getString(R.string.DefaultVideo))){
            Log.v("UNITY_ADS","isShow_Video");
            UnityAds.show(activityUnityAd, mContext.getString(R.string.DefaultVideo));
            return true;
        }

        return false;
    }
     /**
      * Same as showUnityAd but for the RewardVideo placement, which is reported under the
      * RewardVideo string.
      */
     public boolean showUnityAdReward(){
        if(UnityAds.isReady(mContext.getString(R.string.RewardVideo))){
            UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
          return true;
        }
         return false;
    }

    /**
     * Clearing the static instance lets the next constructor call build a fresh manager.
     */
    public void exitApp(){
        instance=null;
    }

    /**
     * Maps Unity placement ids to listener values: DefaultVideo becomes ExitAd and RewardVideo
     * stays RewardVideo, and any other placement gives no callback. Finish is reported whatever
     * the finish state is.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
            Log.v("UNITY_ADS","Ready");
        }

        @Override
        public void onUnityAdsStart(String s) {
            if(adManagerListener!=null) {
                Log.v("UNITY_ADS", "Start");
                if(s.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))){
                   adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.ExitAd));
                }
                else if(s.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))){
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.RewardVideo));
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            if(adManagerListener!=null) {
                if(s.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))){
                    Log.v("UNITY_ADS", "Finish DefaultVideo");
                   adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.ExitAd));
                }
                else if(s.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))){
                    Log.v("UNITY_ADS", "Finish RewardedVideo");
                    adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.RewardVideo));
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.v("UNITY_ADS", "Error: "+s);
        }
    }

    /**
     * value is the placement index string for placement interstitials, the StartAd text for the
     * start ad, and the ExitAd or RewardVideo text for Unity videos.
     */
    public interface AdManagerListener{
        void onInterstitialShow(String value);
        void onInterstitialClose(String value);
        void onNativeLoaded(NativeContentAd ad);
        void onNativeClicked();
        void onBannerClicked();
    }
}
