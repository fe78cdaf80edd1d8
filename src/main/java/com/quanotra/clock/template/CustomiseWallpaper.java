/*
 * Presents the wallpaper customisation menu: its buttons open chooser screens for the background,
 * clock ticks, hands, widgets and clock position, and one opens the system live-wallpaper preview
 * for MyWallpaper. It shares the WebelinxAdManager singleton with the other screens, registers
 * itself as the listener on create and on resume, and switches the static inApp flag on resume and
 * pause. A banner from the manager sits in BannerHolder, is replaced when clicked and is destroyed
 * with the activity. Back presses go through an interstitial first, and the activity finishes
 * either at once when no ad is shown or when the Back ad closes.
 */
package com.quanotra.clock.template;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.quanotra.clock.template.Manager.WebelinxAdManager;

public class CustomiseWallpaper extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {


    TextView txtCustomise;
    Button imgSetBackground;
    Button imgSetClockBg;
    Button imgSetClockHands;
    Button imgSetClocksWidgets;
    Button imgLivePreview;
    Button btnClockPosition;
    ImageView imgBack;
    RelativeLayout BannerHolder;

    /**
     * Interface font loaded once from assets in Init and applied to the title and every button.
     */
    Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_wallpaper);
        // A manager is built only when getInstance returns null, so returning to this screen
        // reuses the shared instance.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        // Init must run before initBannerAM, because the banner is added only when BannerHolder is
        // already bound.
        Init();
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
    }

    private void initBannerAM() {
        // When both the holder and a manager exist, the manager's banner is appended; the else
        // belongs to the inner instance check, and that branch rebinds and clears the holder.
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

    /**
     * Init views
     */
    private void Init() {
        BannerHolder = findViewById(R.id.BannerHolder);
        // Typeface.createFromAsset throws if interface_font does not name an existing asset, so a
        // bad resource value fails when the screen is created.
        tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        txtCustomise = findViewById(R.id.txtCustomise);
        txtCustomise.setTypeface(tf);

        imgSetBackground = findViewById(R.id.imgSetBackground);
        imgSetBackground.setOnClickListener(this);
        imgSetBackground.setTypeface(tf);

        imgSetClockBg = findViewById(R.id.imgSetClockBack);
        imgSetClockBg.setOnClickListener(this);
        imgSetClockBg.setTypeface(tf);

        imgSetClockHands = findViewById(R.id.imgSetClockHands);
        imgSetClockHands.setOnClickListener(this);
        imgSetClockHands.setTypeface(tf);

        imgSetClocksWidgets = findViewById(R.id.imgSetClockWidgets);
        imgSetClocksWidgets.setOnClickListener(this);
        imgSetClocksWidgets.setTypeface(tf);

        imgLivePreview = findViewById(R.id.imgLivePreview);
        imgLivePreview.setOnClickListener(this);
        imgLivePreview.setTypeface(tf);

        btnClockPosition = findViewById(R.id.btnSetClockPosition);
        btnClockPosition.setOnClickListener(this);
        btnClockPosition.setTypeface(tf);

        imgBack = findViewById(R.id.imgBackCustomise);
        imgBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent in;


        switch (v.getId()) {
            case R.id.imgBackCustomise:
                onBackPressed();
                break;
            case R.id.imgSetBackground:
                in = new Intent(this, ChooseBackground.class);
                startActivity(in);
                break;
            case R.id.imgSetClockBack:
                in = new Intent(this, ChooseClockTicks.class);
                startActivity(in);
                break;
            case R.id.imgSetClockHands:
                in = new Intent(this, ChooseHands.class);
                startActivity(in);
                break;
            case R.id.imgSetClockWidgets:
                in = new Intent(this, ChooseWidgets.class);
                startActivity(in);
                break;
            case R.id.btnSetClockPosition:
                in = new Intent(this, ClockPosition.class);
                startActivity(in);
                break;
            case R.id.imgLivePreview:
                // From API 16 the system preview is opened directly on MyWallpaper; older releases
                // get only the generic live wallpaper chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(this, MyWallpaper.class));
                        // The "type" preference is written as "0" in both branches, and it is
                        // stored before startActivity so it is already in place when the preview
                        // starts.
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                        startActivity(intent);

                    } catch ( Exception e ) {
                        // An exception from the launch, such as no activity handling the action,
                        // is logged and shown to the user as a toast instead of crashing.
                        Log.e("ACTIVTYnotFOUND","Live PreView");
                        Toast.makeText(this, "Preview not available at this moment, please try again later", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // inApp is a static flag on the manager; this screen sets it true here and false in
        // onPause, so it follows whether the screen is in the foreground.
        WebelinxAdManager.inApp = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // The holder is expected to hold only the manager's banner, so its first child is cast to
        // AdView and destroyed to release it.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // When showAd returns false no interstitial appears and the activity finishes here;
        // otherwise finishing waits for onInterstitialClose with the Back type.
        if (WebelinxAdManager.getInstance() != null)
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                System.gc();
                Runtime.getRuntime().gc();
                finish();
            }
    }

    @Override
    public void onInterstitialShow(String typeOfAd) {

    }

    @Override
    public void onInterstitialClose(String typeOfAd) {
        // Only the closing of the Back interstitial ends the screen; other ad types leave it open.
        if (typeOfAd.equalsIgnoreCase(getString(R.string.Back))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void onNativeClicked() {
    }


    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and swapped for a fresh one from the manager; nothing
        // happens if the holder is empty.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }
}
