/*
 * Lists clock widget styles and shows a live preview of the clock with the chosen widget layer.
 * Tapping a list row stores the widget index in the "previewWidgets" preferences, rebuilds the
 * preview from four drawables picked by the stored background, ticks, hands and widget indices,
 * and resets the adapter to that row. The "native" preference key "ADW" is shared with other code:
 * when it reads "1", one list row at nativePosition is not a widget, and taps after it are shifted
 * down by one. Leaving goes through the ad manager's "Forward" interstitial, and a banner is kept
 * in BannerHolder until destroy.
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
import com.quanotra.clock.template.adapter.WidgetAdapter;

/**
 * Registers itself as the ad manager's listener so that the interstitial close and banner click
 * callbacks below are delivered here.
 */
public class ChooseWidgets extends Activity implements WebelinxAdManager.AdManagerListener {
    WidgetAdapter mWidgetAdapter;
    RecyclerView mRecyclerView;
    ImageView imgPreview;
    Bitmap bmpOverlay;
    TextView txtWidgets;
    RelativeLayout BannerHolder;
    ImageView imgBack;
    /**
     * Row index of the non-widget row, read from a string resource; it only affects tap mapping
     * while the "ADW" flag is "1".
     */
    int nativePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_widgets);
        // The new manager is not kept in a field, so every later use goes through getInstance and
        // still checks it for null.
        if(WebelinxAdManager.getInstance()==null)
            new WebelinxAdManager(getApplicationContext());
        BannerHolder = findViewById(R.id.BannerHolder);
        txtWidgets = findViewById(R.id.txtClockWidgets);
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        txtWidgets.setTypeface(tf);
        nativePosition = Integer.parseInt(getString(R.string.native_widgets_position));
        // Clears the flag on each create, so taps map one-to-one to widget indices until the flag
        // is set to "1" again.
        getSharedPreferences("native",MODE_PRIVATE).edit().putString("ADW","0").apply();
        mWidgetAdapter= new WidgetAdapter(ChooseWidgets.this);
        mRecyclerView = findViewById(R.id.recyclerChooseWidgets);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mWidgetAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Example with nativePosition 3 and the flag at "1": a tap on row 2 selects widget
                // 2, a tap on row 3 is ignored, and a tap on row 5 selects widget 4.
                if (Integer.parseInt(getSharedPreferences("native",MODE_PRIVATE).getString("ADW", "0")) == 1) {
                    if (position == nativePosition) {//DO Nothing
                    } else if (position < nativePosition) {
                        OnItemClick(position);
                    }
                    else {
                        OnItemClick(position - 1);
                    }
                } else {
                    OnItemClick(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        imgPreview = findViewById(R.id.imgPreviewWidgets);
        imgBack = findViewById(R.id.imgBackWidget);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SetUpBitmap();
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
    }
    /**
     * Adds the manager's banner once. If there is no manager, it looks the holder up again and
     * empties it, and adds a banner only if an instance exists by the time of the second check.
     */
    private void initBannerAM() {
        if(BannerHolder!=null) {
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
     * Stores position plus one because the drawable names are 1-based, so row 0 maps to
     * "date_interface_1". The preview is rebuilt before the adapter is told which row is selected.
     */
    private void OnItemClick(int position) {

        this.getSharedPreferences("previewWidgets",MODE_PRIVATE).edit().putString("widgets",String.valueOf(position+1)).apply();
        SetUpBitmap();
        mWidgetAdapter.Reset(position);
    }
    /**
     * Each index is stored as a string defaulting to "1". Integer.parseInt runs outside the try
     * block, so a non-numeric stored value throws here instead of showing the toast.
     */
    private void SetUpBitmap(){
        //variables initialization
        int bg;
        int ticks;
        int hands;
        int widgets;
        bg=Integer.parseInt(this.getSharedPreferences("previewBG",MODE_PRIVATE).getString("BG","1"));
        ticks=Integer.parseInt(this.getSharedPreferences("previewTicks",MODE_PRIVATE).getString("ticks","1"));
        hands=Integer.parseInt(this.getSharedPreferences("previewHands",MODE_PRIVATE).getString("hands","1"));
        widgets=Integer.parseInt(this.getSharedPreferences("previewWidgets",MODE_PRIVATE).getString("widgets","1"));
        //decoding bitmap resource
        Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("watch_bg_" + bg, "drawable", getPackageName()));
        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticks, "drawable", getPackageName()));
        Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("date_interface_" + widgets, "drawable", getPackageName()));
        Bitmap bmp4 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_"+hands+"_custom", "drawable", getPackageName()));
        try {
            // The canvas takes its size from the widget layer and its pixel config from the
            // background. Layers are drawn at the origin without scaling, back to front:
            // background, ticks, widgets, then hands.
            bmpOverlay = Bitmap.createBitmap(bmp3.getWidth(), bmp3.getHeight(), bmp1.getConfig());
            Canvas canvas = new Canvas(bmpOverlay);
            canvas.drawBitmap(bmp1, new Matrix(), null);
            canvas.drawBitmap(bmp2, new Matrix(), null);
            canvas.drawBitmap(bmp3, new Matrix(), null);
            canvas.drawBitmap(bmp4, new Matrix(), null);
            imgPreview.setImageBitmap(bmpOverlay);
        } catch (Exception e) {
            Log.e("BITMAP", "Exception = " + e);
            Toast.makeText(this, "Error occurred, please try again later", Toast.LENGTH_LONG).show();
        }
        // Drawing has already copied the pixels into bmpOverlay, so the four source bitmaps can be
        // released; only the overlay stays on screen.
        if (bmp1 != null) {
            bmp1.recycle();
        }
        if (bmp2 != null) {
            bmp2.recycle();
        }
        if (bmp3 != null) {
            bmp3.recycle();
        }
        if (bmp4 != null) {
            bmp4.recycle();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // Expects the holder's first child to be the AdView placed by initBannerAM, and destroys
        // it when the activity goes away.
        if(BannerHolder.getChildCount()>0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }
    @Override
    public void onInterstitialShow(String name) {
    }
    @Override
    public void onInterstitialClose(String name) {
        // The "Forward" interstitial is the one requested by onBackPressed, so closing it finishes
        // the exit that was deferred there.
        if (name.equalsIgnoreCase(getString(R.string.Forward))) {
            if (bmpOverlay != null) {
                bmpOverlay.recycle();
                bmpOverlay = null;
            }
            // Resets the shared flag before leaving, so the next screen that reads it does not
            // inherit this list's shifted mapping.
            getSharedPreferences("native",MODE_PRIVATE).edit().putString("ADW","0").apply();
            finish();
        }
    }
    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {
    }
    @Override
    public void onNativeClicked() {
    }
    @Override
    public void onBannerClicked() {
        // Destroys the clicked banner and puts a fresh one from the manager in its place; nothing
        // happens if the holder is empty.
        if(BannerHolder.getChildCount()>0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The static inApp flag follows foreground state: false while paused, true again in
        // onResume.
        WebelinxAdManager.inApp = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // Registers the listener again on every resume as well as in onCreate.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // Only acts when the holder field is null. After onCreate has run it is already set, so
        // normally no second banner is added here.
        if(BannerHolder==null){
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // showAd returning false means no interstitial was shown, so the overlay is freed and the
        // activity exits at once. Returning true defers the exit to onInterstitialClose. With no
        // manager instance the press has no effect.
        if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Forward))) {
            if (bmpOverlay!= null) {
                bmpOverlay.recycle();
                bmpOverlay = null;
            }
            getSharedPreferences("native",MODE_PRIVATE).edit().putString("ADW","0").apply();
            finish();
        }
    }
    /**
     * Turns raw touches on list rows into click and long-click callbacks with the row's position.
     * onInterceptTouchEvent always returns false, so the list keeps scrolling normally.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true for the up
                    // event of a single tap, which is what triggers onClick below.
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
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // The row is looked up for every intercepted event, but onClick fires only when
                // the detector recognises a completed tap.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            } catch (Throwable t) {
                Toast.makeText(ChooseWidgets.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
    /**
     * Callback pair fed by RecyclerTouchListener; this activity acts only on onClick.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
