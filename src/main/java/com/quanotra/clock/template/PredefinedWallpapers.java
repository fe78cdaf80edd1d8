/*
 * Lists the predefined clocks in a vertical RecyclerView with an AdMob banner below, and turns a
 * tap into a saved clock number followed by the live-wallpaper preview. It creates the shared ad
 * manager if none exists and registers itself as the manager's only listener in onCreate and
 * onResume, so interstitial close events come back here. A back press asks the manager for the
 * Back placement interstitial. The activity then finishes at once if no ad is shown, or in
 * onInterstitialClose after the ad is dismissed. The "ADP" value in the "native" preferences
 * decides whether the list has a non-clock row at nativePosition that shifts the clock numbering.
 */
package com.quanotra.clock.template;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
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
import com.quanotra.clock.template.adapter.PredefinedAdapter;

public class PredefinedWallpapers extends Activity implements WebelinxAdManager.AdManagerListener {

    TextView txtPredefined;
    ImageView imgBack;
    PredefinedAdapter mPredefinedAdapter;
    RecyclerView mRecyclerView;
    RelativeLayout BannerHolder;

    /**
     * The list index of the non-clock row, read from a string resource; parseInt throws if that
     * resource is not a number.
     */
    int nativePosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_predefined_wallpapers);

        if(WebelinxAdManager.getInstance()==null) {
            new WebelinxAdManager(getApplicationContext());
        }

        BannerHolder = findViewById(R.id.BannerHolder);

        txtPredefined = findViewById(R.id.txtPredefinde);
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        txtPredefined.setTypeface(tf);

        nativePosition = Integer.parseInt(getString(R.string.native_predefined_position));

        // Resetting ADP to "0" makes taps use the plain position + 1 mapping until ADP becomes
        // "1".
        getSharedPreferences("native",MODE_PRIVATE).edit().putString("ADP","0").apply();
        // finish() does not end onCreate, so if the adapter cannot be built, the remaining setup
        // still runs with mPredefinedAdapter null.
        try{
            mPredefinedAdapter= new PredefinedAdapter(this);
        }catch (Throwable e){
            Toast.makeText(this,"Something went wrong!",Toast.LENGTH_SHORT).show();
            finish();
        }


        mRecyclerView=findViewById(R.id.recyclerPredefined);
        LinearLayoutManager layoutManager =new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mPredefinedAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Clock numbers are 1-based. With ADP 1 and nativePosition 3, position 2 maps to
                // clock 3, position 3 is ignored, and position 5 maps to clock 5. With ADP 0,
                // position 4 maps to clock 5.
                if (Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADP", "0")) == 1) {
                    // the item at nativePosition is not a clock, so items after it are shifted by one
                    if (position != nativePosition) {
                        if (position < nativePosition) {
                            getSharedPreferences("predefinedClock", MODE_PRIVATE).edit().putString("pClock", String.valueOf(position + 1)).apply();
                        } else {
                            getSharedPreferences("predefinedClock", MODE_PRIVATE).edit().putString("pClock", String.valueOf(position)).apply();
                        }
                        openLivePreview();
                    }
                } else {
                    getSharedPreferences("predefinedClock", MODE_PRIVATE).edit().putString("pClock", String.valueOf(position + 1)).apply();
                    openLivePreview();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        imgBack=findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The manager keeps one listener, so whichever activity registers last receives the
        // interstitial and banner events.
        if(WebelinxAdManager.getInstance()!=null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();

    }

    /**
     * Stores "type" 1 (a predefined clock) and opens the live-wallpaper preview. From Jelly Bean
     * the system preview for this wallpaper's component can be opened directly; older versions
     * only get the general live wallpaper chooser.
     */
    private void openLivePreview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, MyWallpaper.class));
                getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "1").apply();
                startActivity(intent);
            } catch (Exception e) {
                Log.e("ACTIVTYnotFOUND", "Live PreView");
                Toast.makeText(this, "Preview not available at this moment, please try again later", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "1").apply();
            startActivity(intent);
        }
    }

    /**
     * Adds a banner only when the manager exists. If it does not, the holder is re-found and
     * cleared, and nothing is added.
     */
    private void initBannerAM(){
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
            else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        mPredefinedAdapter.Init();
        // Lets showAd display interstitials again while this screen is visible; onPause turns this
        // off.
        WebelinxAdManager.inApp=true;
        if(WebelinxAdManager.getInstance()!=null) {
            // Registers again because another activity may have taken the single listener slot
            // while this one was paused.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // A new banner is built here only when the holder reference was lost. Otherwise the banner
        // from onCreate stays in place.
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
        WebelinxAdManager.inApp=false;
    }

    public interface ClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // Child 0 is cast to AdView because banners from the manager are the only views this class
        // adds to the holder.
        if(BannerHolder.getChildCount()>0){
            AdView adView =(AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }

    /**
     * When showAd returns true, the interstitial is on screen and finishing waits for
     * onInterstitialClose. When it returns false, the activity finishes now. With no manager, the
     * press does nothing.
     */
    @Override
    public void onBackPressed() {
        if(WebelinxAdManager.getInstance()!=null){
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                getSharedPreferences("native",MODE_PRIVATE).edit().putString("ADP","0").apply();
                System.gc();
                Runtime.getRuntime().gc();
                finish();
            }
        }

    }

    @Override
    public void onInterstitialShow(String value) {

    }

    @Override
    public void onInterstitialClose(String value) {
        // Only the close event for the Back placement finishes the activity. The string is
        // compared case-insensitively with the one passed to showAd.
        if(value.equalsIgnoreCase(getString(R.string.Back))){
            getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADP","0").apply();
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(NativeContentAd ad) {

    }

    @Override
    public void onBannerClicked() {
        // Destroys the banner that was opened and puts a freshly loaded one in its place.
        if(BannerHolder.getChildCount()>0){
            AdView adView =(AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance()!=null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }

        }
    }

    /**
     * Turns raw touches into item taps and long presses through a GestureDetector. Returning true
     * from onSingleTapUp makes onTouchEvent report the tap-up, which is when onClick fires.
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
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            }catch (Throwable e1){
                Toast.makeText(PredefinedWallpapers.this,"Something went wrong!",Toast.LENGTH_SHORT).show();
                finish();
            }
            // Returning false never takes the gesture away from the RecyclerView, so scrolling
            // keeps working.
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
