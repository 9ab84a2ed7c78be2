package com.mivorio.dev540689.app520126.Interfaces;

import android.view.View;

/**
 * Implementers must provide both overloads; the second also reports the item's position.
 */
public interface OnPlayListListener {
    void onPlayListClick(View view, String itemName, String itemNameEnglish, String itemAya, String imgMacAndMadina, String imgName, String audioUrl, String FavoriteKey, int listType);

    void onPlayListClick(View view, String itemName, String itemNameEnglish, String itemAya, String imgMacAndMadina, String imgName, String audioUrl, String FavoriteKey, int listType, int position);
}
