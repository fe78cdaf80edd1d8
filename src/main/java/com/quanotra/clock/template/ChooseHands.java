/*
 * Lets the user pick clock hands from a vertical list and redraws a layered preview of the watch
 * face after each pick, keeping the choice in shared preferences. onCreate wires the list, the
 * touch detection, the preview and the banner. A tap flows from RecyclerTouchListener to the
 * ClickListener callback, which shifts the row index when the "ADH" flag in the "native"
 * preferences reads 1. OnItemClick then saves the pick and redraws through SetUpBitmap. Leaving
 * happens either in onBackPressed or, after an interstitial, in onInterstitialClose, and each path
 * recycles the preview and resets "ADH" to "0".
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
import com.quanotra.clock.template.adapter.HandsAdapter;

public class ChooseHands extends Activity implements WebelinxAdManager.AdManagerListener {
    TextView txtHands;
    RelativeLayout BannerHolder;
    ImageView imgPreview, imgBack;
    RecyclerView mRecyclerView;
    HandsAdapter mHandsAdapter;
    /**
     * Row index that taps skip while "ADH" reads 1; onCreate loads it from a string resource. Rows
     * after it are shifted down by one.
     */
    int nativePosition = 0;
    /**
     * Composite preview owned by this screen. SetUpBitmap replaces it, and it is recycled only on
     * exit.
     */
    Bitmap  bmpOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_hands);
        // A manager is made here only when getInstance() returns null, so the listener and banner
        // calls below have one to use.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext());

        txtHands = findViewById(R.id.txtClockHands);
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        txtHands.setTypeface(tf);

        // The resource is parsed as an integer, so a value that is not digits makes onCreate throw
        // NumberFormatException.
        nativePosition = Integer.parseInt(getString(R.string.native_hands_position));
        // Every visit starts with "ADH" at "0", so a tap uses its row index unchanged until the
        // flag becomes 1.
        getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADH", "0").apply();

        mHandsAdapter = new HandsAdapter(this);
        mRecyclerView = findViewById(R.id.recyclerChooseHands);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHandsAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Example with nativePosition 2 and "ADH" at 1: row 0 saves hands "1", row 2 is
                // ignored, and row 4 calls OnItemClick(3), saving "4". With "ADH" at 0, row 4
                // saves "5".
                if (Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADH", "0")) == 1)
                {
                    if (position != nativePosition)
                    {
                        Log.e("TAG", String.valueOf(position) + " HANDS");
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

        imgPreview = findViewById(R.id.imgPreviewHands);
        imgBack = findViewById(R.id.imgBackHands);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The preview is drawn once at startup from the stored choices, before any tap.
        SetUpBitmap();

        // Makes this activity the target of ad callbacks, so onInterstitialClose is told when the
        // Forward interstitial closes.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        // The holder is looked up here, just before initBannerAM, which adds a banner only when
        // the holder is not null.
        BannerHolder = findViewById(R.id.BannerHolder);
        initBannerAM();
    }

    /**
     * Puts a manager banner into BannerHolder. Without a manager instance, it looks the holder up
     * again, empties it and checks the instance a second time, so no banner is added.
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

    private void OnItemClick(int position) {
        // Saved one-based because SetUpBitmap puts the number into a drawable name; for example,
        // position 2 is saved as "3" and loads hands_3_custom.
        getSharedPreferences("previewHands", MODE_PRIVATE).edit().putString("hands", String.valueOf(position + 1)).apply();
        SetUpBitmap();
        // The adapter is given the zero-based index, while the preference holds the one-based
        // value.
        mHandsAdapter.Reset(position);
    }

    /**
     * Reads all four preview preferences, each "1" when missing, and loads drawables by built
     * name. For example, bg 1, ticks 2, widgets 3 and hands 2 give watch_bg_1, ticks_c2,
     * date_interface_3 and hands_2_custom.
     */
    private void SetUpBitmap() {
        int bg = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "1"));
        int ticks = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("ticks", "1"));
        int hands = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("hands", "1"));
        int widgets = Integer.parseInt(getSharedPreferences("previewWidgets", MODE_PRIVATE).getString("widgets", "1"));

        Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("watch_bg_" + bg, "drawable", getPackageName()));
        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticks, "drawable", getPackageName()));
        Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("date_interface_" + widgets, "drawable", getPackageName()));
        Bitmap bmp4 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + hands + "_custom", "drawable", getPackageName()));

        try {
            // The result uses the date interface bitmap's width and height with the background's
            // config. Background, ticks, date interface and hands are painted at the origin in
            // that order, each over the previous.
            bmpOverlay = Bitmap.createBitmap(bmp3.getWidth(), bmp3.getHeight(), bmp1.getConfig());
            Canvas c = new Canvas(bmpOverlay);
            c.drawBitmap(bmp1, new Matrix(), null);
            c.drawBitmap(bmp2, new Matrix(), null);
            c.drawBitmap(bmp3, new Matrix(), null);
            c.drawBitmap(bmp4, new Matrix(), null);
            imgPreview.setImageBitmap(bmpOverlay);
        }
        catch (Exception e)
        {
            // A failure while composing is logged and shown as a long toast; the screen stays
            // open.
            Log.e("BITMAP", "Exception = " + e);
            Toast.makeText(this, "Error occurred, please try again later", Toast.LENGTH_LONG).show();
        }


        // Recycling the sources is done after drawing, because their pixels already live in
        // bmpOverlay. The null checks skip any source that failed to decode.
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
    public void onDestroy() {
        super.onDestroy();
        //Recommend destroy our memory.
        System.gc();
        Runtime.getRuntime().gc();
        // The holder's first child is treated as the AdView from initBannerAM and destroyed
        // together with the activity.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the manager's static inApp flag while this screen is not in the foreground;
        // onResume sets it back to true.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;

        // Interceptor for interstitial ad callbacks.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        // A new banner is created here only when the holder reference is null.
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
    public void onBackPressed()
    {
        // When showAd reports that the Forward interstitial appeared, finishing is left to
        // onInterstitialClose; otherwise the preview is recycled and the screen closes here.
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
                // The same reset happens in onInterstitialClose, so "ADH" ends at "0" however the
                // screen closes.
                getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADH", "0").apply();
                finish();
            }
        }
    }

    @Override
    public void onInterstitialShow(String name) {

    }

    @Override
    public void onInterstitialClose(String name) {
        // Closes only for the Forward interstitial, compared ignoring case; other names leave the
        // screen open.
        if (name.equalsIgnoreCase(getString(R.string.Forward))) {
            if (bmpOverlay != null)
            {
                bmpOverlay.recycle();
                bmpOverlay = null;
            }
            getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADH", "0").apply();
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
        // On a banner click, the current AdView is destroyed and a new banner is requested; an
        // empty holder is left alone.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    /**
     * Reports row taps and long presses from the touch listener, with the row's adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Detects single taps on list rows through a GestureDetector without taking events away from
     * the RecyclerView.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // This true return is what makes gestureDetector.onTouchEvent answer true at
                    // the end of a single tap, which triggers onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is forwarded to onLongClick, which does nothing here.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            try
            {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Because of the short-circuit, the detector is fed only events over a row;
                // touches on empty space never reach it.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            }
            catch (Throwable f)
            {
                // An error thrown while handling a tap ends the screen after a short toast.
                Toast.makeText(ChooseHands.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
            }
            // Always false, so the list still scrolls and its rows still receive touches.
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
