/*
 * Fills a RecyclerView with one thumbnail row per background image and, while a Google Mobile Ads
 * native content ad is held, one extra ad row at a list index read from resources. The constructor
 * reads the background count, the ad index and the stored selection, then sets up the process-wide
 * ImageLoader. initNativeAd requests an ad and drops the current one, and onNativeLoaded later
 * stores the result, writes its presence to preferences and refreshes the list. Item count, row
 * type and binding all branch on whether nativeContentAd is non-null, and Reset moves the
 * selection mark.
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

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * numOfClocks is the number of background rows, position is the 0-based index of the selected
     * background, and nativePosition is the list index the ad row takes when an ad is present.
     */
    private int numOfClocks = 0,position = 0, nativePosition = 0;
    /**
     * These are only distinct view-type tags: getItemViewType returns them and onCreateViewHolder
     * picks a layout by them.
     */
    private static final int NATIVE_AD = 4321,CLOCK = 1234;
    private ImageLoader imageLoader;
    private DisplayImageOptions loaderDisplayOptions;
    /**
     * While this is non-null the list holds one extra row, so the count, the row types and the
     * index mapping in onBindViewHolder all change with it.
     */
    NativeContentAd nativeContentAd;

    public BackgroundAdapter(Context c) {
        mContext = c;
        numOfClocks= Integer.parseInt(mContext.getString(R.string.clock_num));
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_bg_position));
        // The preference holds a 1-based string with default "1", so a stored "3" becomes index 2
        // after the decrement. A non-numeric string makes parseInt throw here.
        position = Integer.parseInt(mContext.getSharedPreferences("previewBG",Context.MODE_PRIVATE).getString("BG","1"));
        position--;
        Init();
        ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        // ImageLoader is a process-wide singleton, so imageLoader below is the same instance the
        // other adapters in this package configure.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * This asks the ad manager singleton for an ad, drops the current one and stores "ADB" as "0",
     * so the list shows backgrounds only until onNativeLoaded receives a non-null ad. If there is
     * no manager instance it only clears the ad and does not refresh.
     */
    public void initNativeAd(){
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().getNativeAd();
            nativeContentAd = null;
            mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADB","0").apply();
            notifyDataSetChanged();
        } else {
            nativeContentAd = null;
        }
    }

    /**
     * This stores the ad and records under "ADB" whether one is present ("1") or not ("0").
     * notifyDataSetChanged is needed because both the row count and the row types depend on
     * nativeContentAd.
     */
    public void onNativeLoaded(NativeContentAd loadedAd){
        nativeContentAd=loadedAd;
        if(nativeContentAd!=null){
            Log.e("NATIVE", "NOT NULL");
            mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADB","1").apply();
        }
        else{
            Log.e("NATIVE", "NULL");
            mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADB","0").apply();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == NATIVE_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_content, parent, false);
            viewHolder = new ViewHolderAd(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false);
            viewHolder = new MyViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(nativeContentAd!=null) {
            Log.e("TAG", "NAT");
            // Positions past the ad row move back by one to reach a background index. With
            // nativePosition 2, positions 0 and 1 map to backgrounds 0 and 1, position 2 is the
            // ad, and position 5 maps to background 4.
            if (position != nativePosition) {
                if (position < nativePosition)
                    OnItemClick (position, holder);
                else
                    OnItemClick (position - 1, holder);
            } else {
                // This cast holds only because getItemViewType gives NATIVE_AD to this row, so
                // onCreateViewHolder built a ViewHolderAd for it.
                ViewHolderAd holderAd = (ViewHolderAd) holder;
                NativeContentAdView adView = holderAd.nativeContent;


                // The asset views are registered with the NativeContentAdView before setNativeAd
                // is called at the end, so the ad is bound to views that already carry its
                // content.
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setImageView(adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                adView.setLogoView(adView.findViewById(R.id.contentad_logo));
                adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(reformatText(nativeContentAd.getHeadline(),30));
                ((TextView) adView.getBodyView()).setText(reformatText(nativeContentAd.getBody(),90));
                ((TextView) adView.getAdvertiserView()).setText(reformatText(nativeContentAd.getAdvertiser(),25));
                ((TextView) adView.getCallToActionView()).setText(reformatText(nativeContentAd.getCallToAction(),15));

                // Only the first image is shown. With an empty list the image view keeps whatever
                // it already held.
                List<NativeAd.Image> images = nativeContentAd.getImages();

                if (images.size() > 0)
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

                NativeAd.Image logoImage = nativeContentAd.getLogo();
                // INVISIBLE hides the logo but keeps its space, so the rest of the ad layout does
                // not shift.
                if (logoImage == null) {
                    adView.getLogoView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                    adView.getLogoView().setVisibility(View.VISIBLE);
                }
                adView.setNativeAd(nativeContentAd);
            }
        }
        else {
            Log.e("TAG", "NO NAT");
            OnItemClick (position, holder);
        }

    }

    /**
     * Text longer than maxLength is cut to that length and "..." is added. With max 15, "Install
     * the app today" (21 chars) becomes "Install the app..." (18 chars).
     */
    private CharSequence reformatText(CharSequence text,int maxLength){
        if (text.length()>maxLength)
            text = text.subSequence(0, maxLength)+"...";
        return text;
    }


    /**
     * This binds a background row. mPosition is the background index after the ad adjustment, and
     * the selector shows only when it equals position. The thumbnail is the drawable "watch_bg_"
     * plus the 1-based index, so index 0 loads watch_bg_1.
     */
    private void OnItemClick (int mPosition, RecyclerView.ViewHolder holder)
    {
        MyViewHolder myViewHolder = (MyViewHolder)holder;
        if(mPosition == position)
            myViewHolder.mImageViewSel.setVisibility(View.VISIBLE);
        else
            myViewHolder.mImageViewSel.setVisibility(View.GONE);


        String imageUrl = "drawable://" + mContext.getResources().getIdentifier("watch_bg_" + (mPosition+1), "drawable", mContext.getPackageName());
        imageLoader.displayImage(imageUrl, myViewHolder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemCount() {
        if(nativeContentAd!=null)
            return numOfClocks+1;
        else return numOfClocks;
    }
    @Override
    public int getItemViewType(int position){
        if(nativeContentAd!=null)
            if(position == nativePosition)
                return NATIVE_AD;
        return CLOCK;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Any running animation is stopped when a row leaves the window, so a recycled view does
        // not carry it into its next position.
        holder.itemView.clearAnimation();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView,mImageViewSel;

        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imgListItemPredefined);
            mImageViewSel = itemView.findViewById(R.id.imgListItemPredefinedSelector);
        }

    }
    private class ViewHolderAd extends RecyclerView.ViewHolder {
        NativeContentAdView nativeContent;

        ViewHolderAd(View itemView) {
            super(itemView);
            nativeContent = itemView.findViewById(R.id.NativeContentView);
        }
    }

    /**
     * This builds a local flag array, sized for one more row when an ad is held, and sets the flag
     * of the stored selection. The stored 1-based value must be between 1 and the array length for
     * that assignment to succeed.
     */
    private void Init(){
        boolean[] array;
        if(nativeContentAd!=null){

            array = new boolean[numOfClocks+1];
        }else
            array = new boolean[numOfClocks];
        for (int i = 0; i < array.length; i++)
            array[i] = false;

        int pos = Integer.parseInt(mContext.getSharedPreferences("previewBG",Context.MODE_PRIVATE).getString("BG","1"));
        pos--;
        array[pos] = true;
        notifyDataSetChanged();
    }

    /**
     * This moves the selection mark to background index pos by refreshing only the old and the new
     * rows. The old row is notified before position changes, because its list index is derived
     * from the current value. With an ad, indices at or past nativePosition sit one list position
     * lower, so with nativePosition 2 background 3 is list item 4.
     */
    public void Reset(int pos){
        if(nativeContentAd!=null) {
            if(position<nativePosition)
            notifyItemChanged(position);
            else notifyItemChanged(position+1);

            position = pos;
            if(position<nativePosition)
            notifyItemChanged(position);
            else notifyItemChanged(position+1);
        }
        else{
            notifyItemChanged(position);
            position = pos;
            notifyItemChanged(position);
        }
    }



}
