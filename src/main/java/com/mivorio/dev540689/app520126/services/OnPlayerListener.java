/*
 * Callbacks the playback service sends its client: buffering, ready, error text, and play or pause
 * status with the track.
 */
package com.mivorio.dev540689.app520126.services;

import com.mivorio.dev540689.app520126.Models.AudioModel;

public interface OnPlayerListener {
    void onPlayerLoading();

    void onPlayerReady();

    void onPlayerError(String error);

    void onPlayerStatus(boolean status, AudioModel audioModel);
}
