/*
 * Binds dua topics to RecyclerView rows, one HolderTopic per row inflated from item_dua_topic.
 * Each bind sets the topic name and loads the topic image from the app's assets through Glide,
 * showing progress_player if the load fails. A row tap goes to the shared OnItemClickListener with
 * that row's current adapter position.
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
import com.mivorio.dev540689.app520126.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app520126.Models.DuaTopicModel;
import com.mivorio.dev540689.app520126.R;

import java.util.List;

/**
 * Dua topic rows (name and image); a tapped row reports its position. Topic lists hold no ad
 * rows, so the AdManager is not used here.
 */
public class DuaTopicAdapter extends RecyclerView.Adapter<DuaTopicAdapter.HolderTopic> {
    /**
     * Glide is given this activity, so image loads follow the activity's lifecycle.
     */
    private final Activity context;
    /**
     * Kept by reference, so the count and rows always come from this same list; later changes to
     * it show only after the adapter is notified.
     */
    private final List<DuaTopicModel> duaTopicList;
    private final OnItemClickListener onItemClickListener;

    public DuaTopicAdapter(Activity context, List<DuaTopicModel> duaTopicList, OnItemClickListener onItemClickListener, AdManager adManager) {
        this.context = context;
        this.duaTopicList = duaTopicList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public HolderTopic onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dua_topic, parent, false);
        return new HolderTopic(view);
    }

    @Override
    public void onBindViewHolder(HolderTopic holder, int position) {
        DuaTopicModel model = duaTopicList.get(position);
        holder.tvTopicName.setText(model.getTopicName());
        Glide.with(context)
                .load("file:///android_asset/" + model.getImageFilePath())
                .error(R.drawable.progress_player)
                .into(holder.ivTopicImage);
        // The position is read when the tap happens, not taken from the bind-time position, so a
        // row that has moved since binding reports where it sits now.
        holder.itemView.setOnClickListener(view -> onItemClickListener.OnClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return duaTopicList.size();
    }

    public static class HolderTopic extends RecyclerView.ViewHolder {
        public TextView tvTopicName;
        public ImageView ivTopicImage;

        HolderTopic(View itemView) {
            super(itemView);
            this.tvTopicName = itemView.findViewById(R.id.tvTopicName);
            this.ivTopicImage = itemView.findViewById(R.id.ivTopicImage);
        }
    }
}
