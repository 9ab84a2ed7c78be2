/*
 * Callback for a favourites list, where each event carries a track's display fields, audio URL,
 * position, list type and the current favourites list. Removal has two forms. The variant with
 * forceRemove has a default body, so implementers that only supply the eleven-argument version
 * still satisfy the interface.
 */
package com.mivorio.dev540689.app520126.Interfaces;

import android.view.View;

import com.mivorio.dev540689.app520126.Models.AudioModel;

import java.util.List;

public interface OnListFavouriteListener {
    void onFavouriteItemsClick(View view, String itemName, String itemNumber, String itemEnglish, String itemAya, String imgMacAndMadina, String imgName, String audioUrl, int position, int listType, List<AudioModel> mListFav);
    void onFavouriteItemsRemove(View view, String itemName, String itemNumber, String itemEnglish, String itemAya, String imgMacAndMadina, String imgName, String audioUrl, int position, int listType, List<AudioModel> mListFav);
    /**
     * The default ignores forceRemove and forwards every other argument unchanged, so the flag
     * only has an effect in implementers that override this overload.
     */
    default void onFavouriteItemsRemove(View view, String itemName, String itemNumber, String itemEnglish, String itemAya, String imgMacAndMadina, String imgName, String audioUrl, int position, int listType, List<AudioModel> mListFav, boolean forceRemove) {
        onFavouriteItemsRemove(view, itemName, itemNumber, itemEnglish, itemAya, imgMacAndMadina, imgName, audioUrl, position, listType, mListFav);
    }
}
