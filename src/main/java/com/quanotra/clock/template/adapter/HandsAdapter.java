/*
 * Fills a RecyclerView with one thumbnail row per set of clock hands and, while a Google Mobile
 * Ads native content ad is held, one ad row at a list index read from resources. The constructor
 * reads the hands count, the ad index and the stored selection, runs Init, then sets up the shared
 * ImageLoader. initNativeAd requests an ad and clears the current one. onNativeLoaded stores the
 * result, records it under "ADH" and refreshes. Counting, typing and binding all branch on
 * nativeContentAd, and Reset moves the selection mark between rows.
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

public class HandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
    private Context mContext;
    /**
     * Init fills this with one flag per row and sets the stored selection. Row binding tests
     * position instead.
     */
    private boolean[] array;

    /**
     * pos is the stored selection as set by Init. position is the selected index that OnItemClick
     * compares against and that Reset moves. Both are 0-based.
     */
    int numOfClocks = 0,pos = 0, nativePosition = 0, position = 0;
    private static final int NATIVE_AD = 4321,CLOCK = 1234;
    private NativeContentAd nativeContentAd;
	ImageLoader imageLoader;
	ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
	
	public HandsAdapter(Context c)
    {
        mContext = c;
        numOfClocks= Integer.parseInt(mContext.getString(R.string.clock_num));
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_hands_position));
        // The preference holds a 1-based string with default "1", so "4" becomes index 3.
        position = Integer.parseInt(mContext.getSharedPreferences("previewHands",Context.MODE_PRIVATE).getString("hands","1"));
        position--;
        Init();
		loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
		loaderDisplayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.build();
		// This is the same process-wide ImageLoader instance that the other adapters in this
		// package initialise.
		ImageLoader.getInstance().init(loaderConfiguration);
		imageLoader = ImageLoader.getInstance();
    }

    /**
     * After this the list shows hands only and "ADH" reads "0" until onNativeLoaded gets a
     * non-null ad. With no manager instance it only clears the ad and does not refresh.
     */
    public void initNativeAd(){
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().getNativeAd();
            nativeContentAd = null;
            mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADH","0").apply();
            notifyDataSetChanged();
        } else {
            nativeContentAd = null;
        }
    }

    /**
     * This records ad presence under "ADH" as "1" or "0". The full refresh is needed because the
     * row count and the type of the row at nativePosition both change.
     */
    public void onNativeLoaded(NativeContentAd loadedAd){
        nativeContentAd=loadedAd;
        if(nativeContentAd!=null){
            Log.e("NATIVE", "NOT NULL");
            mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADH","1").apply();

        }
        else{
            Log.e("NATIVE", "NULL");
            mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADH","0").apply();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // The ad row gets the ad layout, and every other type gets the hands thumbnail layout.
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
            // Rows after the ad are shifted back by one. With nativePosition 3, position 4 binds
            // hands index 3, and positions 0 to 2 bind unchanged.
            if (position != nativePosition) {
                if (position < nativePosition)
                    OnItemClick (position, holder);
                else
                    OnItemClick (position - 1, holder);
            } else {

                // This cast is valid only because getItemViewType returns NATIVE_AD for this row.
                ViewHolderAd holderAd = (ViewHolderAd) holder;
                NativeContentAdView adView = holderAd.nativeContent;


                // Each asset view is registered with the NativeContentAdView before setNativeAd
                // runs below.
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

                // Only the first ad image is shown, and an empty list leaves the image view
                // unchanged.
                List<NativeAd.Image> images = nativeContentAd.getImages();

                if (images.size() > 0)
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

                // A missing logo is hidden with INVISIBLE, which keeps its space in the layout.
                NativeAd.Image logoImage = nativeContentAd.getLogo();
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
     * This truncates to maxLength characters and appends "...". A 100-char body with max 90
     * becomes 93 chars.
     */
    private CharSequence reformatText(CharSequence text,int maxLength){
        if (text.length()>maxLength)
            text = text.subSequence(0, maxLength)+"...";
        return text;
    }
    /**
     * This binds a hands row for 0-based index pos. The selector shows only when pos equals
     * position, and the image is the drawable "hands_" plus the 1-based index plus "_custom", so
     * pos 0 loads hands_1_custom.
     */
    private void OnItemClick (int pos, RecyclerView.ViewHolder mHolder) {
		MyViewHolder holder = (MyViewHolder)mHolder;
		if(pos == position)
			holder.mImageViewSel.setVisibility(View.VISIBLE);
		else
			holder.mImageViewSel.setVisibility(View.GONE);

		String imgResources = "drawable://" + mContext.getResources().getIdentifier("hands_" + (pos+1) + "_custom", "drawable", mContext.getPackageName());
		imageLoader.displayImage(imgResources, holder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemCount() {
        // With an ad, the count is one row more than the number of hands.
        if(nativeContentAd!=null)
            return numOfClocks+1;
        else return numOfClocks;
    }

    @Override
    public int getItemViewType(int position){
        // Only nativePosition can be the ad row, and only while an ad is held. Every other row is
        // a hands row.
        if(nativeContentAd!=null)
            if(position == nativePosition)
                return NATIVE_AD;
        return CLOCK;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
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
     * This rebuilds the flag array, with one more slot when an ad is held, and sets the flag of
     * the stored selection. The stored 1-based value must lie between 1 and the array length for
     * the assignment to succeed. It also refreshes the whole list.
     */
    public void Init(){
        if(nativeContentAd!=null){

            array = new boolean[numOfClocks+1];
        }else
            array = new boolean[numOfClocks];
        for (int i = 0; i < array.length; i++)
            array[i] = false;

        pos = Integer.parseInt(mContext.getSharedPreferences("previewHands",Context.MODE_PRIVATE).getString("hands","1"));
        pos--;
        array[pos] = true;
        notifyDataSetChanged();

    }

    /**
     * This refreshes the row that had the mark and the row that gets it. The old row is notified
     * before position is replaced, since its list index comes from the current value. With an ad,
     * indices at or past nativePosition are one list row lower: with nativePosition 3, index 5 is
     * list item 6.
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
