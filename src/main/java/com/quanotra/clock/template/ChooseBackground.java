/*
 * Shows a list of clock backgrounds and a preview that stacks four layers: background, ticks, date
 * interface and hands. Each layer's number is read from its own preferences file. A tap is caught
 * by RecyclerTouchListener, and a gesture detector confirms it was a single tap. The row is then
 * mapped to a background index, with the native ad row in "native"/"ADB" skipped. OnItemClick
 * saves the 1-based choice to "previewBG"/"BG", redraws the preview and tells the adapter which
 * item is now selected. Leaving the screen depends on the interstitial named by R.string.Forward.
 * Finishing happens either in onBackPressed, when no ad was shown, or in onInterstitialClose after
 * the ad closes.
 */
package com.quanotra.clock.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.quanotra.clock.template.Manager.WebelinxAdManager;
import com.quanotra.clock.template.adapter.BackgroundAdapter;

/**
 * Lets the user pick a clock background from a list and shows a layered preview of the whole clock
 * face. It also hosts banner and interstitial ads through the shared ad manager.
 */
public class ChooseBackground extends Activity implements WebelinxAdManager.AdManagerListener {
    TextView txtBackground;
    RelativeLayout BannerHolder;
    ImageView imgPreview, imgBack;
    RecyclerView mRecyclerView;
    BackgroundAdapter mBackgroundAdapter;
    /**
     * Row index of the native ad in the list, read from a string resource in onCreate; it stays 0
     * until then.
     */
    int nativePosition = 0;
    /**
     * The composited preview shown in imgPreview. Each SetUpBitmap call replaces it, and it is
     * recycled and set to null just before the screen finishes.
     */
    Bitmap bmpOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);
        // An ad manager is created only when getInstance returns null; every later use still
        // checks getInstance for null first.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext());

        BannerHolder = findViewById(R.id.BannerHolder);

        txtBackground = findViewById(R.id.txtClockBackground);
        // The font file's path inside assets comes from a string resource, so a missing asset
        // makes createFromAsset fail while the screen is being created.
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        txtBackground.setTypeface(tf);

        // This is the list row the native ad occupies once it has loaded. It is used to map tapped
        // rows back to background indices.
        nativePosition = Integer.parseInt(getString(R.string.native_bg_position));
        // Clears the flag that says a native ad row is present. Until something sets it to "1",
        // tapped positions map one-to-one to background items.
        getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADB", "0").apply();

        mBackgroundAdapter = new BackgroundAdapter(this);
        mRecyclerView = findViewById(R.id.recyclerChooseBackground);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mBackgroundAdapter);
        // Taps reach the ClickListener below through RecyclerTouchListener, which passes the
        // tapped child's position in the list.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // With a native ad row at nativePosition, taps on that row are ignored and rows
                // after it shift down by one. For example, with nativePosition 3, tapping row 5
                // selects background item 4.
                if (Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADB", "0")) == 1)
                {
                    if (position != nativePosition)
                    {
                        Log.e("TAG", String.valueOf(position) + " BG");
                        if (position < nativePosition)
                            OnItemClick(position);
                        else
                            OnItemClick(position -1);
                    }
                }
                else
                    OnItemClick(position);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        imgPreview = findViewById(R.id.imgPreviewBackground);
        imgBack = findViewById(R.id.imgBackBackground);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Drawing once here means the screen opens showing the choices already saved, before any
        // row is tapped.
        SetUpBitmap();

        // Registering here routes interstitial callbacks, above all onInterstitialClose, to this
        // screen.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
    }


    /**
     * Puts the manager's banner into BannerHolder when the holder view exists. The else branch
     * finds and clears the holder again, and adds a banner only if getInstance is now non-null.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            // Get a banner ad from the ad manager
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    /**
     * Positions are 0-based but drawable names start at 1, so item 0 is stored as "1" and loads
     * "watch_bg_1".
     */
    private void OnItemClick(int position) {
        getSharedPreferences("previewBG", MODE_PRIVATE).edit().putString("BG", String.valueOf(position + 1)).apply();
        // apply updates the in-memory preferences at once, so SetUpBitmap already reads the new BG
        // value even though the disk write happens later.
        SetUpBitmap();
        // The preview is redrawn first, then the adapter is given the 0-based item so it can move
        // its selection mark.
        mBackgroundAdapter.Reset(position);

    }

    /**
     * Builds drawable names from four stored numbers, each defaulting to "1" when nothing is
     * saved. For example, BG "2", ticks "3", widgets "1" and hands "1" load watch_bg_2, ticks_c3,
     * date_interface_1 and hands_1_custom. A stored value that is not a whole number makes
     * parseInt throw here, before the try.
     */
    private void SetUpBitmap() {
        int bg = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "1"));
        int ticks = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("ticks", "1"));
        int hands = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("hands", "1"));
        int widgets = Integer.parseInt(getSharedPreferences("previewWidgets", MODE_PRIVATE).getString("widgets", "1"));

        // If a drawable name is not found, getIdentifier gives 0. Any layer that decodes to null
        // then throws on its first use inside the try below.
        Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("watch_bg_" + bg, "drawable", getPackageName()));
        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticks, "drawable", getPackageName()));
        Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("date_interface_" + widgets, "drawable", getPackageName()));
        Bitmap bmp4 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + hands + "_custom", "drawable", getPackageName()));

        try {
            // The output uses the date-interface layer's size and the background's pixel config.
            // Each layer is drawn at the origin with an identity matrix, so layers are neither
            // scaled nor centred.
            bmpOverlay = Bitmap.createBitmap(bmp3.getWidth(), bmp3.getHeight(), bmp1.getConfig());
            Canvas c = new Canvas(bmpOverlay);
            // Draw order sets stacking: background at the bottom, then ticks and the date
            // interface, with the hands painted last on top.
            c.drawBitmap(bmp1, new Matrix(), null);
            c.drawBitmap(bmp2, new Matrix(), null);
            c.drawBitmap(bmp3, new Matrix(), null);
            c.drawBitmap(bmp4, new Matrix(), null);
            imgPreview.setImageBitmap(bmpOverlay);
        }
        catch (Exception e)
        {
            Log.e("BITMAP", "Exception = " + e);
            Toast.makeText(this, "Error occurred, please try again later", Toast.LENGTH_LONG).show();
        }

        // The drawn pixels now live in bmpOverlay, so the four decoded sources are recycled at
        // once instead of being held until garbage collection.
        if (bmp1 != null)
            bmp1.recycle();

        if (bmp2 != null)
            bmp2.recycle();

        if (bmp3 != null)
            bmp3.recycle();

        if (bmp4 != null)
            bmp4.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager's static inApp flag is true while this screen is in the foreground; onPause
        // sets it back to false.
        WebelinxAdManager.inApp = true;

        // Interceptor for interstitial ad callbacks.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        // The holder is normally found in onCreate, so this refill runs only when the field is
        // still null at resume.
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
    public void onDestroy() {
        super.onDestroy();
        //Recommend destroy our memory.
        System.gc();
        Runtime.getRuntime().gc();
        // The holder's first child is cast to AdView, so a banner from getBanner that is not an
        // AdView would throw ClassCastException here.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onBackPressed()
    {
        if (WebelinxAdManager.getInstance() != null)
        {
            //Check whether interstitial ad was shown or not.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Forward)))
            {
                //Callback is executed if ad is NOT shown
                if (bmpOverlay != null)
                {
                    bmpOverlay.recycle();
                    bmpOverlay = null;
                }
                getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADB", "0").apply();
                finish();
            }
        }
    }

    // In App Common Ad Callback
    @Override
    public void onInterstitialShow(String name) {

    }

    @Override
    public void onInterstitialClose(String name) {
        // Only the Forward interstitial finishes this screen, with the same cleanup as a back
        // press that shows no ad; closes under any other name are ignored.
        if (name.equalsIgnoreCase(getString(R.string.Forward))) {
            if (bmpOverlay != null)
            {
                bmpOverlay.recycle();
                bmpOverlay = null;
            }
            getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADB", "0").apply();
            finish();
        }
    }

    @Override
    public void onNativeLoaded(NativeContentAd ad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one from the manager. If the
        // holder is empty, nothing happens.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    /**
     * Receives the tapped or long-pressed child view and its list position from
     * RecyclerTouchListener.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Feeds every intercepted touch to a GestureDetector. Because onSingleTapUp returns true,
     * onTouchEvent returns true on the lifting event of a tap, and only then does onClick fire for
     * the child under the finger. Long presses go to onLongClick through onLongPress.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Any Throwable from the click handling, including the background selection it
            // triggers, shows a toast and finishes the activity instead of crashing.
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            }
            catch (Throwable f)
            {
                Toast.makeText(ChooseBackground.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
            }
            // Returning false means the listener never takes over the gesture, so the RecyclerView
            // still scrolls and children still get their touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
