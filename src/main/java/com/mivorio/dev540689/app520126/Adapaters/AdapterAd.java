/*
 * Shows a list of promoted apps in a RecyclerView, with one items_apps row for each AppsModels
 * entry. onCreateViewHolder inflates a row and HolderAd looks up its views once. onBindViewHolder
 * then fills in the name, download label, icon and rating, and wires the install button. The
 * adapter keeps the caller's list and context by reference and does not copy them.
 */
package com.mivorio.dev540689.app520126.Adapaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Models.AppsModels;
import com.mivorio.dev540689.app520126.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AdapterAd extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AppsModels> appModels;
    private final Context context;

    public AdapterAd(Context context, List<AppsModels> appModels) {
        this.context = context;
        this.appModels = appModels;
    }

    @Override
    public HolderAd onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_apps, parent, false);
        return new HolderAd(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HolderAd holderAd = (HolderAd) holder;
        // Any exception thrown while binding is caught and dropped, so the row keeps whatever was
        // set before the point of failure.
        try {
            final AppsModels model = appModels.get(position);

            holderAd.nameAd.setText(model.getName());
            // A label that already contains the lowercase word "download" is shown as it is; any
            // other value gets " Downloads" appended, so "10K" becomes "10K Downloads".
            if (model.getDownload().contains("download")) {
                holderAd.download.setText(model.getDownload());
            } else {
                holderAd.download.setText(model.getDownload() + " Downloads");
            }

            // The icon is cached on disk in both original and transformed forms, and a failed load
            // shows the progress_player drawable.
            Glide.with(context).load(model.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.progress_player)
                    .into(holderAd.iconAd);

            holderAd.ratingAd.setText("(" + model.getRate() + ")");
            holderAd.ratingBarAd.setRating(model.getRate());
            holderAd.install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The package-name field decides what the button does: an empty value calls
                    // Utils.rateApplication, a value starting with "http" is opened as a link, and
                    // anything else goes to Utils.installApp.
                    if (!model.getPackageName().isEmpty()) {
                        if (model.getPackageName().startsWith("http")) {
                            Utils.openLink(context, model.getPackageName());
                        } else {
                            Utils.installApp(context, model.getPackageName());
                        }
                    } else {
                        Utils.rateApplication(context);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so entries added to it appear once the
        // adapter is notified.
        return appModels.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding does not search
     * the layout again.
     */
    public class HolderAd extends RecyclerView.ViewHolder {
        public TextView nameAd, download, ratingAd;
        public ImageView iconAd;
        public RatingBar ratingBarAd;
        public AppCompatButton install;
        public ConstraintLayout cardView;

        HolderAd(View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.cardView);
            this.iconAd = itemView.findViewById(R.id.icon_ad);
            this.nameAd = itemView.findViewById(R.id.app_name);
            this.download = itemView.findViewById(R.id.app_download);
            this.ratingAd = itemView.findViewById(R.id.ratingCount_ad);
            this.ratingBarAd = itemView.findViewById(R.id.ratingBar);
            this.install = itemView.findViewById(R.id.install);

        }
    }
}
