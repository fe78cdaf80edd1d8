/*
 * Shows a cross-promotion screen: a list of other apps and an optional featured app, both read
 * from remote XML by a background task, plus a banner and a back interstitial supplied by the ad
 * manager singleton. onCreate binds the views, starts the download and then adds the banner. The
 * task fills promoParser off the UI thread and fills the views when it completes. checkLoading
 * stays set while the task runs and blocks the back button. Leaving goes through the interstitial
 * callbacks, so the screen finishes after the ad closes or when none is shown.
 */
package com.quanotra.clock.template.promotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.quanotra.clock.template.Manager.WebelinxAdManager;
import com.quanotra.clock.template.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PromoWall extends Activity
        implements OnClickListener, PromoWallRecyclerAdapter.ListViewClickListener, WebelinxAdManager.AdManagerListener{
    RecyclerView promoRecycler;
    LinearLayout oneButton;
    PromoWallRecyclerAdapter promoRecyclerAdapter;
    ImageView backButton;
    DisplayImageOptions options;
    TextView emptyListTextView;
    View oneAppView;
    TextView oneAppTitle;
    ImageView onePromoGraphicImage;
    PromoWallParser promoParser;
    RelativeLayout oneAppLayout;
    RelativeLayout BannerHolder;

    /**
     * True from task start until the loading view is hidden; while it is true, back presses are
     * ignored.
     */
    boolean checkLoading = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_wall);

        // Creates the ad manager when no instance exists, then registers this activity for its
        // callbacks only if an instance is available afterwards.
        if(WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(PromoWall.this);
        }

        // initialize() must run first, because the task's onPreExecute and initBannerAM use the
        // views it looks up.
        initialize();
        new DownloadCrossPromotionApps().execute();
        initBannerAM();
    }

    private void initBannerAM() {
        // This runs after initialize(), so BannerHolder is normally already bound and receives the
        // manager's banner view directly.
        if(BannerHolder != null){
            if(WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PromoWall.this));
            else{
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if(WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PromoWall.this));
            }
        }
    }

    /**
     * Looks up all views and wires the back button; the list, the empty-list text and the
     * featured-app block all start hidden, so nothing shows until the download result is known.
     */
    void initialize(){
        BannerHolder = findViewById(R.id.BannerHolder);
        backButton = findViewById(R.id.promo_back_button);
        backButton.setOnClickListener(this);

        emptyListTextView = findViewById(R.id.emptyListText);

        promoRecycler = findViewById(R.id.promo_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        promoRecycler.setHasFixedSize(true);
        promoRecycler.setLayoutManager(llm);
        promoRecycler.setItemAnimator(new DefaultItemAnimator());

        promoRecycler.setVisibility(View.GONE);
        emptyListTextView.setVisibility(View.GONE);

        oneAppLayout = findViewById(R.id.promo_app);
        oneAppLayout.setVisibility(View.GONE);

        oneAppView = findViewById(R.id.one_app_promo_layer);

        onePromoGraphicImage = oneAppView.findViewById(R.id.one_app_promo_feature);
        oneAppTitle = oneAppView.findViewById(R.id.one_app_title);
        oneButton = oneAppView.findViewById(R.id.one_app_button);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.promo_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void listViewClickListener(View v, int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(promoParser.appMarketLinks.get(position)));
        Log.v("LINK_TEST", promoParser.appMarketLinks.get(position));
        // If no installed activity can handle the link, ActivityNotFoundException is caught and
        // reported with a toast.
        try {
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(getApplicationContext(),
                    "Error while starting Google Play Store, please try again later!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches and parses the promotion XML; its Integer result is 1 on success and -1 when parsing
     * threw, including when no app entries were found.
     */
    class DownloadCrossPromotionApps extends AsyncTask<Integer, Integer, Integer>{
        /**
         * Holds a readable reason for the last failure: the exception message, or a class name
         * when the message is null.
         */
        String   errorMessage = "";
        View loadingView;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyListTextView.setVisibility(View.GONE);
            promoRecycler.setVisibility(View.VISIBLE);
            loadingView = findViewById(R.id.loadingPromo);
            checkLoading = true;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // This runs on the UI thread after doInBackground; 1 means promoParser holds at least
            // one listed app.
            if(result == 1){
                // The featured block is filled only when the parser flagged a featured app that
                // does not point at this package; any failure while filling it hides the block
                // instead.
                if(promoParser != null && promoParser.oneAppExists == 1) {
                    try {
                        // Configures the image loader singleton with a 1 MiB (1 * 1024 * 1024
                        // bytes) LRU memory cache; the loading drawable stands in while loading,
                        // for empty URLs and on failure.
                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(PromoWall.this)
                                .memoryCache(new LruMemoryCache(1 * 1024 * 1024))
                                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                                .build();
                        ImageLoader.getInstance().init(config);
                        options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.loading)
                                .showImageForEmptyUri(R.drawable.loading)
                                .showImageOnFail(R.drawable.loading)
                                .cacheInMemory(true)
                                .build();

                        ImageLoader.getInstance().displayImage(promoParser.onePromoGraphic, onePromoGraphicImage, options);
                        oneAppTitle.setText(promoParser.oneTitle);
                        oneButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(promoParser.oneMarketLink));
                                try {
                                    startActivity(intent);
                                }catch (ActivityNotFoundException e){
                                    Toast.makeText(getApplicationContext(),
                                            "Error while starting Google Play Store, please try again later!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        oneAppLayout.setVisibility(View.VISIBLE);
                        Log.v("ONE_APP_TEST", "view visible");
                    }catch (Exception e){
                        Log.v("ONE_APP_TEST", "view gone 1");
                        oneAppLayout.setVisibility(View.GONE);
                    }
                }else{
                    Log.v("ONE_APP_TEST", "view gone 2");
                    oneAppLayout.setVisibility(View.GONE);
                }
                // The adapter receives the parser's four parallel lists directly; if building it
                // throws, the list is left as it is and only errorMessage is recorded.
                if(promoParser != null && promoParser.appCategories != null && promoParser.appTitles != null) {
                    try {
                        promoRecyclerAdapter = new PromoWallRecyclerAdapter(getApplicationContext(),PromoWall.this, promoParser.appTitles, promoParser.appIconLinks, promoParser.appMarketLinks, promoParser.appCategories);
                        promoRecycler.setAdapter(promoRecyclerAdapter);
                        emptyListTextView.setVisibility(View.GONE);
                        promoRecycler.setVisibility(View.VISIBLE);
                    }catch (Exception e){

                        if(e.getMessage() != null)
                            errorMessage = e.getMessage();
                        else{
                            if (e instanceof java.lang.NullPointerException)
                                errorMessage = "NullPointerException";
                            else
                            if (e instanceof java.io.IOException)
                                errorMessage = "IOException";
                            else
                            if (e instanceof java.net.MalformedURLException)
                                errorMessage = "MalformedURLException";
                            else
                                errorMessage = "Exception";
                        }
                    }
                }
            }else {
                // On failure the empty-list text replaces the list.
                Log.v("VISIBILITY_TEST", "don't show!");
                emptyListTextView.setVisibility(View.VISIBLE);
                promoRecycler.setVisibility(View.GONE);
            }
            // Hiding the loading view ends the loading state and lets back work again; if that
            // throws, the activity finishes.
            try{
                loadingView.setVisibility(View.GONE);
                checkLoading= false;
            }catch (Throwable e){

                PromoWall.this.finish();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // A new parser is created on the worker thread and published through promoParser,
            // which onPostExecute reads after this returns.
            promoParser = new PromoWallParser(PromoWall.this);
            try
            {
                promoParser.parseXML();
                return 1;
            }
            catch (Exception e)
            {
                if(e.getMessage() != null)
                    errorMessage = e.getMessage();
                else{
                    if (e instanceof java.lang.NullPointerException)
                        errorMessage = "NullPointerException";
                    else
                    if (e instanceof java.io.IOException)
                        errorMessage = "IOException";
                    else
                    if (e instanceof java.net.MalformedURLException)
                        errorMessage = "MalformedURLException";
                    else
                        errorMessage = "Exception";
                }
                // Every exception, including the one the parser throws when it kept no apps,
                // becomes -1 and leads to the empty-list state.
                return -1;
            }
            }

        }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the ad manager's listener again on every resume, so
        // interstitial callbacks come here; the banner is rebuilt only if the holder was never
        // bound.
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(PromoWall.this);
        }
        if(BannerHolder == null){
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PromoWall.this));
        }
    }
    @Override
    public void onBackPressed() {
        // Back is ignored while loading; otherwise the Back interstitial is requested, and the
        // activity finishes at once only when showAd returns false, or else onInterstitialClose
        // finishes it.
        if(!checkLoading){
            if(WebelinxAdManager.getInstance() != null)
                if(!WebelinxAdManager.getInstance().showAd(getString(R.string.Back)))
                    PromoWall.this.finish();
        }
    }

    /**
     * Returns the count of parsed market links, which matches the length of the other parallel
     * lists.
     */
    int getNumberOfElements(String cat){
        return promoParser.appMarketLinks.size();
    }

    @Override
    public void onInterstitialShow(String placementName) {

    }

    @Override
    public void onInterstitialClose(String placementName) {
        // Only the Back placement, compared case-insensitively with the string resource, closes
        // the screen; other placements are ignored.
        if(placementName.equalsIgnoreCase(getString(R.string.Back))){
            PromoWall.this.finish();
        }
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeAd) {

    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner with a new one: the first child is treated as the AdView,
        // destroyed and removed before the manager supplies a fresh banner.
        if(BannerHolder.getChildCount() > 0) {
        AdView adView = (AdView) BannerHolder.getChildAt(0);
        adView.destroy();
        BannerHolder.removeAllViews();
        if(WebelinxAdManager.getInstance() != null)
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PromoWall.this));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the banner AdView, if one was added, so its resources are released along with
        // the activity.
        if(BannerHolder.getChildCount() > 0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }

    }
}
