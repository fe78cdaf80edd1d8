/*
 * Lets the user drag the composed clock face over a background scaled to the screen, and saves
 * where it sits. SetUpBitmap decodes the background, ticks, widget and hands drawables named by
 * stored indices, scales them all by one ratio from CheckDimensions, and sets the background on
 * the layout. It stacks the other three into the draggable preview, placed by margins from the
 * saved "MY_PREF" X and Y or at screen centre. The back icon saves the position and then calls
 * onBackPressed, which compares the saved and current positions. If they differ it opens
 * DialogExit, whose Yes leaves without saving; every exit goes through the ad manager's "Forward"
 * interstitial.
 */
package com.quanotra.clock.template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.quanotra.clock.template.Manager.WebelinxAdManager;
import com.quanotra.clock.template.helper.DialogClickListener;
import com.quanotra.clock.template.helper.DialogExit;

public class ClockPosition extends Activity implements DialogClickListener, WebelinxAdManager.AdManagerListener {
    RelativeLayout background, BannerHolder;
    ImageView imgClockPreview;
    /**
     * Offset from the finger's raw position to the preview's top-left, captured on ACTION_DOWN so
     * the preview keeps its grab point while dragged.
     */
    int delX, delY;
    DisplayMetrics metrics;
    ImageView imgBack;
    DialogExit dialogExit;
    Button btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_position);
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext());
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        BannerHolder = findViewById(R.id.BannerHolder);
        background = findViewById(R.id.activity_clock_position);
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        TextView textView = findViewById(R.id.txtClockPosition);
        textView.setTypeface(tf);
        btnReset = findViewById(R.id.btnReset);
        btnReset.setTypeface(tf);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centres with integer division. For example, on a 1080-pixel-wide screen a
                // 400-pixel view gets X = 540 - 200 = 340. Y is centred the same way; nothing is
                // saved until the back icon is used.
                imgClockPreview.setX(metrics.widthPixels / 2 - imgClockPreview.getWidth() / 2);
                imgClockPreview.setY(metrics.heightPixels / 2 - imgClockPreview.getHeight() / 2);
            }
        });
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates are truncated to int and written in two separate edits;
                // onBackPressed compares against the same truncation.
                ClockPosition.this.getSharedPreferences("MY_PREF",MODE_PRIVATE).edit().putInt("X",(int)imgClockPreview.getX()).apply();
                ClockPosition.this.getSharedPreferences("MY_PREF",MODE_PRIVATE).edit().putInt("Y",(int)imgClockPreview.getY()).apply();
                onBackPressed();
            }
        });
        imgClockPreview = findViewById(R.id.imgClockPreview);
        // Catches OutOfMemoryError as well as exceptions, since decoding and scaling four
        // full-size drawables can run out of memory.
        try
        {
            SetUpBitmap();
        }
        catch (Exception | OutOfMemoryError exception)
        {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
        imgClockPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen-based, so the offset stays valid while the
                        // view moves under the finger.
                        delX = (int) (imgClockPreview.getX() - event.getRawX());
                        delY = (int) (imgClockPreview.getY() - event.getRawY());
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only logs the released position; the position is saved solely by the
                        // back icon.
                        Log.e("TAG", String.valueOf(imgClockPreview.getX() + delX));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each axis is checked on its own. A move that would put the left edge at
                        // or below 0, or at or beyond screen width minus view width, leaves X
                        // unchanged while Y may still move.
                        if ((event.getRawX() + delX) < (metrics.widthPixels - imgClockPreview.getWidth()) && (event.getRawX() + delX) > 0){
                            imgClockPreview.setX(event.getRawX() + delX);
                            }

                        if ((event.getRawY() + delY) < (metrics.heightPixels - imgClockPreview.getHeight()) && (event.getRawY() + delY) > 0) {
                            imgClockPreview.setY(event.getRawY() + delY);
                            }

                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, which is required for the MOVE and UP
                // events of the gesture to reach this listener.
                return true;
            }
        });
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
     * Stored indices default to "1" and pick drawables by name. Here the background comes from
     * "bg" + index and fills the layout, instead of being drawn into the overlay as in the widget
     * picker.
     */
    private void SetUpBitmap() {
        Bitmap bmp1, bmp2, bmp3, bmp4;
        int bg = Integer.parseInt(this.getSharedPreferences("previewBG",MODE_PRIVATE).getString("BG","1"));
        int ticks = Integer.parseInt(this.getSharedPreferences("previewTicks",MODE_PRIVATE).getString("ticks","1"));
        int hands = Integer.parseInt(this.getSharedPreferences("previewHands",MODE_PRIVATE).getString("hands","1"));
        int widgets = Integer.parseInt(this.getSharedPreferences("previewWidgets",MODE_PRIVATE).getString("widgets","1"));
        bmp1 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + bg, "drawable", getPackageName()));
        bmp2 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticks, "drawable", getPackageName()));
        bmp3 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("date_interface_" + widgets, "drawable", getPackageName()));
        bmp4 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + hands + "_custom", "drawable", getPackageName()));
        // A ratio of 1 means no scaling. Any other ratio applies to all four layers, so ticks,
        // widgets and hands stay aligned with one another and in proportion to the background.
        float ratio = CheckDimensions(bmp1.getWidth(), bmp1.getHeight(), metrics.widthPixels, metrics.heightPixels);
        if (ratio != 1) {
            bmp1 = Bitmap.createScaledBitmap(bmp1, (int) (bmp1.getWidth() * ratio), (int) (bmp1.getHeight() * ratio), true);
            bmp2 = Bitmap.createScaledBitmap(bmp2, (int) (bmp2.getWidth() * ratio), (int) (bmp2.getHeight() * ratio), true);
            bmp4 = Bitmap.createScaledBitmap(bmp4, (int) (bmp4.getWidth() * ratio), (int) (bmp4.getHeight() * ratio), true);
            bmp3 = Bitmap.createScaledBitmap(bmp3, (int) (bmp3.getWidth() * ratio), (int) (bmp3.getHeight() * ratio), true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground needs API 16; on older versions the layout simply gets no background
            // image.
            background.setBackground(new BitmapDrawable(bmp1));
        }
        // The overlay is a transparent ARGB_8888 canvas the size of the widget layer. Ticks,
        // widgets and hands are drawn at its origin.
        Bitmap bmpOverlay = Bitmap.createBitmap(bmp3.getWidth(), bmp3.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpOverlay);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        canvas.drawBitmap(bmp3, new Matrix(), null);
        canvas.drawBitmap(bmp4, new Matrix(), null);
        imgClockPreview.setImageBitmap(bmpOverlay);
        // The defaults centre the overlay using its bitmap size, because the view has not been
        // laid out yet and its width is still unknown.
        int x = this.getSharedPreferences("MY_PREF",MODE_PRIVATE).getInt("X", metrics.widthPixels / 2 - bmpOverlay.getWidth() / 2);
        int y = this.getSharedPreferences("MY_PREF",MODE_PRIVATE).getInt("Y", metrics.heightPixels / 2 - bmpOverlay.getHeight() / 2);
        // Position is applied as left and top margins inside the RelativeLayout; later drags move
        // the view with setX and setY.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        imgClockPreview.setLayoutParams(layoutParams);
        // the background bitmap stays in use by the background drawable
        bmp2.recycle();
        // The ticks, widgets and hands bitmaps can be recycled because they were copied into the
        // overlay when drawn.
        bmp3.recycle();
        bmp4.recycle();
    }
    /**
     * Picks one scale factor for the background against the screen. When both sides are larger or
     * both smaller, the larger of the two side ratios is used, so the image covers the screen in
     * both directions. For example, 1080x1920 on 720x1280 gives 0.667, and 500x800 on 720x1280
     * gives max(1.44, 1.6) = 1.6, i.e. 800x1280. When only the width exceeds the screen, height
     * decides: 800x1000 on 720x1280 gives 1.28. An exact match returns 1.
     */
    private float CheckDimensions(int Bw, int Bh, int Sw, int Sh) {
        float ratio = 1;
        if ((Bw >= Sw) && (Bh >= Sh)) {
            float r1 = (float) Sw / Bw;
            float r2 = (float) Sh / Bh;
            ratio = Math.max(r1, r2);
        } else if (Bw <= Sw && (Bh <= Sh)) {
            float r1 = (float) Sw / Bw;
            float r2 = (float) Sh / Bh;
            ratio = Math.max(r1, r2);
        } else if (Bw > Sw && (Bh <= Sh)) {
            ratio = (float) Sh / Bh;
        } else if (Bh > Sh && (Bw <= Sw)) {
            ratio = (float) Sw / Bw;
        }
        return ratio;
    }
    @Override
    public void onBackPressed() {
        // Compares the saved position, or the centre default, with the current one truncated to
        // int as the back icon saves it; when they differ the discard dialog is shown.
        if (ClockPosition.this.getSharedPreferences("MY_PREF",MODE_PRIVATE).getInt("X", metrics.widthPixels / 2 - imgClockPreview.getWidth() / 2) == (int) imgClockPreview.getX() && ClockPosition.this.getSharedPreferences("MY_PREF",MODE_PRIVATE).getInt("Y", metrics.heightPixels / 2 - imgClockPreview.getHeight() / 2) == (int) imgClockPreview.getY())
        {
            // showAd returning false exits now; true defers finish to onInterstitialClose; with no
            // manager instance nothing happens.
            if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Forward))) {
                finish();
            }
        } else {
            // This activity is passed as the click listener, so the dialog's buttons arrive in
            // onDialogButtonClick.
            dialogExit = new DialogExit(this, this);
            dialogExit.show();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }
    @Override
    public void onDialogButtonClick(View view) {
        switch (view.getId()) {
            // Yes exits without writing X and Y, so the unsaved drag is discarded; the exit still
            // goes through the "Forward" interstitial.
            case R.id.bntYes:
                dialogExit.dismiss();
                if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Forward))) {
                    finish();
                }
                break;
            // No only closes the dialog and keeps the preview where it was dragged.
            case R.id.bntNo:
                dialogExit.dismiss();
                break;
            default:
                break;
        }


    }
    @Override
    public void onInterstitialShow(String name) {
    }
    @Override
    public void onInterstitialClose(String name) {
        // Completes an exit that onBackPressed or the dialog deferred by showing the "Forward"
        // interstitial.
        if (name.equalsIgnoreCase(getString(R.string.Forward))) {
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
    public void onDestroy() {
        super.onDestroy();
        // Expects the holder's first child to be the AdView added by initBannerAM, and destroys it
        // along with the activity.
        if(BannerHolder.getChildCount()>0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }
}
