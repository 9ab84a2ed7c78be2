/*
 * Lists tracks in items_list rows, with native ad rows mixed in, for either the offline or the
 * online catalogue. getItemViewType marks a position as an ad when the model there asks for one
 * and the ad network is available. AdManager fills ad rows and bindTrackView fills track rows. A
 * track row has a play button that forwards the track to an OnPlayListListener and a favourite
 * toggle that reads and writes the DatabaseUnified picked by the data source. updateData changes
 * the list passed to the constructor in place.
 */
package com.mivorio.dev540689.app520126.Adapaters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.ActivityList;
import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Adapaters.Holder.HolderNative;
import com.mivorio.dev540689.app520126.DatabaseHelper.DatabaseUnified;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.OnPlayListListener;
import com.mivorio.dev540689.app520126.Models.AudioModel;
import com.mivorio.dev540689.app520126.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

/**
 * Unified adapter for track lists with native ad support
 * Works with both Offline and Online data sources
 */
public class AdapterUnified extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum DataSource {
        OFFLINE,
        ONLINE
    }

    // View Types
    private static final int CONTENT_TYPE = 0;
    /**
     * CONTENT_TYPE is a track row and AD_TYPE a native ad row. Ad rows still take an entry in
     * audioModels, so getItemCount counts them.
     */
    private static final int AD_TYPE = 1;

    private final List<AudioModel> audioModels;
    private final Activity context;
    private final DatabaseUnified databaseHelper;
    private final DataSource dataSource;
    private final AdManager adManager;
    private OnPlayListListener onPlayListListener;
    /**
     * Length in milliseconds of the bounce-in animation that is replayed on every track bind.
     */
    private static final int ANIMATION_DURATION = 2000;

    public AdapterUnified(Activity context, List<AudioModel> audioModels, AdManager adManager, DataSource dataSource) {
        this.context = context;
        // Kept by reference; updateData clears and refills this same object, so the caller's list
        // changes with it.
        this.audioModels = audioModels;
        this.adManager = adManager;
        this.dataSource = dataSource;

        // Initialize unified database helper based on data source
        DatabaseUnified.DatabaseType dbType = dataSource == DataSource.OFFLINE ?
                DatabaseUnified.DatabaseType.OFFLINE : DatabaseUnified.DatabaseType.ONLINE;
        // This helper is given the activity itself as its context.
        this.databaseHelper = new DatabaseUnified(context, dbType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            // HolderNative inflates its own layout from the given inflater and parent.
            return new HolderNative(LayoutInflater.from(parent.getContext()), parent);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_list, parent, false);
            return new HolderList(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder's own view type, which RecyclerView took from getItemViewType,
        // so each cast matches what onCreateViewHolder built.
        int itemViewType = holder.getItemViewType();

        if (itemViewType == AD_TYPE) {
            bindNativeAd((HolderNative) holder);
        } else {
            bindTrackView((HolderList) holder, position);
        }
    }

    /**
     * Bind native ad to holder
     */
    private void bindNativeAd(HolderNative nativeHolder) {
        // If the ad network is not available when the row is bound, the ad row keeps its inflated
        // layout as is.
        if (adManager.isNativeNetworkAvailable()) {
            adManager.buildNativeRecyclerview(
                    nativeHolder.templateView,
                    nativeHolder.frameLayout,
                    nativeHolder.shimmer,
                    nativeHolder.bodyNative
            );
        }
    }

    /**
     * Bind track view to holder
     */
    private void bindTrackView(HolderList holder, int position) {
        // A null entry returns before any view in the row is touched.
        AudioModel models = audioModels.get(position);

        if (models == null) {
            return;
        }

        TrackData trackData = extractTrackData(models, position);

        animateView(holder.itemView);
        setupTrackInfo(holder, trackData);
        setupTrackLockStatus(holder, trackData);
        setupFavoriteButton(holder, trackData);
    }

    /**
     * Extract common track data
     */
    private TrackData extractTrackData(AudioModel models, int position) {
        int listType = dataSource == DataSource.OFFLINE ? ActivityList.TYPE_OFFLINE : ActivityList.TYPE_ONLINE;
        // trackPosition is the model's own stored position and position is the adapter index. The
        // list type follows the data source, so OFFLINE gives ActivityList.TYPE_OFFLINE, and that
        // type is passed to every favourite lookup, add and remove.
        return new TrackData(
                models.getTrackName(), models.getTrackNumber(), models.getTrackEnglish(),
                models.getTrackAya(), models.getImgMacAndMadina(), models.getImgName(),
                models.getTrackPath(), models.getPosition(), position, listType
        );
    }

    private void animateView(View itemView) {
        // Every bind, including a row scrolling back into view, replays a two-second BounceInUp on
        // the whole row.
        YoYo.with(Techniques.BounceInUp)
                .duration(ANIMATION_DURATION)
                .playOn(itemView);
    }

    private void setupTrackInfo(HolderList holder, TrackData data) {
        // Set track information
        holder.trackTitle.setText(data.trackName);
        holder.trackTitle1.setText(data.trackNumber);
        holder.trackTitle2.setText(data.trackEnglish);
        holder.trackTitle3.setText(data.trackAya);

        // Tint the favourite icon white
        Resources res = context.getResources();
        // SRC_ATOP tints the favourite icon white wherever the drawable is opaque, whichever of
        // the two icons is set.
        int paletteColor = res.getColor(R.color.white);
        holder.trackFavourite.setColorFilter(paletteColor, PorterDuff.Mode.SRC_ATOP);

        loadImageWithGlide(holder.trackTitle4, data.imgMacMadina);
        loadImageWithGlide(holder.trackTitle6, data.imgName);
    }

    private void loadImageWithGlide(ImageView imageView, String imageUrl) {
        // A null or failing URL ends on progress_player; no placeholder is set while the image
        // loads.
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.progress_player)
                .into(imageView);
    }

    private void setupTrackLockStatus(HolderList holder, TrackData data) {
        // Every track is shown as unlocked, so the favourite and play controls are made visible on
        // each bind.
        showUnlockedTrack(holder, data);
    }

    private void showUnlockedTrack(HolderList holder, TrackData data) {
        holder.trackFavourite.setVisibility(View.VISIBLE);
        holder.trackPlay.setVisibility(View.VISIBLE);

        // Set up play button
        holder.trackPlay.setOnClickListener(view -> {
            Utils.animateView(view);
            // The listener gets the model's own position value rather than the adapter index. With
            // no listener set, a tap only animates the button.
            if (onPlayListListener != null) {
                onPlayListListener.onPlayListClick(view, data.trackName, data.trackNumber,
                        data.trackEnglish, data.trackAya, data.imgMacMadina,
                        data.imgName, data.trackPath, data.trackPosition);
            }
        });
    }

    private void setupFavoriteButton(HolderList holder, TrackData data) {
        // The icon state is read from the database on each bind, so it follows changes stored
        // since the last bind.
        boolean isBookmarked = isBookmarked(data.trackName, data.trackPath);
        updateFavoriteButtonIcon(holder, isBookmarked);

        // Set click listener
        holder.trackFavourite.setOnClickListener(view -> {
            Utils.animateView(view);
            toggleFavoriteStatus(holder, data);
        });
    }

    private void updateFavoriteButtonIcon(HolderList holder, boolean isBookmarked) {
        int drawable = isBookmarked ? R.drawable.ic_favorite : R.drawable.ic_favorite_border;
        holder.trackFavourite.setImageResource(drawable);
    }

    private void toggleFavoriteStatus(HolderList holder, TrackData data) {
        // The toggle queries the database again instead of trusting the icon, so each tap switches
        // to the opposite of the stored state. The lookup uses only name, path and list type,
        // while add and remove pass every field.
        boolean isCurrentlyBookmarked = isBookmarked(data.trackName, data.trackPath);

        if (isCurrentlyBookmarked) {
            removeFromFavorites(holder, data);
        } else {
            addToFavorites(holder, data);
        }
    }

    private void removeFromFavorites(HolderList holder, TrackData data) {
        // The icon changes before the database call so the tap shows at once.
        updateFavoriteButtonIcon(holder, false);
        databaseHelper.removeFavorite(data.trackName, data.trackNumber, data.trackEnglish,
                data.trackAya, data.imgMacMadina, data.imgName, data.trackPath, data.listType);
        showRemovalToast(data.trackName);
    }

    private void addToFavorites(HolderList holder, TrackData data) {
        updateFavoriteButtonIcon(holder, true);
        databaseHelper.addFavourite(data.trackName, data.trackNumber, data.trackEnglish,
                data.trackAya, data.imgMacMadina, data.imgName, data.trackPath, data.listType);
        showAdditionToast(data.trackName);
    }

    private void showRemovalToast(String trackName) {
        // The message joins remove_favourite, the track name and remove_favourite_from with single
        // spaces, so a null name appears as "null".
        String message = context.getString(R.string.remove_favourite) + " " + trackName + " "
                + context.getString(R.string.remove_favourite_from);
        showToast(message);
    }

    private void showAdditionToast(String trackName) {
        String message = context.getString(R.string.add_favourite) + " " + trackName + " "
                + context.getString(R.string.add_favourite_to);
        showToast(message);
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return audioModels != null ? audioModels.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Check if this position should show a native ad
        if (audioModels != null && position < audioModels.size()) {
            // Positions past the end, and any position while the ad network is unavailable, are
            // content rows; the model's hasNativeAd flag alone is not enough.
            AudioModel model = audioModels.get(position);

            if (adManager.isNativeNetworkAvailable() && model.hasNativeAd()) {
                return AD_TYPE;
            }
        }
        return CONTENT_TYPE;
    }

    private boolean isBookmarked(String trackName, String trackPath) {
        int listType = dataSource == DataSource.OFFLINE ? ActivityList.TYPE_OFFLINE : ActivityList.TYPE_ONLINE;
        return databaseHelper.isFavorite(trackName, trackPath, listType);
    }

    public void setOnPlayListListener(OnPlayListListener listener) {
        this.onPlayListListener = listener;
    }

    public void updateData(List<AudioModel> newAudioList) {
        // A null argument is ignored and the current rows stay.
        if (newAudioList != null) {
            audioModels.clear();
            audioModels.addAll(newAudioList);
            notifyDataSetChanged();
        }
    }

    /**
     * Get item at specific position
     */
    public AudioModel getItem(int position) {
        // Returns null instead of throwing outside 0 to getItemCount() minus 1.
        if (position >= 0 && position < getItemCount()) {
            return audioModels.get(position);
        }
        return null;
    }

    /**
     * Get data source type
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Check if ads are available
     */
    public boolean hasNativeAds() {
        // Reports the ad network as it is when called, which can differ from its state when the
        // rows were typed.
        return adManager.isNativeNetworkAvailable();
    }

    /**
     * ViewHolder for list items
     */
    public static class HolderList extends RecyclerView.ViewHolder {
        /**
         * items_list views looked up once per row; trackPlay takes the play tap and trackFavourite
         * is the toggle icon.
         */
        public TextView trackTitle, trackTitle1, trackTitle2, trackTitle3;
        public ImageView trackTitle4, trackTitle6, trackFavourite;
        public RelativeLayout Favourite;
        public ConstraintLayout trackPlay;

        HolderList(View itemView) {
            super(itemView);
            this.trackTitle = itemView.findViewById(R.id.trackTitle);
            this.trackTitle1 = itemView.findViewById(R.id.trackTitle1);
            this.trackTitle2 = itemView.findViewById(R.id.trackTitle2);
            this.trackTitle3 = itemView.findViewById(R.id.trackTitle3);
            this.trackTitle4 = itemView.findViewById(R.id.trackTitle4);
            this.trackTitle6 = itemView.findViewById(R.id.trackTitle6);
            this.trackFavourite = itemView.findViewById(R.id.trackFavourite);
            this.Favourite = itemView.findViewById(R.id.Favourite);
            this.trackPlay = itemView.findViewById(R.id.trackPlay);
        }
    }

    /**
     * Helper class to store track data
     */
    private static class TrackData {
        /**
         * A snapshot of one model taken at bind time. The click lambdas capture it, so a tap uses
         * the values from the row's last bind.
         */
        final String trackName, trackNumber, trackEnglish, trackAya;
        final String imgMacMadina, imgName, trackPath;
        final int trackPosition, position;
        public int listType;

        TrackData(String trackName, String trackNumber, String trackEnglish, String trackAya,
                  String imgMacMadina, String imgName, String trackPath,
                  int trackPosition, int position, int listType) {
            this.trackName = trackName;
            this.trackNumber = trackNumber;
            this.trackEnglish = trackEnglish;
            this.trackAya = trackAya;
            this.imgMacMadina = imgMacMadina;
            this.imgName = imgName;
            this.trackPath = trackPath;
            this.trackPosition = trackPosition;
            this.position = position;
            this.listType = listType;
        }
    }
}
