/*
 * Click callback passing the tapped view and its list position.
 */
package com.mivorio.dev540689.app520126.Interfaces;

import android.view.View;

public interface OnItemClickListener {
    void OnClick(View view, int position);
}
