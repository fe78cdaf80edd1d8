/*
 * Feeds a RecyclerView of tick-style clock previews, with an optional native content ad placed at
 * a fixed adapter slot. The held nativeContentAd controls the layout of the list. While it is
 * non-null, getItemCount adds one row and getItemViewType marks nativePosition as the ad row.
 * onBindViewHolder then shifts every later row back by one to find its clock index. The selected
 * clock is read from the "previewTicks" preferences as a 1-based string and kept 0-based in
 * position; Reset moves it and repaints only the old and new rows, while initNativeAd and
 * onNativeLoaded swap the ad, record it under "ADT" and refresh everything.
 */
package com.quanotra.clock.template.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quanotra.clock.template.Manager.WebelinxAdManager;
import com.quanotra.clock.template.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class TicksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Clock count parsed from a string resource; it is the row count when no ad is held and the
     * bound on clock indices.
     */
    int numOfClocks = 0;
    private Context mContext;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    private boolean[] array;
    /**
     * position is the selected clock as a 0-based clock index, not an adapter position; when the
     * ad slot is at or before it, its row sits one slot later.
     */
    int pos = 0, position = 0;
    NativeContentAd nativeContentAd;
    private static final int NATIVE_AD = 4321;
    private static final int CLOCK = 1234;
    /**
     * Adapter slot reserved for the ad, parsed from a string resource; it only matters while
     * nativeContentAd is non-null.
     */
    int nativePosition = 0;


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        ImageView mImageViewSel;

        MyViewHolder(View itemView) {
            super(itemView);
            this.mImageView = itemView.findViewById(R.id.imgListItemPredefined);
            this.mImageViewSel = itemView.findViewById(R.id.imgListItemPredefinedSelector);

        }
    }

    private class ViewHolderAd extends RecyclerView.ViewHolder {
        NativeContentAdView nativeContent;

        ViewHolderAd(View itemView) {
            super(itemView);
            this.nativeContent = itemView.findViewById(R.id.NativeContentView);

        }
    }

    /**
     * Asks the ad manager singleton for a native ad and drops the current one, so the list shows
     * clocks only and "ADT" reads "0" until onNativeLoaded receives an ad.
     */
    public void initNativeAd() {
        if (WebelinxAdManager.getInstance()!= null)
        {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeContentAd = null;
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADT", "0").apply();

            // Needed because dropping the ad shrinks the item count by one and removes the ad view
            // type from the list.
            notifyDataSetChanged();
        } else nativeContentAd = null;
    }

    /**
     * Stores whatever it is given, null included, writes "1" or "0" under "ADT" to match, and
     * rebuilds the list since the row count and every row after nativePosition change.
     */
    public void onNativeLoaded(NativeContentAd newNativeAd) {
        nativeContentAd = newNativeAd;
        if (nativeContentAd != null) {
            Log.e("NATIVE", "NOT NULL");
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADT", "1").apply();
        } else {
            Log.e("NATIVE", "NULL");
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADT", "0").apply();
        }
        notifyDataSetChanged();

    }


    public TicksAdapter(Context c) {
        mContext = c;
        numOfClocks = Integer.parseInt(mContext.getString(R.string.clock_num));

        // The stored value is 1-based, so the default "1" becomes clock index 0 after the
        // decrement.
        position = Integer.valueOf(mContext.getSharedPreferences("previewTicks", Context.MODE_PRIVATE).getString("ticks", "1"));
        position--;

        nativePosition = Integer.parseInt(mContext.getString(R.string.native_ticks_position));
        // Runs before any ad can be held, so the array it builds has exactly numOfClocks entries.
        Init();
        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext)
                .build();
        // Memory and disk caching are both off, so every bind decodes the preview drawable again.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(false)
                .considerExifParams(true).build();
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;

        // The type from getItemViewType picks the layout: the ad layout for NATIVE_AD, the preview
        // item otherwise.
        if (viewType == NATIVE_AD) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_content, parent, false);
            holder = new ViewHolderAd(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false);
            holder = new MyViewHolder(itemView);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mHolder, final int position) {

        if (nativeContentAd != null) {
            Log.e("TAG", "NAT");
            if (position == nativePosition) {
                // This cast holds only because getItemViewType returns NATIVE_AD for this same
                // position while an ad is held.
                ViewHolderAd holder = (ViewHolderAd) mHolder;
                NativeContentAdView adView = holder.nativeContent;
                // Registers each asset view with the ad view so the ads library knows which child
                // shows which part of the ad.
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setImageView(adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                adView.setLogoView(adView.findViewById(R.id.contentad_logo));
                adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(reformatText(nativeContentAd.getHeadline(), 30));
                ((TextView) adView.getBodyView()).setText(reformatText(nativeContentAd.getBody(), 90));
                ((TextView) adView.getAdvertiserView()).setText(reformatText(nativeContentAd.getAdvertiser(), 25));
                ((TextView) adView.getCallToActionView()).setText(reformatText(nativeContentAd.getCallToAction(), 15));

                // Only the first image is shown; with none, the image view keeps whatever it last
                // displayed.
                List<NativeAd.Image> images = nativeContentAd.getImages();
                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }

                NativeAd.Image logoImage = nativeContentAd.getLogo();
                if (logoImage == null) {
                    // INVISIBLE rather than GONE keeps the logo's space so the rest of the ad
                    // layout does not shift.
                    adView.getLogoView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                    adView.getLogoView().setVisibility(View.VISIBLE);
                }

                adView.setNativeAd(nativeContentAd);
            } else {
                // Rows before the ad slot map straight to clock indices and later rows are one
                // ahead, e.g. with 10 clocks and nativePosition 3, row 4 shows clock 3 and row 10
                // shows clock 9.
                if (position < nativePosition) {
                    OnItemClick(position, mHolder);
                } else {
                    OnItemClick(position - 1, mHolder);
                }
            }

        } else {
            Log.e("TAG", "NO NAT");
            OnItemClick(position, mHolder);
        }
    }


    /**
     * Returns text unchanged within the limit, else its first requiredLength characters plus
     * "...", e.g. a 40-character headline with limit 30 becomes 33 characters.
     */
    private CharSequence reformatText(CharSequence text, int requiredLength) {
        if (text.length() > requiredLength) {
            return text.subSequence(0, requiredLength) + "...";
        } else {
            return text;
        }
    }

    /**
     * Binds a clock row; position is a clock index already corrected for the ad slot and is
     * compared with the selected-index field it shadows.
     */
    private void OnItemClick(final int position, final RecyclerView.ViewHolder mHolder) {

        final MyViewHolder holder = (MyViewHolder) mHolder;
        if (position == this.position) {
            holder.mImageViewSel.setVisibility(View.VISIBLE);
        } else {
            holder.mImageViewSel.setVisibility(View.GONE);
        }

        imageLoader.displayImage("drawable://" + mContext.getResources().getIdentifier("ticks_c" + (position + 1), "drawable", mContext.getPackageName()), holder.mImageView, loaderDisplayOptions);

    }


    @Override
    public int getItemCount() {

        // One extra row while an ad is held, so 10 clocks give 11 rows.
        int total = 0;
        if (nativeContentAd != null) {
            total = numOfClocks + 1;
        } else {
            total = numOfClocks;
        }
        return total;

    }

    @Override
    public int getItemViewType(int position) {
        return nativeContentAd != null && position == nativePosition ? NATIVE_AD : CLOCK;
    }

    /**
     * Takes the new selected clock index and notifies only the rows of the old and new selection,
     * adding one to each index that falls at or after nativePosition to get its adapter position.
     */
    public void Reset(int position) {

        if (nativeContentAd != null) {
            if (this.position < nativePosition) {
                this.notifyItemChanged(this.position);
            } else {
                this.notifyItemChanged(this.position + 1);
            }
            // The old row is notified before the field changes, since the field is what locates
            // that row.
            this.position = position;
            if (this.position < nativePosition) {
                this.notifyItemChanged(this.position);
            } else {
                this.notifyItemChanged(this.position + 1);
            }
        } else {
            this.notifyItemChanged(this.position);
            this.position = position;
            this.notifyItemChanged(this.position);
        }
    }

    /**
     * Builds a flag array with a single true entry at the stored selection, read from the same
     * preference as the constructor.
     */
    private void Init() {
        if (nativeContentAd != null) {
            array = new boolean[numOfClocks + 1];
        } else {
            array = new boolean[numOfClocks];
        }
        for (int i = 0; i < array.length; i++)
            array[i] = false;
        pos = Integer.valueOf(mContext.getSharedPreferences("previewTicks", Context.MODE_PRIVATE).getString("ticks", "1"));
        pos--;
        // With the default "1", pos is 0 and the first entry is set.
        array[pos] = true;
        notifyDataSetChanged();
    }

}
