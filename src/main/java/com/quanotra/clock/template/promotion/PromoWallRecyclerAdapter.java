/*
 * Shows one row per promotion app, binding title text and an icon that the image loader singleton
 * loads from the given parallel lists. Each row click is forwarded with its position to a
 * ListViewClickListener.
 */
package com.quanotra.clock.template.promotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotra.clock.template.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class PromoWallRecyclerAdapter extends RecyclerView.Adapter<PromoWallRecyclerAdapter.ViewHolder>{
    Context mContext;
    private ListViewClickListener itemClickListener;
    DisplayImageOptions options;
    int numberOfElements;

    ArrayList<String> appTitles;
    ArrayList<String> appIconLinks;
    ArrayList<String> appMarketLinks;
    ArrayList<String> appCategories;
    public PromoWallRecyclerAdapter(Context context, ListViewClickListener clickListener,
                                    ArrayList<String> appTitles, ArrayList<String> appIcons,
                                    ArrayList<String> appMarketLinks, ArrayList<String> appCategories){
        mContext = context;
        itemClickListener = clickListener;

        // Initialises the image loader singleton with a 1 MiB LRU memory cache and hash-code file
        // names for the disc cache before any row is bound.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCache(new LruMemoryCache(1 * 1024 * 1024))
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);
        // The loading drawable is shown while loading, for an empty URL such as an app entry with
        // no icon attribute, and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading)
                .cacheInMemory(true)
                .build();
        // The lists are stored as the references passed in, and each must have at least
        // appMarketLinks.size() elements.
        this.appTitles = appTitles;
        this.appIconLinks = appIcons;
        this.appMarketLinks = appMarketLinks;
        this.appCategories = appCategories;
        numberOfElements = appMarketLinks.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_wall_item, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // position indexes the title and icon lists in step with appMarketLinks, which sets the
        // row count.
        holder.txtLatestAppTitle.setText(appTitles.get(position));
        ImageLoader.getInstance().displayImage(appIconLinks.get(position), holder.latestAppIcon, options);
    }

    @Override
    public int getItemCount() {
        // The count is read from the list on each call rather than from numberOfElements.
        return appMarketLinks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtLatestAppTitle;
        ImageView latestAppIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, and the holder itself handles the click.
            itemView.setOnClickListener(this);
            txtLatestAppTitle = itemView.findViewById(R.id.latestAppTitle);
            latestAppIcon = itemView.findViewById(R.id.latestAppIcon);

        }

        @Override
        public void onClick(View v) {

            // Forwards the holder's position so the listener can look up the same index in the
            // parallel lists.
            itemClickListener.listViewClickListener(v, this.getPosition());
        }
    }
    /**
     * The hosting screen implements this to react to a row click by its position.
     */
    public interface ListViewClickListener {
        void listViewClickListener(View v, int position);
    }
}
