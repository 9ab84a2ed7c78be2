/*
 * Binds a list of DuaModel to item_dua rows. Each bind sets the texts and the heart icon from the
 * model and attaches two listeners. The heart writes the flipped favourite flag to the database,
 * then to the model, then redraws the icon. The row tap is forwarded to the screen's
 * OnItemClickListener. The constructor stores the screen's list reference, so the adapter and the
 * screen share one list.
 */
package com.mivorio.dev540689.app520126.Adapaters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Helper.DatabaseAccess;
import com.mivorio.dev540689.app520126.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app520126.Models.DuaModel;
import com.mivorio.dev540689.app520126.R;

import java.util.List;

/**
 * Dua rows (dua, translation, English meaning and reference). The heart marks or unmarks a dua as
 * favourite in the database and on the model; a tapped row reports its position.
 */
public class DuaAdapter extends RecyclerView.Adapter<DuaAdapter.HolderDua> {
    private final List<DuaModel> duaModelList;
    private final OnItemClickListener onItemClickListener;
    private final DatabaseAccess databaseAccess;

    public DuaAdapter(Activity context, List<DuaModel> duaModelList, OnItemClickListener onItemClickListener) {
        this.duaModelList = duaModelList;
        this.onItemClickListener = onItemClickListener;
        // Obtained once. Each heart tap opens and closes it around its single write.
        this.databaseAccess = DatabaseAccess.getInstance(context);
    }

    @Override
    public HolderDua onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dua, parent, false);
        return new HolderDua(view);
    }

    @Override
    public void onBindViewHolder(HolderDua holder, int position) {
        DuaModel model = duaModelList.get(position);
        holder.tvDua.setText(model.getDua());
        holder.tvTranslation.setText(model.getTranslation());
        holder.tvEnMeaning.setText(model.getEnMeaning());
        holder.tvEnReference.setText(model.getEnReference());
        setFavoriteIcon(holder, model.isFavorite());

        // Set on every bind, replacing the previous model's listeners, because holders are
        // recycled.
        holder.ivFavorite.setOnClickListener(view -> {
            // open() reuses the database when a screen still holds it open.
            boolean isFavorite = !model.isFavorite();
            databaseAccess.open();
            databaseAccess.setFavorite(model.getId(), isFavorite);
            databaseAccess.close();
            // The model changes only after the write, so a rebind after scrolling shows the same
            // state the database holds.
            model.setFavorite(isFavorite);
            setFavoriteIcon(holder, isFavorite);
        });
        // The position is read at tap time, so a row whose index moved since binding reports its
        // current index.
        holder.itemView.setOnClickListener(view -> onItemClickListener.OnClick(view, holder.getAdapterPosition()));
    }

    private void setFavoriteIcon(HolderDua holder, boolean isFavorite) {
        holder.ivFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
    }

    @Override
    public int getItemCount() {
        return duaModelList.size();
    }

    public static class HolderDua extends RecyclerView.ViewHolder {
        public TextView tvDua, tvTranslation, tvEnMeaning, tvEnReference;
        public ImageView ivFavorite;

        HolderDua(View itemView) {
            super(itemView);
            this.tvDua = itemView.findViewById(R.id.tvDua);
            this.tvTranslation = itemView.findViewById(R.id.tvTranslation);
            this.tvEnMeaning = itemView.findViewById(R.id.tvEnMeaning);
            this.tvEnReference = itemView.findViewById(R.id.tvEnReference);
            this.ivFavorite = itemView.findViewById(R.id.ivFavorite);
        }
    }
}
