/*
 * Runs the app's home screen: it stores the screen size in the MY_PREF preferences, sets up the
 * image loader and shows a loading overlay while a countdown runs. It then offers navigation to
 * predefined wallpapers, customisation, a more-apps target and a settings dialog. The overlay goes
 * away either when the countdown ends without a start ad or when the start ad's interstitial
 * closes; showAppStart, resumeCounter and two CountDownTimer instances coordinate this across
 * pause and resume. It creates the shared WebelinxAdManager, registers as its listener, hosts its
 * banner and sends back presses through an ad before finishing.
 */
package com.quanotra.clock.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.quanotra.clock.template.Manager.WebelinxAdManager;
import com.quanotra.clock.template.helper.CountDownTimer;
import com.quanotra.clock.template.helper.DialogSettings;
import com.quanotra.clock.template.promotion.PromoWall;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wang.avi.AVLoadingIndicatorView;

public class MainScreen extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    Button imgPredefined;
    Button imgCustomize;
    Button imgMoreApps;
    private ImageView imgSettings;
    RelativeLayout BannerHolder;
    RelativeLayout mRelativeLayout;
    NativeContentAd nativeAd;

    Typeface tf;
    ImageLoader imageLoader;
    AVLoadingIndicatorView avi;
    RelativeLayout loadingHolder;
    private boolean isInterstitialShow;
    private boolean isBannerClicked;
    /**
     * Main loading countdown. It is set to null once the start ad is resolved, and onPause and
     * onResume check for that before pausing or resuming it.
     */
    CountDownTimer mCountDownTimer;
    /**
     * One-second countdown that initLoading creates but does not start; onResume starts it only
     * when the app returns while the start ad is still pending.
     */
    CountDownTimer mCountDownTimerSecond = null;
    /**
     * True until the start ad has been shown and closed, or skipped; onResume uses it to choose
     * between restarting the wait and resuming the main countdown.
     */
    boolean showAppStart = true;
    /**
     * Set in onPause when the main countdown was paused, which tells onResume that a pause
     * happened.
     */
    boolean resumeCounter = false;
    boolean inFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        Init();
        initImageLoader();
        // For getting screen width and height
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_WIDTH", metrics.widthPixels).apply();
        // The height is copied before getRealMetrics reuses the same metrics object, so the
        // pre-API-17 branch still has the app-area height.
        int height = metrics.heightPixels;
        // From API 17 the stored height is the full physical display height including system bars,
        // while the width stays the app-area value from getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_HEIGHT", metrics.heightPixels).apply();
        } else {
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_HEIGHT", height).apply();
        }
        // initLoading starts the countdown before the ad manager below exists; its callbacks allow
        // for a missing instance by checking getInstance.
        initLoading();
        // Unlike CustomiseWallpaper, this screen always constructs a new manager, with the extra
        // flag, instead of reusing an existing one.
        new WebelinxAdManager(getApplicationContext(), true);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        if (WebelinxAdManager.getInstance() != null) {
            // The exit ad used by onBackPressed is requested up front so it can be ready when the
            // user leaves.
            WebelinxAdManager.getInstance().loadUnityExitAd(this);
        }

        isBannerClicked = true;
        isInterstitialShow = false;
        initBannerAM();
    }

    private void initBannerAM() {
        if (BannerHolder != null)
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
    }

    private void initLoading() {
        avi = findViewById(R.id.avi);
        avi.show();
        loadingHolder = findViewById(R.id.loading_holder);
        /**
         * Begin The Loading Count
         */
        mCountDownTimer = new CountDownTimer(Integer.parseInt(getString(R.string.loading_time_ms)), 250) {

            @Override
            public void onTick(long l) {
                // The spinner is hidden in the last half second; for example, with 3000 ms the
                // ticks at about 500 and 250 ms remaining hide it before the overlay fades.
                if (l < 501) {
                    avi.hide();
                }
            }

            @Override
            public void onFinish() {
                if (WebelinxAdManager.getInstance() != null) {
                    // If the manager shows a start ad, the overlay stays up and
                    // onInterstitialClose removes it later; otherwise it fades out over 500 ms and
                    // is then removed from the layout.
                    if (!WebelinxAdManager.getInstance().showStartAd()) {
                        showAppStart = false;
                        loadingHolder.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                loadingHolder.setVisibility(View.GONE);
                            }
                        });
                        mCountDownTimer = null;
                        Log.e("TICK", "FINISH");
                    }
                }
            }
        }.start();

        // A single 1000 ms period: after one second it tries the start ad again and, when none is
        // shown, hides the overlay at once without a fade.
        mCountDownTimerSecond = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (WebelinxAdManager.getInstance() != null) {
                    if (!WebelinxAdManager.getInstance().showStartAd()) {
                        avi.hide();
                        loadingHolder.setVisibility(View.GONE);
                        showAppStart = false;
                        mCountDownTimerSecond = null;
                    }
                }
            }
        };
    }

    private void initImageLoader() {
        // Images are cached on disc, stretched exactly to the target size and decoded as RGB_565,
        // which uses two bytes per pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton, so this configuration applies to any later use
        // of ImageLoader.getInstance.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Init views
     */
    private void Init() {
        BannerHolder = findViewById(R.id.BannerHolder);
        mRelativeLayout = findViewById(R.id.relativeNativeSmall);
        tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        imgPredefined = findViewById(R.id.imgPredefined);
        imgPredefined.setOnClickListener(this);
        imgPredefined.setTypeface(tf);

        imgCustomize = findViewById(R.id.imgCustomize);
        imgCustomize.setOnClickListener(this);
        imgCustomize.setTypeface(tf);

        imgMoreApps = findViewById(R.id.imgMoreApps);
        imgMoreApps.setOnClickListener(this);
        imgMoreApps.setTypeface(tf);
        // has_more_apps is a numeric string resource: 0 hides the button, and onClick treats 1 as
        // the promo wall and 2 as an external link.
        if (Integer.parseInt(getString(R.string.has_more_apps)) == 0) {
            imgMoreApps.setVisibility(View.GONE);
        } else {
            imgMoreApps.setVisibility(View.VISIBLE);
        }

        imgSettings = findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent in;

        switch (v.getId()) {
            case R.id.imgPredefined:
                in = new Intent(this, PredefinedWallpapers.class);
                startActivity(in);
                break;
            case R.id.imgCustomize:
                in = new Intent(this, CustomiseWallpaper.class);
                startActivity(in);
                break;
            case R.id.imgMoreApps:
                // Values other than 1 or 2 make the click do nothing.
                if (Integer.parseInt(getString(R.string.has_more_apps)) == 1) {
                    Intent more = new Intent(this, PromoWall.class);
                    startActivity(more);
                } else if (Integer.parseInt(getString(R.string.has_more_apps)) == 2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.link_to_channel)));
                    startActivity(intent);
                }
                break;
            case R.id.imgSettings:
                DialogSettings dialogSettings = new DialogSettings(this);
                dialogSettings.show();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // If showUnityAd reports that an ad is shown, finishing is left to the ad's close callback
        // (onInterstitialClose finishes on ExitAd); otherwise the activity finishes at once.
        if (WebelinxAdManager.getInstance() != null)
            if (!WebelinxAdManager.getInstance().showUnityAd())
                finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        Log.e("TAG", "On Resume");
        Log.e("TAG", "resumeCounter: " + resumeCounter);
        Log.e("TAG", "showAppStart: " + showAppStart);

        inFocus = true;
        // Coming back while the start ad is still pending after a pause restarts the wait with the
        // one-second timer instead of resuming the long countdown. For example, pausing 2 s into a
        // 5 s countdown and returning tries the start ad about 1 s later, not after the remaining
        // 3 s.
        if (showAppStart) {
            if (resumeCounter) {
                Log.e("TAG", "Second Counter Started");
                mCountDownTimer.cancel();
                mCountDownTimerSecond.start();
            }
        } else {
            // After the start ad is resolved, the main countdown is resumed only if it still
            // exists and was paused.
            if (mCountDownTimer != null && resumeCounter) {
                mCountDownTimer.resume();
            }
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // The banner is rebuilt only if the holder reference was lost; normally Init binds it and
        // onCreate fills it.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
        inFocus = false;
        Log.e("TAG", "On Pause");
        // Pausing the countdown keeps the loading time from running out while the app is in the
        // background, and resumeCounter records this for onResume.
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            resumeCounter = true;
        }
    }

    @Override
    public void onInterstitialShow(String typeOfAd) {
        isInterstitialShow = true;
    }

    @Override
    public void onInterstitialClose(String typeOfAd) {
        // Ad types are matched case-insensitively against the StartAd and ExitAd string resources.
        if (typeOfAd.equalsIgnoreCase(getString(R.string.StartAd))) {
            // The start ad has resolved: no timer is paused, resumed or restarted after this.
            showAppStart = false;
            mCountDownTimer = null;
            avi.hide();
            loadingHolder.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    loadingHolder.setVisibility(View.GONE);
                }
            });
        } else if (typeOfAd.equalsIgnoreCase(getString(R.string.ExitAd))) {
            // Closing the exit ad completes the back press that onBackPressed deferred.
            finish();
        }
    }

    @Override
    public void onNativeClicked() {
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {
    }

    /**
     * Cuts the text to maxLength characters and appends an ellipsis, so the result can be
     * maxLength + 3 long; for example, "Analog clock" with maxLength 6 gives "Analog...". Text at
     * or under the limit is returned as the same object.
     */
    public CharSequence reformatText(CharSequence str, int maxLength) {
        CharSequence result;
        if (str.length() > maxLength) {
            result = str.subSequence(0, maxLength) + "...";
        } else {
            result = str;
        }
        return result;
    }

    @Override
    public void onBannerClicked() {
        isBannerClicked = true;
        // A clicked banner is destroyed and replaced with a fresh one from the manager; an empty
        // holder is left alone.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // The holder's first child is taken to be the manager's AdView and destroyed to release
        // it.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        // exitApp is called on the manager when this screen is destroyed, after its banner has
        // been released.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().exitApp();
    }
}
