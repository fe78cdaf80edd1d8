/*
 * Runs an Android live wallpaper that draws an analog clock with a day-of-month label over a
 * background that swaps between two images on every frame. SetBitmaps picks drawable resources by
 * numbers kept in shared preferences, scales them all by one factor from CheckDimensions and fixes
 * the clock position. A Handler loop calls Draw and reschedules itself on 500 ms boundaries while
 * the wallpaper is visible, and the visibility and surface callbacks start and stop that loop. The
 * engine fields (bitmaps, screen size, clock centre, the swap flag) are shared by these methods,
 * so SetBitmaps must run before Draw can paint anything. A battery receiver stores the charge
 * level, and a double tap can start the MainScreen activity.
 */
package com.quanotra.clock.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.util.Calendar;

public class MyWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh engine, so every engine keeps its own bitmaps, position and
        // update loop.
        return new MyWallpaperEngine();
    }

    public class MyWallpaperEngine extends Engine {

        //Hands bmps
        Bitmap minuteHand;
        Bitmap hourHand;
        Bitmap secondsHand;
        //bg bmps
        Bitmap backgroundImage;
        /**
         * Second background; Draw alternates between backgroundImage and backgroundImage1 on each
         * frame, steered by change.
         */
        Bitmap backgroundImage1;
        //clock ticks
        Bitmap backgroundClock;
        Bitmap bolt;

        /**
         * Drawn centred on the clock centre beneath the hands; dayOfMonth is the two-digit text
         * refreshed at the start of every Draw.
         */
        Bitmap date;
        String dayOfMonth;
        /**
         * Stays 100 until the first battery broadcast arrives, then holds the "level" extra.
         */
        int batteryLevel = 100;
        /**
         * Clock centre, set in SetBitmaps as the clock's top-left corner plus half of clockWidth;
         * the hands and date are placed around it.
         */
        int centerX, centerY;
        int clockWidth;
        /**
         * Top-left corner of the clock face; DrawClockBackground reads x and y both being -1 as
         * "centre it on the screen".
         */
        int x, y;

        Paint textPaint, handsPaint;
        /**
         * Screen size read from stored preferences in onSurfaceChanged rather than from the
         * callback arguments; both default to 1.
         */
        int width;
        int height;
        /**
         * Flipped on every Draw, so at the 500 ms rate each background image stays up for half a
         * second.
         */
        boolean change = false;
        GestureDetector mGestureDetector;

        /**
         * Frame interval in milliseconds, also the grid the next frame is aligned to.
         */
        long updateRate = 500;

        Handler update;
        static final int MSG_UPDATE_TIME = 0;

        /**
         * Registered on the application context in the constructor and unregistered in onDestroy;
         * a missing "level" extra gives 0.
         */
        private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                batteryLevel = intent.getIntExtra("level", 0);
                Log.e("TAG",String.valueOf(batteryLevel));
            }
        };

        /**
         * Resets the "c" counter in "cc" to 1, so onVisibilityChanged reloads the bitmaps on the
         * first three visible events after the engine is built.
         */
        MyWallpaperEngine() {
            SharedPreferences.Editor editor = getSharedPreferences("cc", MODE_PRIVATE).edit();
            editor.putString("c", "1");
            editor.apply();
            // register
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the
            // current level straight away.
            getApplicationContext().registerReceiver(mBatInfoReceiver, filter);

            mGestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
            // A Handler made without a Looper argument runs its messages on the thread that
            // created the engine.
            update = new Handler() {
                /*
                 * handle message: if it time to update time then update surface
                 * view else do nothing
                 */
                @Override
                public void handleMessage(Message message) {
                    // handle message id
                    if (message.what == MSG_UPDATE_TIME) {
                        // update surface
                        Draw();
                        // Reschedules only while visible; once hidden the loop ends and
                        // onVisibilityChanged starts it again.
                        if (isVisible()) {
                            long time = System.currentTimeMillis();
                            // Aligns the next frame to the next multiple of updateRate: at time
                            // 1234 ms, 1234 % 500 = 234, so the delay is 266 and the frame fires
                            // at 1500. The delay is always between 1 and 500, never 0.
                            long delay = updateRate - (time % updateRate);
                            update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delay);
                        }
                    }
                }
            };
        }

        /**
         * Paints one frame: clear, centred background, clock face, date, then hands. Every
         * Throwable is caught, so a failed frame (for instance before any bitmaps are loaded) is
         * only logged and the loop goes on.
         */
        private void Draw() {
            try {
                dayOfMonth = getDate();
                SurfaceHolder holder = getSurfaceHolder();
                Canvas c = null;

                try {
                    // lockCanvas can return null when the surface is not ready; then nothing is
                    // drawn and nothing is unlocked.
                    c = holder.lockCanvas();
                    if (c != null) {
                        // CLEAR mode wipes the previous frame's pixels before anything new is
                        // drawn.
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        if (change) {
                            Matrix matrix = new Matrix();
                            // Centring offset (screen - bitmap) / 2 turns negative when the bitmap
                            // is bigger: width 1080 and bitmap 1200 give -60, cropping 60 px on
                            // each side. Integer division drops odd halves.
                            matrix.setTranslate((width - backgroundImage.getWidth()) / 2, (height - backgroundImage.getHeight()) / 2);
                            c.drawBitmap(backgroundImage, matrix, handsPaint);
                            change = false;
                        } else {
                            Matrix matrix = new Matrix();
                            matrix.setTranslate((width - backgroundImage1.getWidth()) / 2, (height - backgroundImage1.getHeight()) / 2);
                            c.drawBitmap(backgroundImage1, matrix, handsPaint);
                            change = true;
                        }

                        // Draw order sets stacking: the face goes over the background, the date
                        // over the face, and the hands over everything.
                        DrawClockBackground(c);
                        DrawDate(c);
                        DrawMainClockHands(c);
                    }
                } finally {
                    // Posts only a canvas that was really locked, and the finally block does it
                    // even when one of the draw calls throws.
                    if (c != null)
                        holder.unlockCanvasAndPost(c);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // All events, the down event included, must reach the detector or double taps are not
            // recognised.
            mGestureDetector.onTouchEvent(event);
        }

        /**
         * Draws the date bitmap centred on the clock centre, then the dayOfMonth text centred
         * inside a box below the centre.
         */
        private void DrawDate(Canvas c) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(centerX - date.getWidth() / 2, centerY - date.getHeight() / 2);
            c.drawBitmap(date, matrix, handsPaint);

            //Draw day
            RectF dayBox = new RectF(centerX - width / 12, (float) (0.625 * backgroundClock.getHeight() / 2.0 + centerY), centerX + width / 12, (float) (0.875 * backgroundClock.getHeight() / 2.0 + centerY));
            // Text size is two-thirds of the box height, 66.7 px for the 100 px box above,
            // replacing the 35 set in InitPaint.
            textPaint.setTextSize(dayBox.height() * 2 / 3);

            Rect textBounds = new Rect();
            textPaint.getTextBounds(dayOfMonth, 0, dayOfMonth.length(), textBounds);
            // Horizontal centring uses the measured advance width; the baseline sits at the box
            // centre plus half the glyph-bounds height, so the digits come out roughly centred
            // vertically.
            c.drawText(dayOfMonth, dayBox.centerX() - textPaint.measureText(dayOfMonth) / 2, dayBox.centerY() + (textBounds.bottom - textBounds.top) / 2, textPaint);
        }

        /**
         * Places the clock face at (x, y), or centres it on the screen when both are -1.
         */
        private void DrawClockBackground(Canvas canvas) {
            Matrix matrix = new Matrix();
            if (x == -1 && y == -1)
                matrix.setTranslate((width - backgroundClock.getWidth()) / 2, (height - backgroundClock.getHeight()) / 2);
            else matrix.setTranslate(x, y);
            canvas.drawBitmap(backgroundClock, matrix, handsPaint);
        }

        /**
         * Each hand is turned about its own bitmap centre, then moved so that centre lands on
         * (centerX, centerY). At 3:40 the hour angle is 3 * 30 + 40 * 0.5 = 110 degrees and the
         * minute angle is 40 * 6 = 240. The minute hand steps once a minute and the seconds hand
         * once a second.
         */
        private void DrawMainClockHands(Canvas canvas) {
            Calendar calendar = Calendar.getInstance();
            Matrix matrix = new Matrix();
            // HOUR runs 0–11, so the angle tops out at 11 * 30 + 59 * 0.5 = 359.5 and the % 360
            // never changes it.
            matrix.postRotate((float) (calendar.get(Calendar.HOUR) * 30 + calendar.get(Calendar.MINUTE) * 0.5) % 360, hourHand.getWidth() / 2, hourHand.getHeight() / 2);
            matrix.postTranslate(centerX - hourHand.getWidth() / 2, centerY - hourHand.getHeight() / 2);
            canvas.drawBitmap(hourHand, matrix, handsPaint);

            Matrix matrix1 = new Matrix();
            // Integer angle from 0 to 354 degrees, with no fractional part from the seconds.
            matrix1.postRotate((calendar.get(Calendar.MINUTE)) * 6 % 360, minuteHand.getWidth() / 2, minuteHand.getHeight() / 2);
            matrix1.postTranslate(centerX - minuteHand.getWidth() / 2, centerY - minuteHand.getHeight() / 2);
            canvas.drawBitmap(minuteHand, matrix1, handsPaint);

            Matrix matrix2 = new Matrix();
            matrix2.postRotate((calendar.get(Calendar.SECOND)) * 6 % 360, secondsHand.getWidth() / 2, secondsHand.getHeight() / 2);
            matrix2.postTranslate(centerX - secondsHand.getWidth() / 2, centerY - secondsHand.getHeight() / 2);
            canvas.drawBitmap(secondsHand, matrix2, handsPaint);
        }

        /**
         * On show, bitmaps are reloaded while the stored counter is below 4, and the counter rises
         * even when loading fails. Then an immediate message starts the frame loop; on hide,
         * pending frames are removed, which stops it.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            SharedPreferences sharedPreferences = getSharedPreferences("cc", MODE_PRIVATE);
            // Only digit strings are written under "c", so the parse gets a number.
            int count = Integer.parseInt(sharedPreferences.getString("c", "1"));
            if (visible) {
                if (count < 4) {
                    try {
                        SetBitmaps();
                    } catch (Throwable e) {
                        Toast.makeText(getApplicationContext(), "Error while loading wallpaper!", Toast.LENGTH_SHORT).show();
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    count++;
                    editor.putString("c", String.valueOf(count));
                    editor.apply();
                }
                update.sendEmptyMessage(MSG_UPDATE_TIME);
            } else update.removeMessages(MSG_UPDATE_TIME);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("TAG", "SURFACE CHANGE");
            this.width = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_WIDTH", 1);
            this.height = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_HEIGHT", 1);
            handsPaint = new Paint();
            handsPaint.setFilterBitmap(true);
            handsPaint.setAntiAlias(true);
            try {
                SetBitmaps();
                Draw();
            } catch (Throwable e) {
                Toast.makeText(getApplicationContext(), "Error while loading wallpaper!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.e("TAG", "SURFACE CREATE");
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Removing pending frames means no Draw runs for a surface that is gone.
            update.removeMessages(MSG_UPDATE_TIME);
            Log.e("TAG", "SURFACE DESTROY");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            update.removeMessages(MSG_UPDATE_TIME);
            // Pairs with the registration in the constructor; the bitmaps are recycled only after
            // pending frames are removed, so no queued Draw reaches them.
            getApplicationContext().unregisterReceiver(mBatInfoReceiver);
            DestroyBitmaps();
            Log.e("TAG", "DESTROY");
        }

        private class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event keeps the detector tracking the gesture so it
                // can report a double tap.
                return true;
            }

            // event when double tap occurs
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                // "cbx" defaults to true, so the activity opens unless that preference was set to
                // false. NEW_TASK is needed to start an activity from a service context.
                if (sharedPreferences.getBoolean("cbx", true)) {
                    Intent screen = new Intent(MyWallpaper.this, MainScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(screen);
                }
                return true;
            }
        }

        /**
         * "type" in "activity" chooses the mode: 1 takes every piece from the single number
         * pClock, anything else takes background, ticks, hands and date from four separate
         * preferences. Names are built such as "bg" + n, "bg" + n + "_1", "ticks_c" + n; a name
         * with no drawable makes the load fail with an exception that the callers catch.
         */
        void SetBitmaps() {
            SharedPreferences sharedPreferences = getSharedPreferences("activity", MODE_PRIVATE);
            int type = Integer.parseInt(sharedPreferences.getString("type", "0"));
            if (type == 1) {
                int backgroundType = Integer.parseInt(getSharedPreferences("predefinedClock", MODE_PRIVATE).getString("pClock", "0"));
                backgroundImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + backgroundType, "drawable", getPackageName()));
                backgroundImage1 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + backgroundType + "_1", "drawable", getPackageName()));
                backgroundClock = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + backgroundType, "drawable", getPackageName()));
                hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_" + backgroundType, "drawable", getPackageName()));
                minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_" + backgroundType, "drawable", getPackageName()));
                secondsHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_" + backgroundType, "drawable", getPackageName()));
                date = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("date_" + backgroundType, "drawable", getPackageName()));
                // Text colour follows the same number as the drawables.
                this.InitPaint(backgroundType);
            } else {
                int bg = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "1"));
                int ticks = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("ticks", "1"));
                int hands = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("hands", "1"));
                int widgets = Integer.parseInt(getSharedPreferences("previewWidgets", MODE_PRIVATE).getString("widgets", "1"));
                backgroundImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + bg, "drawable", getPackageName()));
                backgroundImage1 = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + bg + "_1", "drawable", getPackageName()));
                backgroundClock = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticks, "drawable", getPackageName()));
                hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_" + hands, "drawable", getPackageName()));
                minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_" + hands, "drawable", getPackageName()));
                secondsHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_" + hands, "drawable", getPackageName()));
                date = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("date_" + widgets, "drawable", getPackageName()));
                // Text colour follows the widgets number, the same one that chose the date bitmap.
                this.InitPaint(widgets);
            }

            // One factor, taken from the background's size, scales every piece, so they keep their
            // sizes relative to each other.
            float coeff = CheckDimensions(backgroundImage.getWidth(), backgroundImage.getHeight(), width, height);
            if (coeff != 1) {
                backgroundImage = Bitmap.createScaledBitmap(backgroundImage, (int) (backgroundImage.getWidth() * coeff), (int) (backgroundImage.getHeight() * coeff), true);
                backgroundImage1 = Bitmap.createScaledBitmap(backgroundImage1, (int) (backgroundImage1.getWidth() * coeff), (int) (backgroundImage1.getHeight() * coeff), true);
                backgroundClock = Bitmap.createScaledBitmap(backgroundClock, (int) (backgroundClock.getWidth() * coeff), (int) (backgroundClock.getHeight() * coeff), true);
                hourHand = Bitmap.createScaledBitmap(hourHand, (int) (hourHand.getWidth() * coeff), (int) (hourHand.getHeight() * coeff), true);
                minuteHand = Bitmap.createScaledBitmap(minuteHand, (int) (minuteHand.getWidth() * coeff), (int) (minuteHand.getHeight() * coeff), true);
                secondsHand = Bitmap.createScaledBitmap(secondsHand, (int) (secondsHand.getWidth() * coeff), (int) (secondsHand.getHeight() * coeff), true);
                date = Bitmap.createScaledBitmap(date, (int) (date.getWidth() * coeff), (int) (date.getHeight() * coeff), true);
            }

            // The face is treated as square: clockWidth also sets the vertical offset and centre.
            clockWidth = backgroundClock.getWidth();

            if (Integer.parseInt(getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0")) == 1) {
                // Mode 1 always centres the clock: width 1080 and clockWidth 800 give x = 140 and
                // centerX = 540.
                x = width / 2 - clockWidth / 2;
                y = height / 2 - clockWidth / 2;
                centerX = clockWidth / 2 + x;
                centerY = clockWidth / 2 + y;
            } else {
                // Other modes use stored X and Y, which default to the centred position.
                x = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", width / 2 - clockWidth / 2);
                y = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", height / 2 - clockWidth / 2);
                centerX = clockWidth / 2 + x;
                centerY = clockWidth / 2 + y;
            }

        }

        /**
         * Returns the scale that makes the bitmap fill the screen. When both sides are larger, or
         * both smaller, it uses the larger ratio, which shrinks or enlarges just enough to cover;
         * an exact match gives 1. With only one side too big it scales by the other side: a
         * 1000x2000 bitmap on 1080x1920 gets 1080 / 1000 = 1.08 and becomes 1080x2160.
         */
        private float CheckDimensions(int bmpWidth, int bmpHeight, int screenWidth, int screenHeight) {
            float coeffWidth;
            float coeffHeight;
            float coefficient = 1;
            if (bmpWidth >= screenWidth && bmpHeight >= screenHeight) {
                coeffWidth = (float) screenWidth / bmpWidth;
                coeffHeight = (float) screenHeight / bmpHeight;
                coefficient = Math.max(coeffWidth, coeffHeight);
            } else if (bmpWidth <= screenWidth && bmpHeight <= screenHeight) {
                coeffWidth = (float) screenWidth / bmpWidth;
                coeffHeight = (float) screenHeight / bmpHeight;
                coefficient = Math.max(coeffWidth, coeffHeight);
            } else if (bmpWidth > screenWidth && bmpHeight <= screenHeight) {
                coefficient = (float) screenHeight / bmpHeight;
            } else if (bmpHeight > screenHeight && bmpWidth <= screenWidth) {
                coefficient = (float) screenWidth / bmpWidth;
            }
            return coefficient;
        }

        /**
         * Builds a fresh text paint. Numbers 1–6 pick colours color1 to color6 from string
         * resources; any other number leaves the Paint default of black. The typeface loads from
         * the asset path stored in interface_font.
         */
        private void InitPaint(int w) {
            textPaint = new Paint();
            textPaint.setFilterBitmap(true);
            textPaint.setAntiAlias(true);
            // Provisional size; DrawDate resets it from the box height on every frame.
            textPaint.setTextSize(35);
            switch (w) {
                case 1:
                    textPaint.setColor(Color.parseColor(getString(R.string.color1)));
                    break;
                case 2:
                    textPaint.setColor(Color.parseColor(getString(R.string.color2)));
                    break;
                case 3:
                    textPaint.setColor(Color.parseColor(getString(R.string.color3)));
                    break;
                case 4:
                    textPaint.setColor(Color.parseColor(getString(R.string.color4)));
                    break;
                case 5:
                    textPaint.setColor(Color.parseColor(getString(R.string.color5)));
                    break;
                case 6:
                    textPaint.setColor(Color.parseColor(getString(R.string.color6)));
                    break;
            }

            Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.interface_font));
            textPaint.setTypeface(font);
        }

        /**
         * Returns the day of month padded to two digits, so 7 becomes "07".
         */
        private String getDate() {
            String date;
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if (day < 10)
                date = "0" + String.valueOf(day);
            else date = String.valueOf(day);
            return date;
        }

        /**
         * Returns a three-letter English month abbreviation, or "" if no case matches.
         */
        private String getMonth() {
            String month = "";
            switch (Calendar.getInstance().get(Calendar.MONTH)) {
                case Calendar.JANUARY:
                    month = "Jan";
                    break;
                case Calendar.FEBRUARY:
                    month = "Feb";
                    break;
                case Calendar.MARCH:
                    month = "Mar";
                    break;
                case Calendar.APRIL:
                    month = "Apr";
                    break;
                case Calendar.MAY:
                    month = "May";
                    break;
                case Calendar.JUNE:
                    month = "Jun";
                    break;
                case Calendar.JULY:
                    month = "Jul";
                    break;
                case Calendar.AUGUST:
                    month = "Aug";
                    break;
                case Calendar.SEPTEMBER:
                    month = "Sep";
                    break;
                case Calendar.OCTOBER:
                    month = "Oct";
                    break;
                case Calendar.NOVEMBER:
                    month = "Nov";
                    break;
                case Calendar.DECEMBER:
                    month = "Dec";
                    break;
            }
            return month;
        }

        /**
         * Recycles every loaded bitmap and clears its field; the null checks let this run even
         * when some bitmaps were never loaded.
         */
        private void DestroyBitmaps() {
            if (backgroundClock != null) {
                backgroundClock.recycle();
                backgroundClock = null;
            }
            if (hourHand != null) {
                hourHand.recycle();
                hourHand = null;
            }
            if (minuteHand != null) {
                minuteHand.recycle();
                minuteHand = null;
            }
            if (secondsHand != null) {
                secondsHand.recycle();
                secondsHand = null;
            }
            if (backgroundImage != null) {
                backgroundImage.recycle();
                backgroundImage = null;
            }
            if (backgroundImage1 != null) {
                backgroundImage1.recycle();
                backgroundImage1 = null;
            }
            if (date != null) {
                date.recycle();
                date = null;
            }
            if (bolt != null) {
                bolt.recycle();
                bolt = null;
            }

        }

    }
}
