/*
 * Binds DuaCategoryModel entries to two row types. getItemViewType picks an ad row when an entry
 * is flagged isHasNative and a native network is set, and a category row otherwise. Every entry,
 * placeholder or not, takes exactly one row, so positions equal list indexes. Ad rows request a
 * fresh native ad through the shared AdManager on each bind. Category rows show the name, load the
 * image from the app's assets with Glide, and forward taps.
 */
package com.mivorio.dev540689.app520126.Adapaters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Adapaters.Holder.HolderNative;
import com.mivorio.dev540689.app520126.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app520126.Models.DuaCategoryModel;
import com.mivorio.dev540689.app520126.R;

import java.util.List;

/**
 * Dua category rows (name and image) with native ad rows where the list holds ad placeholders.
 * A tapped category reports its adapter position, its index in the list as shown.
 */
public class DuaCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 1;

    private final Activity context;
    private final List<DuaCategoryModel> duaCategoryList;
    private final OnItemClickListener onItemClickListener;
    /**
     * Shared with the screen. It decides which rows are ad rows and loads native ads into them.
     */
    private final AdManager adManager;

    public DuaCategoryAdapter(Activity context, List<DuaCategoryModel> duaCategoryList, OnItemClickListener onItemClickListener, AdManager adManager) {
        this.context = context;
        this.duaCategoryList = duaCategoryList;
        this.onItemClickListener = onItemClickListener;
        this.adManager = adManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            // HolderNative inflates its own layout, and its views are handed to
            // buildNativeRecyclerview.
            return new HolderNative(LayoutInflater.from(parent.getContext()), parent);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dua_category, parent, false);
        return new HolderCategory(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == AD_TYPE) {
            HolderNative nativeHolder = (HolderNative) holder;
            // Each bind starts a new load, so a recycled or re-scrolled ad row requests another
            // ad.
            if (adManager.isNativeNetworkAvailable()) {
                adManager.buildNativeRecyclerview(nativeHolder.templateView, nativeHolder.frameLayout,
                        nativeHolder.shimmer, nativeHolder.bodyNative);
            }
            return;
        }
        HolderCategory categoryHolder = (HolderCategory) holder;
        // The same position indexes the list for both row types, because placeholders occupy list
        // slots.
        DuaCategoryModel model = duaCategoryList.get(position);
        categoryHolder.tvCategoryName.setText(model.getCategoryName());
        // The image name is resolved inside the app's assets folder. A failed load shows
        // progress_player instead.
        Glide.with(context)
                .load("file:///android_asset/" + model.getImageName())
                .error(R.drawable.progress_player)
                .into(categoryHolder.ivCategoryImage);
        categoryHolder.itemView.setOnClickListener(view ->
                onItemClickListener.OnClick(view, categoryHolder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return duaCategoryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When no native network is set, placeholder entries are shown as ordinary category rows
        // with their own name and image.
        if (adManager.isNativeNetworkAvailable() && duaCategoryList.get(position).isHasNative()) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }

    public static class HolderCategory extends RecyclerView.ViewHolder {
        public TextView tvCategoryName;
        public ImageView ivCategoryImage;

        HolderCategory(View itemView) {
            super(itemView);
            this.tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
            this.ivCategoryImage = itemView.findViewById(R.id.ivCategoryImage);
        }
    }
}
