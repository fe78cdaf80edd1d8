/*
 * Backs a RecyclerView of widget previews, one per clock, with a native content ad optionally
 * occupying one fixed adapter slot. Whether nativeContentAd is null decides the row count, which
 * row gets the ad view type, and how rows past the slot translate back to clock indices. The
 * current choice comes from the "widgets" entry of the "previewWidgets" preferences, stored
 * 1-based and held 0-based in position. Reset moves the choice and refreshes just the affected
 * rows, while initNativeAd and onNativeLoaded replace the ad, mirror its presence under "ADW" and
 * redraw the full list.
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

public class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of widget previews, parsed from a string resource; without an ad this is also the row
     * count.
     */
    int numOfClocks = 0;
    private Context mContext;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    private boolean[] array;
    /**
     * position holds the chosen widget as a 0-based clock index, which differs from its adapter
     * row by one when the ad slot precedes it.
     */
    int pos = 0, position = 0;
    private NativeContentAd nativeContentAd;
    private static final int NATIVE_AD = 4321;
    private static final int CLOCK = 1234;
    /**
     * Row index where the ad appears, parsed from a string resource; ignored while no ad is held.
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
     * Requests a fresh native ad from the ad manager singleton and clears the current one, so only
     * widgets are listed and "ADW" stays "0" until onNativeLoaded gets an ad.
     */
    public void initNativeAd() {
        if (WebelinxAdManager.getInstance()!= null)
        {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeContentAd = null;
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADW", "0").apply();

            // Required since losing the ad removes a row and the ad view type.
            notifyDataSetChanged();
        } else nativeContentAd = null;
    }

    /**
     * Keeps the given ad even when null, sets "ADW" to "1" or "0" accordingly, and redraws
     * everything because the count and all rows past nativePosition move.
     */
    public void onNativeLoaded(NativeContentAd newNativeAd) {
        nativeContentAd = newNativeAd;
        if (nativeContentAd != null) {
            Log.e("NATIVE", "NOT NULL");
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADW", "1").apply();
        } else {
            Log.e("NATIVE", "NULL");
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADW", "0").apply();
        }
        notifyDataSetChanged();

    }


    public WidgetAdapter(Context c) {
        mContext = c;
        numOfClocks = Integer.parseInt(mContext.getString(R.string.clock_num));

        // Stored 1-based; the default "1" turns into index 0 after the decrement below.
        position = Integer.valueOf(mContext.getSharedPreferences("previewWidgets", Context.MODE_PRIVATE).getString("widgets", "1"));
        position--;

        nativePosition = Integer.parseInt(mContext.getString(R.string.native_widgets_position));
        // Called while no ad is held, so its array is sized to numOfClocks.
        Init();
        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext)
                .build();
        // With both caches disabled, the preview is decoded afresh on each bind.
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

        // NATIVE_AD rows get the ad layout; every other view type gets the preview item layout.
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
                // This cast is valid because getItemViewType marks this same position as NATIVE_AD
                // whenever an ad is held.
                ViewHolderAd holder = (ViewHolderAd) mHolder;
                NativeContentAdView adView = holder.nativeContent;
                // Ties each child view to its ad asset so the ads library can identify headline,
                // image, body, button, logo and advertiser.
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

                List<NativeAd.Image> images = nativeContentAd.getImages();
                // Only the first image is displayed; an empty list leaves the image view as it
                // was.
                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }

                NativeAd.Image logoImage = nativeContentAd.getLogo();
                if (logoImage == null) {
                    // INVISIBLE keeps the logo area reserved, unlike GONE.
                    adView.getLogoView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                    adView.getLogoView().setVisibility(View.VISIBLE);
                }

                adView.setNativeAd(nativeContentAd);
            } else {
                // Rows past the ad slot are shifted back by one, e.g. with nativePosition 2, row 2
                // is the ad and row 5 shows widget index 4.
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
     * Gives back text unchanged when within limit, otherwise its first limit characters followed
     * by "...", e.g. a 20-character call to action with limit 15 becomes 18 characters.
     */
    private CharSequence reformatText(CharSequence text, int limit) {
        if (text.length() > limit) {
            return text.subSequence(0, limit) + "...";
        } else {
            return text;
        }
    }

    /**
     * Fills a widget row; position is a clock index after the ad-slot correction, checked against
     * the selected-index field it shadows.
     */
    private void OnItemClick(final int position, final RecyclerView.ViewHolder mHolder) {

        final MyViewHolder holder = (MyViewHolder) mHolder;
        if (position == this.position) {
            holder.mImageViewSel.setVisibility(View.VISIBLE);
        } else {
            holder.mImageViewSel.setVisibility(View.GONE);
        }

        imageLoader.displayImage("drawable://" + mContext.getResources().getIdentifier("widgets_" + (position + 1) + "_custom", "drawable", mContext.getPackageName()), holder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemViewType(int position) {
        return nativeContentAd != null && position == nativePosition ? NATIVE_AD : CLOCK;
    }

    @Override
    public int getItemCount() {

        int total = 0;

        // The ad adds a single row, e.g. 8 widgets give 9 rows.
        if (nativeContentAd != null) {
            total = numOfClocks + 1;
        } else {
            total = numOfClocks;
        }
        return total;

    }

    /**
     * Accepts the new chosen clock index and notifies the rows of the old and new choice, moving
     * an index one row later when it is at or past nativePosition.
     */
    public void Reset(int position) {

        if (nativeContentAd != null) {
            if (this.position < nativePosition) {
                this.notifyItemChanged(this.position);
            } else {
                this.notifyItemChanged(this.position + 1);
            }
            // The previous row is notified first, because once the field changes that row can no
            // longer be found.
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
     * Builds a flag array with the stored selection as its only true entry, from the same
     * preference the constructor reads.
     */
    public void Init() {
        if (nativeContentAd != null) {
            array = new boolean[numOfClocks + 1];
        } else {
            array = new boolean[numOfClocks];
        }
        for (int i = 0; i < array.length; i++)
            array[i] = false;
        pos = Integer.valueOf(mContext.getSharedPreferences("previewWidgets", Context.MODE_PRIVATE).getString("widgets", "1"));
        pos--;
        // With the default "1", pos is 0 and the first entry is marked.
        array[pos] = true;
        notifyDataSetChanged();
    }

}
