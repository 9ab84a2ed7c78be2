package com.mivorio.dev540689.app520126.Interfaces;

import android.view.View;

/**
 * Implementers must provide both overloads; the second also reports the list type.
 */
public interface OnPlayListListener {
    void onPlayListClick(View view, String itemName, String itemNumber, String itemEnglish, String itemAya, String imgMacAndMadina, String imgName, String audioUrl, int position);

    void onPlayListClick(View view, String itemName, String itemNumber, String itemEnglish, String itemAya, String imgMacAndMadina, String imgName, String audioUrl, int position, int listType);
}
