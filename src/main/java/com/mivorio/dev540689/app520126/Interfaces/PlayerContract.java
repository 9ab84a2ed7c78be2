/*
 * Splits a player screen into a View and a Presenter. The presenter binds and unbinds a playback
 * service, handles play, pause, next, previous, shuffle, repeat and seeking, and exposes the
 * playlist, the current track and the position. The view receives the results as pushed state:
 * playback status, track info, seek bar progress with formatted times, button state, errors,
 * loading and Wi-Fi dialogs. Seeking has start, progress and end steps on both sides, and
 * onSeekEnd on the presenter carries the final progress value. The view also supplies a Context
 * and lets the presenter attach click listeners by view id.
 */
package com.mivorio.dev540689.app520126.Interfaces;

import android.content.Context;

import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Models.AudioModel;

import java.util.List;

public interface PlayerContract {
    interface View {
        void updatePlaybackStatus(boolean isPlaying, AudioModel track);

        void updateTrackInfo(AudioModel track);

        void updateSeekBar(int progress, String currentTime, String totalTime);

        void updatePlayPauseButton(boolean isPlaying);

        void showError(String message);

        void showLoading(boolean show);

        void onPlaylistInitialized();

        void onServiceConnected();

        void onSeekStart();

        void onSeekEnd();

        void setOnClickListener(int id, android.view.View.OnClickListener listener);

        Context getContext();

        void showWifiDialog(boolean show);

        void updatePlayerLoading(boolean isLoading);
    }

    interface Presenter {
        // Service control
        void bindService();

        void unbindService();

        // Playback control
        void playPause();

        void next();

        void previous();

        void toggleShuffle(boolean enable);

        void toggleRepeat(boolean enable);

        void onSeekProgressChanged(int progress);

        void onSeekStart();

        void onSeekEnd(int progress);

        // Data access
        void initializePlaylist(List<AudioModel> playlist);

        AudioModel getCurrentTrack();

        List<AudioModel> getPlaylist();

        long getCurrentPosition();

        boolean isPlaying();

        // Seek bar management
        void startSeekUpdates();

        void stopSeekUpdates();

        int getPlaylistSize();

        void initPlaylist(int categoryId, int categoryPosition);

        void Pause();

        Utils.PausableRotateAnimation createRotateAnimation();
    }
}
