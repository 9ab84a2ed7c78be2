/*
 * Callback for a loading step: success delivers six audio lists (one offline, five online groups)
 * plus an apps list, while failure delivers only a message string.
 */
package com.mivorio.dev540689.app520126.Interfaces;

import com.mivorio.dev540689.app520126.Models.AppsModels;
import com.mivorio.dev540689.app520126.Models.AudioModel;

import java.util.List;

public interface OnConnectionListener {
    void onConnectionSuccessful(List<AudioModel> offlineList, List<AudioModel> onlineList, List<AudioModel> onlineJList, List<AudioModel> onlineMList, List<AudioModel> onlineDList, List<AudioModel> online9List, List<AppsModels> appsList);

    void onConnectionFailed(String message);
}
