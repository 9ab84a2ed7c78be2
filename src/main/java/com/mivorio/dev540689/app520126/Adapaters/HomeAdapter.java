/*
 * Shows a list of HomeModel menu rows and turns a tap on a row into an Intent, which is opened
 * after an interstitial when an AdManager is present. onBindViewHolder fills the row through
 * ActivityViewHolder.bind and attaches a click listener. handleItemClick animates the row, builds
 * the intent through createIntentForItem and hands it to startActivityWithAd. AdapterType decides
 * how row names map to screens: MAIN_HOME sends fixed names to several activities and falls back
 * to MenuHome, while ONLINE_MENU maps the start names to ActivityList list types and ignores
 * unknown names. The mutator methods change menuItems in place, and each one is followed by a
 * matching RecyclerView notify call.
 */
package com.mivorio.dev540689.app520126.Adapaters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.ActivityFavourite;
import com.mivorio.dev540689.app520126.Activities.ActivityList;
import com.mivorio.dev540689.app520126.Activities.ActivityWebView;
import com.mivorio.dev540689.app520126.Activities.DuaCategoryActivity;
import com.mivorio.dev540689.app520126.Activities.MenuHome;
import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Models.HomeModel;
import com.mivorio.dev540689.app520126.R;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ActivityViewHolder> {

    private static final String TAG = "HomeAdapter";
    /**
     * May be null; a null manager means every tap navigates at once, with no ad.
     */
    private final AdManager adManager;
    private final Activity activity;
    private final List<HomeModel> menuItems;
    /**
     * Never null after construction, because a null argument becomes MAIN_HOME.
     */
    private final AdapterType adapterType;

    /**
     * Looks up the four views of item_home1 once per holder, so repeated binds do no view lookups.
     */
    public static class ActivityViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImageResource, ivIndicator;
        private TextView tvDescription, tvDescription1;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            initializeViews(itemView);
        }

        /**
         * findViewById returns null for a missing id instead of throwing, and bind's null checks
         * cover that case; any other exception is rethrown, so holder creation fails.
         */
        private void initializeViews(View itemView) {
            try {
                ivImageResource = itemView.findViewById(R.id.ivImageResource);
                tvDescription = itemView.findViewById(R.id.tvDescription);
                tvDescription1 = itemView.findViewById(R.id.tvDescription1);
                ivIndicator = itemView.findViewById(R.id.ivImage);
            } catch (Exception e) {
                Log.e(TAG, "Error initializing views in ViewHolder", e);
                throw new RuntimeException("Error initializing views", e);
            }
        }

        /**
         * Each view is set on its own and skipped if absent. A null description becomes an empty
         * string, so a recycled row never keeps the previous row's text.
         */
        public void bind(HomeModel item) {
            if (item == null) {
                Log.w(TAG, "Cannot bind null item to ViewHolder");
                return;
            }

            try {
                if (ivImageResource != null) {
                    try {
                        ivImageResource.setImageResource(item.getImageResource());
                        ivImageResource.setColorFilter(item.getColor());
                    } catch (Exception e) {
                        Log.e(TAG, "Error setting image resource", e);
                        // If the item's image or tint fails, ic_music is shown so the row doesn't
                        // keep a recycled row's image.
                        ivImageResource.setImageResource(R.drawable.ic_music);
                    }
                }
                
                if (tvDescription != null) {
                    String description = item.getDescription();
                    tvDescription.setText(description != null ? description : "");
                }
                
                if (tvDescription1 != null) {
                    String description1 = item.getDescription1();
                    tvDescription1.setText(description1 != null ? description1 : "");
                }

                // The indicator drawable is the same for every row; only its tint changes, taken
                // from getIndicatorColor().
                if (ivIndicator != null) {
                    try {
                        ivIndicator.setImageResource(R.drawable.sp_tab_active);
                        ivIndicator.setColorFilter(item.getIndicatorColor());
                    } catch (Exception e) {
                        Log.e(TAG, "Error setting indicator", e);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error binding data to ViewHolder", e);
            }
        }

        /**
         * Returns the holder's adapter position, or -1 while the holder has no position, for
         * example during a removal.
         */
        public int getSafePosition() {
            int position = getAdapterPosition();
            return position == RecyclerView.NO_POSITION ? -1 : position;
        }
    }

    /**
     * Selects which name table createIntentForItem uses.
     */
    public enum AdapterType {
        MAIN_HOME,
        ONLINE_MENU
    }

    /**
     * Names are matched exactly and case-sensitively against HomeModel.getName(). The start names
     * apply only to ONLINE_MENU and the rest only to MAIN_HOME.
     */
    private static final String MENU_START = "start";
    private static final String MENU_START1 = "start1";
    private static final String MENU_START2 = "start2";
    private static final String MENU_START3 = "start3";
    private static final String MENU_START4 = "start4";
    private static final String MENU_OFFLINE = "list_offline";
    private static final String MENU_ONLINE = "list_online";
    private static final String MENU_FAVORITE = "list_Favorite";
    private static final String MENU_WEB = "title_web";
    private static final String MENU_DUA = "title_Dua";

    public HomeAdapter(Activity activity, List<HomeModel> menuItems, AdManager adManager) {
        // Defaults the type to MAIN_HOME.
        this(activity, menuItems, adManager, AdapterType.MAIN_HOME);
    }

    public HomeAdapter(Activity activity, List<HomeModel> menuItems, AdManager adManager, AdapterType adapterType) {
        this.adManager = adManager;
        this.activity = activity;
        // A null list becomes an empty one, so the count and mutators never meet null. A non-null
        // list is stored as given, not copied, so updateData, clearData, addItem and removeItem
        // also change the caller's list.
        this.menuItems = menuItems != null ? menuItems : new ArrayList<>();
        this.adapterType = adapterType != null ? adapterType : AdapterType.MAIN_HOME;
    }

    @NonNull
    @Override
    public ActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_home1, parent, false);
            return new ActivityViewHolder(view);
        } catch (Exception e) {
            Log.e(TAG, "Error creating view holder", e);
            throw new RuntimeException("Error inflating layout", e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityViewHolder holder, int position) {
        try {
            // Guards against a position that is stale relative to menuItems; that row is left
            // unbound.
            if (!isValidPosition(position)) {
                Log.w(TAG, "Invalid position: " + position);
                return;
            }

            HomeModel item = menuItems.get(position);
            if (item == null) {
                Log.w(TAG, "Null item at position: " + position);
                return;
            }

            holder.bind(item);
            // The listener is replaced on every bind, so a recycled holder never keeps an earlier
            // row's click target. The captured position is used only in the click log message.
            holder.itemView.setOnClickListener(view -> handleItemClick(item, view, position));
        } catch (Exception e) {
            Log.e(TAG, "Error binding view holder at position: " + position, e);
        }
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * The order is animate, then build the intent, then start it. A null intent (an unknown
     * ONLINE_MENU name) only logs, so the tap shows the animation and goes nowhere.
     */
    private void handleItemClick(HomeModel item, View view, int position) {
        try {
            Log.d(TAG, "Item clicked: " + item.getName() + " at position: " + position + ", AdapterType: " + adapterType);
            
            Utils.animateView(view);
            Intent intent = createIntentForItem(item);
            
            if (intent != null) {
                startActivityWithAd(intent);
            } else {
                Log.w(TAG, "No intent created for item: " + item.getName());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error handling item click", e);
        }
    }

    /**
     * With an AdManager, the start is deferred to the callback passed to showInterstitial, so the
     * next screen opens only when that callback runs. If showInterstitial itself throws, the outer
     * catch starts the activity directly so the tap still navigates.
     */
    private void startActivityWithAd(Intent intent) {
        try {
            if (adManager != null) {
                adManager.showInterstitial(null, () -> {
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "Error starting activity after ad", e);
                    }
                });
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error starting activity with ad", e);
            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                Log.e(TAG, "Error starting activity without ad", ex);
            }
        }
    }

    private Intent createIntentForItem(HomeModel item) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (item == null || item.getName() == null) {
            Log.w(TAG, "Invalid item or item name");
            return null;
        }

        try {
            switch (adapterType) {
                case ONLINE_MENU:
                    return createOnlineMenuIntent(item);
                case MAIN_HOME:
                default:
                    return createMainHomeIntent(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error creating intent for item: " + item.getName(), e);
            return null;
        }
    }

    @Nullable
    private Intent createMainHomeIntent(HomeModel item) {
        // In MAIN_HOME an unknown name still navigates. For example, "start" here opens MenuHome
        // through createDefaultIntent rather than a list.
        switch (item.getName()) {
            case MENU_WEB:
                return createWebIntent();
            case MENU_FAVORITE:
                return createFavoriteIntent();
            case MENU_ONLINE:
                return createOnlineIntent();
            case MENU_OFFLINE:
                return createOfflineIntent();
            case MENU_DUA:
                return createDuaIntent();
            default:
                Log.w(TAG, "Unknown main home menu item: " + item.getName());
                return createDefaultIntent();
        }
    }

    @Nullable
    private Intent createOnlineMenuIntent(HomeModel item) {
        // The intent is built up front but returned only for a known name; otherwise null comes
        // back and the click just logs.
        Intent intent = new Intent(activity, ActivityList.class);
        int listType = getListTypeForItem(item.getName());
        
        if (listType != -1) {
            intent.putExtra("LIST_TYPE", listType);
            return intent;
        }
        
        Log.w(TAG, "Unknown online menu item: " + item.getName());
        return null;
    }

    /**
     * -1 is the "no list type" sentinel checked by createOnlineMenuIntent. For example, "start2"
     * gives TYPE_ONLINE3 and "list_offline" gives -1.
     */
    private int getListTypeForItem(String itemName) {
        switch (itemName) {
            case MENU_START:
                return ActivityList.TYPE_ONLINE;
            case MENU_START1:
                return ActivityList.TYPE_ONLINE2;
            case MENU_START2:
                return ActivityList.TYPE_ONLINE3;
            case MENU_START3:
                return ActivityList.TYPE_ONLINE4;
            case MENU_START4:
                return ActivityList.TYPE_ONLINE5;
            default:
                return -1;
        }
    }

    /**
     * Opens the same ActivityList as the online menu, under the same "LIST_TYPE" extra key but
     * with the offline type.
     */
    private Intent createOfflineIntent() {
        Intent intent = new Intent(activity, ActivityList.class);
        intent.putExtra("LIST_TYPE", ActivityList.TYPE_OFFLINE);
        return intent;
    }

    private Intent createOnlineIntent() {
        // "list_online" and unknown MAIN_HOME names lead to the same MenuHome screen.
        return new Intent(activity, MenuHome.class);
    }

    private Intent createFavoriteIntent() {
        return new Intent(activity, ActivityFavourite.class);
    }

    private Intent createWebIntent() {
        return ActivityWebView.createIntent(activity, ActivityWebView.TYPE_WEBSITE);
    }

    private Intent createDuaIntent() {
        return new Intent(activity, DuaCategoryActivity.class);
    }

    private Intent createDefaultIntent() {
        return new Intent(activity, MenuHome.class);
    }

    /**
     * Update adapter data
     */
    public void updateData(List<HomeModel> newData) {
        // A null list is ignored and the current rows stay. Otherwise the whole list is replaced,
        // so the full-set notification is used.
        if (newData != null) {
            menuItems.clear();
            menuItems.addAll(newData);
            notifyDataSetChanged();
        }
    }

    /**
     * Get item at position safely
     */
    @Nullable
    public HomeModel getItem(int position) {
        // Returns null instead of throwing for an out-of-range position.
        return isValidPosition(position) ? menuItems.get(position) : null;
    }

    /**
     * Clear all items
     */
    public void clearData() {
        menuItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Add item to adapter
     */
    public void addItem(HomeModel item) {
        if (item != null) {
            menuItems.add(item);
            // The new row is always last. For example, with 3 rows the item lands at index 3 and
            // notifyItemInserted(3) is sent.
            notifyItemInserted(menuItems.size() - 1);
        }
    }

    /**
     * Remove item from adapter
     */
    public void removeItem(int position) {
        if (isValidPosition(position)) {
            // Removes by index, and notifyItemRemoved shifts each later row up by one.
            menuItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Get current menu items count
     */
    public int getMenuItemsCount() {
        return getItemCount();
    }

    /**
     * Check if adapter has items
     */
    public boolean hasItems() {
        return !menuItems.isEmpty();
    }

    /**
     * Get adapter type
     */
    public AdapterType getAdapterType() {
        return adapterType;
    }
}
