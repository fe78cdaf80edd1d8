/*
 * Fills a RecyclerView with one full-clock thumbnail row per clock and, while a Google Mobile Ads
 * native content ad is held, one ad row at a list index read from resources. Selection is kept as
 * a flag array indexed by clock, filled by Init from the stored choice and rewritten by Reset.
 * initNativeAd requests an ad and clears the current one, and onNativeLoaded stores the result
 * under "ADP" and refreshes. Counting, row typing and binding all branch on nativeContentAd, and
 * clock rows past the ad are shifted back by one.
 */
package com.quanotra.clock.template.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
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

/***
 *
 *
 *  ADAPTER FOR FULL IMAGE CLOCK
 *
 *
 */

public class PredefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private Context mContext;
    /**
     * array holds one flag per clock index, with only the selected one set, and OnItemClick reads
     * it to draw the selector.
     */
    private boolean[] array;
    /**
     * pos is the 0-based index of the selected clock, kept in step with array by Init and Reset.
     */
    int numOfClocks = 0,pos = 0, nativePosition = 0;
    private static final int NATIVE_AD = 4321,CLOCK = 1234;
    NativeContentAd nativeContentAd;
    ImageLoader imageLoader;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;

    public PredefinedAdapter(Context c){
        mContext = c;
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_predefined_position));
        numOfClocks = Integer.parseInt(mContext.getString(R.string.clock_num));
        // Init runs before the ImageLoader setup, and nativeContentAd is still null at that point,
        // so the first array has exactly numOfClocks flags.
        Init();
        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();


        // This is the same process-wide ImageLoader singleton the other adapters in this package
        // initialise.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * After this, "ADP" reads "0" and the list shows clocks only until onNativeLoaded gets a
     * non-null ad. With no manager instance it only clears the ad and does not refresh.
     */
    public void initNativeAd(){
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().getNativeAd();
            nativeContentAd = null;
            mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADP","0").apply();
            notifyDataSetChanged();
        } else {
            nativeContentAd = null;
        }
    }

    /**
     * This records ad presence under "ADP" as "1" or "0". A full refresh is required because the
     * row count and the row types follow nativeContentAd.
     */
    public void onNativeLoaded(NativeContentAd loadedAd){
        nativeContentAd=loadedAd;

            if (nativeContentAd != null) {
                Log.e("NATIVE", "NOT NULL");
                mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADP","1").apply();
            } else {
                Log.e("NATIVE", "NULL");
                mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADP","0").apply();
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
            // Clock rows after the ad move back one index. With nativePosition 2, position 3 binds
            // clock 2.
            if (position != nativePosition) {
                if (position < nativePosition)
                    OnItemClick (position, holder);
                else
                    OnItemClick (position - 1, holder);
            } else {

                ViewHolderAd holderAd = (ViewHolderAd) holder;
                NativeContentAdView adView = holderAd.nativeContent;


                // The asset views are registered before setNativeAd below binds the ad to this
                // view.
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

                // Only the first image is used, and an empty list leaves the image view as it was.
                List<NativeAd.Image> images = nativeContentAd.getImages();

                if (images.size() > 0)
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

                NativeAd.Image logoImage = nativeContentAd.getLogo();
                // INVISIBLE keeps the logo's space so the other ad views stay in place.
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
     * This cuts text to maxLength characters and adds "...". A headline of 40 chars with max 30
     * becomes 33.
     */
    private CharSequence reformatText(CharSequence text,int maxLength){
        if (text.length()>maxLength)
            text = text.subSequence(0, maxLength)+"...";
        return text;
    }

    /**
     * This binds a clock row for 0-based index pos, after the ad adjustment. The selector gets the
     * select_small bitmap when the flag is set and is cleared otherwise.
     */
    private void OnItemClick (int pos, RecyclerView.ViewHolder mHolder) {
        MyViewHolder holder = (MyViewHolder)mHolder;

        if(array[pos])
            holder.mImageViewSel.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.select_small));
        else
            holder.mImageViewSel.setImageBitmap(null);

        // The bitmap is decoded directly from the drawable "clock_" plus the 1-based index plus
        // "_circle", so pos 0 loads clock_1_circle.
        holder.mImageView.setImageBitmap(BitmapFactory
                .decodeResource(mContext.getResources(),
                        mContext.getResources()
                                .getIdentifier("clock_"+(pos+1)+"_circle",
                                        "drawable", mContext.getPackageName())));
    }


    @Override
    public int getItemCount() {
        // With an ad, the count is one more than the clock count.
        if(nativeContentAd!=null)
        return numOfClocks+1;
        else return numOfClocks;
    }
    @Override
    public int getItemViewType(int position){
        // Only list index nativePosition can be the ad row, and only while an ad is held.
        if(nativeContentAd!=null)
            if(position == nativePosition)
                return NATIVE_AD;
        return CLOCK;
    }

        /**
         * This is the holder for the single ad row, created only for the NATIVE_AD view type.
         */
        private class ViewHolderAd extends RecyclerView.ViewHolder {
            NativeContentAdView nativeContent;

            ViewHolderAd(View itemView) {
                super(itemView);
                nativeContent = itemView.findViewById(R.id.NativeContentView);
            }
        }

         /**
          * This holder serves a clock row: a thumbnail view and a selector overlay view.
          */
         class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView,mImageViewSel;

        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imgListItemPredefined);
            mImageViewSel = itemView.findViewById(R.id.imgListItemPredefinedSelector);
        }

    }

    /**
     * Choosing the clock that is already selected only makes sure its flag is set and triggers no
     * refresh. Any other choice clears every flag, sets the new one, stores pos and refreshes the
     * whole list, because the previous selection may be on any row.
     */
    public void Reset(int pos){
        if(this.pos == pos){
            if(!array[pos])
                array[pos] = true;
        }else{
        for (int i = 0; i < array.length; i++)
            array[i] = false;
            array[pos] = true;
            this.pos = pos;
            notifyDataSetChanged();
        }
    }

    /**
     * This re-reads the clock count, sizes the flags with one extra slot when an ad is held, and
     * marks the stored choice from "pClock".
     */
    public void Init(){
        numOfClocks= Integer.parseInt(mContext.getString(R.string.clock_num));
        if(nativeContentAd!=null){

            array = new boolean[numOfClocks+1];
        }else
            array = new boolean[numOfClocks];
        for (int i = 0; i < array.length; i++)
            array[i] = false;

        pos = Integer.parseInt(mContext.getSharedPreferences("predefinedClock",Context.MODE_PRIVATE).getString("pClock","1"));
        // A stored value from 1 up to the array length becomes 0-based. Any other value (0, a
        // negative number, or more than the array length) resets to clock 0.
        if(pos>0 && pos<=array.length){pos--;}else pos = 0;
        // The length check keeps a zero clock count from indexing an empty array.
        if(array.length>0&&pos<array.length)
            array[pos] = true;
        notifyDataSetChanged();
    }
}
