/*
 * Shows a user's favourite tracks in item_fav rows, backed by a DatabaseUnified helper opened for
 * either offline or online storage. onBindViewHolder first checks the position and the item.
 * bindTrackData then fills the text, loads two images and attaches click handlers, and bad data
 * gets an error state instead. Clicks only re-read the item at the holder's current position and
 * forward its fields to an OnListFavouriteListener, so nothing happens until one is set.
 * updateData replaces the list directly, refreshData reloads it from the database, and both redraw
 * every row.
 */
package com.mivorio.dev540689.app520126.Adapaters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.DatabaseHelper.DatabaseUnified;
import com.mivorio.dev540689.app520126.Interfaces.OnListFavouriteListener;
import com.mivorio.dev540689.app520126.Models.AudioModel;
import com.mivorio.dev540689.app520126.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying favorites in RecyclerView
 * Can handle both offline and online favorites using DatabaseUnified
 */
public class AdapterFavUnified extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AdapterFavUnified";

    /**
     * Chooses which database the adapter opens, mapping one-to-one onto
     * DatabaseUnified.DatabaseType.
     */
    public enum DataSource {
        OFFLINE,
        ONLINE
    }

    private OnListFavouriteListener onListFavouriteListener;
    private final Activity activity;
    private final DatabaseUnified databaseHelper;
    private final DataSource dataSource;
    /**
     * Not final because updateData and refreshData swap in a new list. It is never null, since
     * every assignment replaces a null with an empty ArrayList.
     */
    private List<AudioModel> favouriteList;

    public AdapterFavUnified(Activity activity, List<AudioModel> favouriteList, DataSource dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.favouriteList = favouriteList != null ? favouriteList : new ArrayList<>();

        // Initialize database based on data source
        DatabaseUnified.DatabaseType dbType =
                dataSource == DataSource.OFFLINE ? DatabaseUnified.DatabaseType.OFFLINE : DatabaseUnified.DatabaseType.ONLINE;
        // The helper is given the application context rather than the activity.
        this.databaseHelper = new DatabaseUnified(activity.getApplicationContext(), dbType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Validate position and item before binding
        if (!isValidPosition(position)) {
            // An out-of-range position or a null entry gets the error state instead of throwing.
            showErrorState(viewHolder);
            return;
        }

        AudioModel model = favouriteList.get(position);
        if (model == null) {
            showErrorState(viewHolder);
            return;
        }

        // Bind data and set up listeners
        bindTrackData(viewHolder, model, position);
    }

    /**
     * Bind track data to the view holder
     */
    private void bindTrackData(ViewHolder holder, AudioModel model, int position) {
        String trackName = model.getTrackName();
        String trackNumber = model.getTrackNumber();
        String trackEnglish = model.getTrackEnglish();
        String trackAya = model.getTrackAya();
        String imgMacMadina = model.getImgMacAndMadina();
        String imgName = model.getImgName();
        String trackPath = model.getTrackPath();

        // Set text data
        setTrackTexts(holder, trackName, trackNumber, trackEnglish, trackAya);

        // Load images
        loadTrackImages(holder, imgMacMadina, imgName);

        // Set up click listeners
        setupClickListeners(holder, model, position);
    }

    /**
     * Show error state for invalid data
     */
    private void showErrorState(ViewHolder holder) {
        // Every view that a normal bind sets is reset here, because holders are recycled and would
        // otherwise keep the previous item's text, images and click handlers.
        holder.trackTitle.setText("بيانات غير متاحة");
        holder.trackTitle1.setText("");
        holder.trackTitle2.setText("");
        holder.trackTitle3.setText("");
        holder.trackTitle4.setImageResource(R.drawable.progress_player);
        holder.trackTitle6.setImageResource(R.drawable.progress_player);

        // Disable click listeners for invalid items
        holder.itemView.setOnClickListener(null);
        holder.trackRemove.setOnClickListener(null);
    }

    /**
     * Set track text data
     */
    private void setTrackTexts(ViewHolder holder, String trackName, String trackNumber,
                               String trackEnglish, String trackAya) {
        // Null fields become fixed fallback text: a placeholder name for the title and empty
        // strings for the rest. The title, or a fallback label, is also set as the row's content
        // description for accessibility services.
        holder.trackTitle.setText(trackName != null ? trackName : "بدون اسم");
        holder.trackTitle1.setText(trackNumber != null ? trackNumber : "");
        holder.trackTitle2.setText(trackEnglish != null ? trackEnglish : "");
        holder.trackTitle3.setText(trackAya != null ? trackAya : "");

        // Set content description for accessibility
        holder.itemView.setContentDescription(trackName != null ? trackName : "عنصر مفضلة");
    }

    /**
     * Load track images with error handling
     */
    private void loadTrackImages(ViewHolder holder, String imgMacMadina, String imgName) {
        // A null or empty URL skips Glide and shows progress_player directly. The same drawable is
        // the placeholder while loading and the image on error, and it is also the fallback for
        // both images if starting a request throws.
        try {
            // Load MacMadina image
            if (imgMacMadina != null && !imgMacMadina.isEmpty()) {
                Glide.with(activity)
                        .load(imgMacMadina)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.progress_player)
                        .error(R.drawable.progress_player)
                        .into(holder.trackTitle4);
            } else {
                holder.trackTitle4.setImageResource(R.drawable.progress_player);
            }

            // Load name image
            if (imgName != null && !imgName.isEmpty()) {
                Glide.with(activity)
                        .load(imgName)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.progress_player)
                        .error(R.drawable.progress_player)
                        .into(holder.trackTitle6);
            } else {
                holder.trackTitle6.setImageResource(R.drawable.progress_player);
            }

        } catch (Exception e) {
            // Set default images if loading fails
            holder.trackTitle4.setImageResource(R.drawable.progress_player);
            holder.trackTitle6.setImageResource(R.drawable.progress_player);
        }
    }

    /**
     * Set up click listeners for the item
     */
    private void setupClickListeners(ViewHolder holder, AudioModel model, int position) {
        // Item click listener
        holder.itemView.setOnClickListener(v -> handleItemClick(holder, model));

        // Remove button click listener
        holder.trackRemove.setOnClickListener(v -> handleRemoveClick(holder, model));
    }

    /**
     * Handle item click
     */
    private void handleItemClick(ViewHolder holder, AudioModel model) {
        if (onListFavouriteListener != null) {
            // The position is read at click time rather than captured at bind time, because rows
            // may have moved or been removed since binding. The item is fetched from the list at
            // that position, and NO_POSITION or a stale index makes the click do nothing.
            int currentPosition = holder.getAdapterPosition();
            if (isValidPosition(currentPosition)) {
                AudioModel currentModel = favouriteList.get(currentPosition);
                // The listener gets every field, the current index, the list type and the
                // adapter's own list object, so any change it makes to that list changes the
                // adapter's data.
                onListFavouriteListener.onFavouriteItemsClick(
                        holder.itemView,
                        currentModel.getTrackName(),
                        currentModel.getTrackNumber(),
                        currentModel.getTrackEnglish(),
                        currentModel.getTrackAya(),
                        currentModel.getImgMacAndMadina(),
                        currentModel.getImgName(),
                        currentModel.getTrackPath(),
                        currentPosition,
                        currentModel.getListType(),
                        favouriteList
                );
            }
        }
    }

    /**
     * Handle remove button click
     */
    private void handleRemoveClick(ViewHolder holder, AudioModel model) {
        if (onListFavouriteListener != null) {
            // This adapter neither deletes from the database nor changes its list here. Both are
            // left to the listener, which receives the same arguments as for an item click.
            int currentPosition = holder.getAdapterPosition();
            if (isValidPosition(currentPosition)) {
                AudioModel currentModel = favouriteList.get(currentPosition);
                onListFavouriteListener.onFavouriteItemsRemove(
                        holder.itemView,
                        currentModel.getTrackName(),
                        currentModel.getTrackNumber(),
                        currentModel.getTrackEnglish(),
                        currentModel.getTrackAya(),
                        currentModel.getImgMacAndMadina(),
                        currentModel.getImgName(),
                        currentModel.getTrackPath(),
                        currentPosition,
                        currentModel.getListType(),
                        favouriteList
                );
            }
        }
    }

    /**
     * Validate position
     */
    private boolean isValidPosition(int position) {
        // With three items, positions 0 to 2 pass, while 3 and NO_POSITION (-1) fail; the position
        // >= 0 test alone already rules out NO_POSITION.
        return position != RecyclerView.NO_POSITION &&
                position >= 0 &&
                position < favouriteList.size();
    }

    @Override
    public int getItemCount() {
        return favouriteList != null ? favouriteList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (isValidPosition(position)) {
            AudioModel model = favouriteList.get(position);
            // The id is the track path's String hash widened to long, so a row keeps its id while
            // its position changes, and two paths with the same hash share an id. Items without a
            // path, and invalid positions, fall back to the default id.
            return model != null && model.getTrackPath() != null ?
                    model.getTrackPath().hashCode() : super.getItemId(position);
        }
        return super.getItemId(position);
    }

    /**
     * Set listener for favourite list actions
     */
    public void setOnListFavouriteListener(OnListFavouriteListener listener) {
        // Setting null turns off both the item click and the remove click.
        this.onListFavouriteListener = listener;
    }

    /**
     * Update the favorites list and refresh the view
     */
    public void updateData(List<AudioModel> newFavouriteList) {
        // The new list is kept by reference, not copied.
        this.favouriteList = newFavouriteList != null ? newFavouriteList : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Refresh data from database
     */
    public void refreshData() {
        try {
            // Reads from whichever database type the constructor chose; a null result or any
            // exception leaves the adapter showing an empty list.
            List<AudioModel> updatedList = databaseHelper.getAllFavorites();
            this.favouriteList = updatedList != null ? updatedList : new ArrayList<>();
            notifyDataSetChanged();
        } catch (Exception e) {
            // Fall back to an empty list
            this.favouriteList = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    /**
     * Get item at position safely
     */
    public AudioModel getItem(int position) {
        // Returns null instead of throwing for an out-of-range position.
        return isValidPosition(position) ? favouriteList.get(position) : null;
    }

    /**
     * ViewHolder class
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * item_fav views looked up once per inflated row; the remove control is the view with id
         * trash.
         */
        public TextView trackTitle, trackTitle1, trackTitle2, trackTitle3, trackTitle5;
        public ImageView trackTitle4, trackTitle6;
        public RelativeLayout trackRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            trackTitle = itemView.findViewById(R.id.trackTitle);
            trackTitle1 = itemView.findViewById(R.id.trackTitle1);
            trackTitle4 = itemView.findViewById(R.id.trackTitle4);
            trackTitle2 = itemView.findViewById(R.id.trackTitle2);
            trackTitle3 = itemView.findViewById(R.id.trackTitle3);
            trackTitle5 = itemView.findViewById(R.id.trackTitle5);
            trackTitle6 = itemView.findViewById(R.id.trackTitle6);
            trackRemove = itemView.findViewById(R.id.trash);
        }
    }
}
