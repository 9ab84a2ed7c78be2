/*
 * Loads the app's settings and audio playlists from a JSON document and hands them to an
 * OnConnectionListener as seven lists. With a link, a worker thread downloads the JSON, caching
 * each successful download in internal storage and reading that cache when offline or when the
 * download fails. readOnlineData then parses it on the UI thread, or, if the server's redirect
 * flag is set, opens ActivityUpdate instead. Without a link, or after any JSON error on the online
 * path, setThreadOff parses the bundled Data.json asset. Both parse paths write ad settings and
 * five audio link bases into ApplicationPrefs and fill the same list fields, so the listener sees
 * whichever parse last succeeded.
 */
package com.mivorio.dev540689.app520126.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.mivorio.dev540689.app520126.Activities.ActivityUpdate;
import com.mivorio.dev540689.app520126.Config;
import com.mivorio.dev540689.app520126.Interfaces.OnConnectionListener;
import com.mivorio.dev540689.app520126.Models.AppsModels;
import com.mivorio.dev540689.app520126.Models.AudioModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance starts its work in the constructor, so one object serves one load. The listener is
 * only ever invoked from code running on the UI thread: readOnlineData is posted there, and the
 * offline path posts its callbacks there.
 */
public class AssetManagerExecutor {

    //region Variables
    protected String TAG = AssetManagerExecutor.class.getSimpleName();
    /**
     * Shared by doInBackgroundTask, which builds the path under getFilesDir, and writeJsonToFile,
     * which uses openFileOutput. Both resolve to the same file in the app's internal files
     * directory.
     */
    private final String cacheFileName = "AssetManagerExecutor.json";

    /**
     * Used as the Context for prefs, assets, files and connectivity, and also for runOnUiThread,
     * startActivity and finish.
     */
    protected Activity activity;
    /**
     * Holds the asset stream only while jsonFile is reading it.
     */
    protected InputStream inputStream;

    /**
     * Keeps the last text jsonFile read from the Data.json asset.
     */
    protected String reading;

    /**
     * These lists are passed to the listener in the order offline, online, onlineJ, onlineM,
     * onlineD, online9, apps. That order must match the OnConnectionListener signature.
     */
    private final List<AudioModel> offlineList = new ArrayList<>();
    private final List<AudioModel> onlineList = new ArrayList<>();
    private final List<AudioModel> onlineMList = new ArrayList<>();
    private final List<AudioModel> onlineJList = new ArrayList<>();
    private final List<AudioModel> onlineDList = new ArrayList<>();
    private final List<AudioModel> online9List = new ArrayList<>();
    /**
     * Filled from the "AppsPromote" array, one entry per promoted app.
     */
    private final List<AppsModels> appsList = new ArrayList<>();

    /**
     * A null link selects the asset-only path in the constructor; otherwise it is the address
     * downloaded in doInBackgroundTask.
     */
    protected String link;
    /**
     * Checked for null at each delivery point, so a load that finishes before a listener is set
     * reports nothing.
     */
    private OnConnectionListener onConnectionListener;
    /**
     * Written by both parse methods. The link getters read back values set earlier in the same
     * parse, so the setLink calls must stay ahead of the playlist loops.
     */
    private final ApplicationPrefs prefs;
    /**
     * Set from link just before each download attempt.
     */
    private URL url;
    //endregion

    /**
     * التحكم في البيانات
     **/
    public AssetManagerExecutor(Activity activity, String link) {
        this.activity = activity;
        this.link = link;
        prefs = new ApplicationPrefs(activity.getApplicationContext());
        // Work starts before the caller can call setOnConnectionListener. The result still reaches
        // a listener set right after construction on the UI thread, because it is delivered
        // through runOnUiThread afterwards.
        if (link != null) {
            setThreadOn();
        } else {
            setThreadOff();
        }
    }

    /**
     * Reads and parses the asset on a worker thread, so the prefs writes in readOfflineData happen
     * off the UI thread as well.
     */
    private void setThreadOff() {
        new Thread(() -> {
            boolean parsed = readOfflineData(jsonFile());
            // Posting from the worker thread queues the callback behind the current UI task. A
            // listener set right after construction on the UI thread is therefore already in
            // place. If parsing failed, readOfflineData has reported the failure instead.
            activity.runOnUiThread(() -> {
                if (parsed && onConnectionListener != null)
                    onConnectionListener.onConnectionSuccessful(offlineList, onlineList, onlineJList, onlineMList, onlineDList, online9List, appsList);
            });
        }).start();
    }

    /**
     * Network and file access run on the worker thread. Parsing is posted to the UI thread because
     * readOnlineData may start an activity, finish the current one, or call the listener directly.
     */
    private void setThreadOn() {
        new Thread(() -> {
            String json = doInBackgroundTask();
            activity.runOnUiThread(() -> {
                readOnlineData(json);
            });
        }).start();
    }

    /**
     * Returns true only if every key it reads is present with a usable type. The first missing key
     * throws JSONException and stops the parse. Prefs written before that key keep their new
     * values.
     */
    protected boolean readOfflineData(final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // AdsController must be a nested object. getString and getInt throw when a key is
            // absent. getInt also accepts a numeric string such as "5".
            JSONObject getAd = jsonObject.getJSONObject("AdsController");
            prefs.setBannerNetwork(getAd.getString("BannerNetwork"));
            prefs.setInterstitialNetwork(getAd.getString("InterstitialNetwork"));
            prefs.setNativeNetwork(getAd.getString("NativeNetwork"));
            // The "IntervalClick" value becomes the ad interval.
            prefs.setAdInterval(getAd.getInt("IntervalClick"));

            prefs.setAdMobBanner(getAd.getString("AdMob_Banner"));
            prefs.setAdMobInterstitial(getAd.getString("AdMob_InterstitialAd"));
            prefs.setAdMobNative(getAd.getString("AdMob_Native"));

            prefs.setFacebookBanner(getAd.getString("Facebook_Banner"));
            prefs.setFacebookInterstitial(getAd.getString("Facebook_InterstitialAd"));
            prefs.setFacebookNative(getAd.getString("Facebook_Native"));

            prefs.setApplovinBanner(getAd.getString("Applovin_Banner"));
            prefs.setApplovinInterstitial(getAd.getString("Applovin_InterstitialAd"));
            prefs.setApplovinNative(getAd.getString("Applovin_Native"));
            prefs.setNativeTimer(getAd.getInt("NativeTimer"));
            prefs.setRateTime(getAd.getInt("RateTime"));
            prefs.setPrivacyUrl(getAd.getString("PrivacyUrl"));
            prefs.setWebUrl(getAd.getString("webUrl"));
            prefs.setOnesignalKey(getAd.getString("OnesignalKey"));
            // Online Play
            prefs.setLinkOne(getAd.getString("OurAnOne"));
            prefs.setLinkTwo(getAd.getString("OurAnTwe"));
            prefs.setLinkThree(getAd.getString("OurAnTri"));
            prefs.setLinkFour(getAd.getString("OurAnKat"));
            prefs.setLinkFive(getAd.getString("OurAnSank"));


            // Every playList entry needs the seven string keys read below. A missing key in any
            // one entry fails the whole parse.
            JSONArray playList = jsonObject.getJSONArray("playList");
            for (int i = 0; i < playList.length(); i++) {
                JSONObject data = playList.getJSONObject(i);
                String title = data.getString("title");
                String number = data.getString("number");
                String titleEn = data.getString("titleEn");
                String version = data.getString("Version");
                String avatar = data.getString("ImageSura");
                String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                String icon = "file:///android_asset/" + data.getString("Ico");
                String track = data.getString("track");
                // Offline audio points into the APK assets: asset prefix + Config.FILLS + track +
                // Config.Amr.
                String audio = "file:///android_asset/" + Config.FILLS + track + Config.Amr;

                // The last argument is the entry's index in its source array, so for each list it
                // equals the model's position in that list.
                AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                offlineList.add(audioModel);
            }
            // region Online Playlist
            JSONArray playList2 = jsonObject.getJSONArray("playList");
            // The same "playList" array is read again. Only the audio URL differs: LinkOne + track
            // + Config.Mp3. For track "001" that gives LinkOne followed by "001" and Config.Mp3.
            for (int i = 0; i < playList2.length(); i++) {
                JSONObject data = playList2.getJSONObject(i);
                String title = data.getString("title");
                String number = data.getString("number");
                String titleEn = data.getString("titleEn");
                String version = data.getString("Version");
                String avatar = data.getString("ImageSura");
                String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                String icon = "file:///android_asset/" + data.getString("Ico");
                String track = data.getString("track");
                // getLinkOne returns the value stored from "OurAnOne" a few steps earlier in this
                // parse.
                String audio = prefs.getLinkOne() + track + Config.Mp3;

                AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                onlineList.add(audioModel);
            }
            // endregion

            // region Online Playlist
            JSONArray playList4 = jsonObject.getJSONArray("ListMo");
            // "ListMo" feeds onlineJList with the LinkThree base. The "playList" array feeds
            // offline, online, onlineD and online9.
            for (int i = 0; i < playList4.length(); i++) {
                // Entries here need the same seven keys as "playList" entries.
                JSONObject jsonObject3 = playList4.getJSONObject(i);
                String title = jsonObject3.getString("title");
                String number = jsonObject3.getString("number");
                String titleEn = jsonObject3.getString("titleEn");
                String version = jsonObject3.getString("Version");
                String avatar = jsonObject3.getString("ImageSura");
                String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                String icon = "file:///android_asset/" + jsonObject3.getString("Ico");
                String track = jsonObject3.getString("track");
                String audio = prefs.getLinkThree() + track + Config.Mp3;

                AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                onlineJList.add(audioModel);
            }
            // endregion

            // region Online Playlist
            JSONArray playList3 = jsonObject.getJSONArray("List");
            // "List" feeds onlineMList with the LinkTwo base.
            for (int i = 0; i < playList3.length(); i++) {
                // Same per-entry rules as the other playlist loops; only the array and the link
                // base change.
                JSONObject jsonObject1 = playList3.getJSONObject(i);
                String title = jsonObject1.getString("title");
                String number = jsonObject1.getString("number");
                String titleEn = jsonObject1.getString("titleEn");
                String version = jsonObject1.getString("Version");
                String avatar = jsonObject1.getString("ImageSura");
                String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                String icon = "file:///android_asset/" + jsonObject1.getString("Ico");
                String track = jsonObject1.getString("track");
                String audio = prefs.getLinkTwo() + track + Config.Mp3;

                AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                onlineMList.add(audioModel);
            }
            // endregion

            // region Online Playlist
            JSONArray playList5 = jsonObject.getJSONArray("playList");
            // The third pass over "playList" builds onlineDList with the LinkFour base, the
            // "OurAnKat" value.
            for (int i = 0; i < playList5.length(); i++) {
                JSONObject jsonObject2 = playList5.getJSONObject(i);
                String title = jsonObject2.getString("title");
                String number = jsonObject2.getString("number");
                String titleEn = jsonObject2.getString("titleEn");
                String version = jsonObject2.getString("Version");
                String avatar = jsonObject2.getString("ImageSura");
                String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                String icon = "file:///android_asset/" + jsonObject2.getString("Ico");
                String track = jsonObject2.getString("track");
                String audio = prefs.getLinkFour() + track + Config.Mp3;

                AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                onlineDList.add(audioModel);
            }
            // endregion

            // region Online Playlist
            JSONArray playList6 = jsonObject.getJSONArray("playList");
            // The fourth pass over "playList" builds online9List with the LinkFive base, the
            // "OurAnSank" value.
            for (int i = 0; i < playList6.length(); i++) {
                JSONObject jsonObject4 = playList6.getJSONObject(i);
                String title = jsonObject4.getString("title");
                String number = jsonObject4.getString("number");
                String titleEn = jsonObject4.getString("titleEn");
                String version = jsonObject4.getString("Version");
                String avatar = jsonObject4.getString("ImageSura");
                String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                String icon = "file:///android_asset/" + jsonObject4.getString("Ico");
                String track = jsonObject4.getString("track");
                String audio = prefs.getLinkFive() + track + Config.Mp3;

                AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                online9List.add(audioModel);
            }
            // endregion

            //appspromote
            JSONArray playList7 = jsonObject.getJSONArray("AppsPromote");
            // Each promoted app needs "name", "icon", "packageName" and "download". Its rating
            // comes from generateRating, so it can differ on each parse.
            for (int i = 0; i < playList7.length(); i++) {
                JSONObject jsonObject5 = playList7.getJSONObject(i);
                String name = jsonObject5.getString("name");
                String icon = jsonObject5.getString("icon");
                String packageName = jsonObject5.getString("packageName");
                String downloads = jsonObject5.getString("download");
                // The constructor takes downloads before packageName, which is a different order
                // from the JSON reads above.
                AppsModels appsModel = new AppsModels(name, icon, downloads, packageName, generateRating());
                appsList.add(appsModel);
            }
        } catch (final JSONException e) {
            // Posted to the UI thread, like the success that setThreadOff then leaves out.
            activity.runOnUiThread(() -> {
                if (onConnectionListener != null)
                    onConnectionListener.onConnectionFailed(e.getMessage());
            });
            // A false result makes setThreadOff skip the success callback, so the listener gets
            // exactly one of the two outcomes.
            return false;
        }
        // Reached only after every section has parsed, so the seven lists are complete.
        return true;
    }

    /**
     * تخزين البيانات من السيرفر
     **/
    protected void readOnlineData(final String json) {
        // Runs on the UI thread because setThreadOn posts it there.
        try {
            // json may be an exception's text or an empty string from doInBackgroundTask. Neither
            // parses, so both end in the catch and fall back to the bundled asset.
            JSONObject jsonObject = new JSONObject(json);
            // Both objects are required, even when the redirect branch never reads AdsController.
            JSONObject getApp = jsonObject.getJSONObject("AppRedirect");
            JSONObject getAd = jsonObject.getJSONObject("AdsController");

            // getBoolean accepts a JSON boolean or the strings "true" and "false". Any other value
            // throws, which leads to the asset fallback.
            boolean isRedirect = getApp.getBoolean("status");
            String redirectLink = getApp.getString("redirect_link");
            // The redirect link is stored whatever the status, so prefs always carry the latest
            // server value.
            prefs.setDeepLink(redirectLink);

            // On redirect, no lists are built and the listener is never called. The current
            // activity is closed in favour of ActivityUpdate.
            if (isRedirect) {
                Intent launcherActivity = new Intent(activity, ActivityUpdate.class);
                activity.startActivity(launcherActivity);
                activity.finish();
            } else {
                // This mapping repeats readOfflineData key for key. A key renamed in one method
                // and not the other makes one source fail to parse.
                prefs.setBannerNetwork(getAd.getString("BannerNetwork"));
                prefs.setInterstitialNetwork(getAd.getString("InterstitialNetwork"));
                prefs.setNativeNetwork(getAd.getString("NativeNetwork"));
                prefs.setAdInterval(getAd.getInt("IntervalClick"));

                prefs.setAdMobBanner(getAd.getString("AdMob_Banner"));
                prefs.setAdMobInterstitial(getAd.getString("AdMob_InterstitialAd"));
                prefs.setAdMobNative(getAd.getString("AdMob_Native"));

                prefs.setFacebookBanner(getAd.getString("Facebook_Banner"));
                prefs.setFacebookInterstitial(getAd.getString("Facebook_InterstitialAd"));
                prefs.setFacebookNative(getAd.getString("Facebook_Native"));

                prefs.setApplovinBanner(getAd.getString("Applovin_Banner"));
                prefs.setApplovinInterstitial(getAd.getString("Applovin_InterstitialAd"));
                prefs.setApplovinNative(getAd.getString("Applovin_Native"));
                prefs.setNativeTimer(getAd.getInt("NativeTimer"));
                prefs.setRateTime(getAd.getInt("RateTime"));
                prefs.setPrivacyUrl(getAd.getString("PrivacyUrl"));
                prefs.setWebUrl(getAd.getString("webUrl"));
                prefs.setOnesignalKey(getAd.getString("OnesignalKey"));
                // Online Play
                prefs.setLinkOne(getAd.getString("OurAnOne"));
                prefs.setLinkTwo(getAd.getString("OurAnTwe"));
                prefs.setLinkThree(getAd.getString("OurAnTri"));
                prefs.setLinkFour(getAd.getString("OurAnKat"));
                prefs.setLinkFive(getAd.getString("OurAnSank"));


                // Even downloaded data builds the offline list with asset paths, so only the track
                // names come from the server here.
                JSONArray playList = jsonObject.getJSONArray("playList");
                for (int i = 0; i < playList.length(); i++) {
                    JSONObject data = playList.getJSONObject(i);
                    String title = data.getString("title");
                    String number = data.getString("number");
                    String titleEn = data.getString("titleEn");
                    String version = data.getString("Version");
                    String avatar = data.getString("ImageSura");
                    String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                    String icon = "file:///android_asset/" + data.getString("Ico");
                    String track = data.getString("track");
                    // Audio is built the same way as in readOfflineData: asset prefix,
                    // Config.FILLS, the track and Config.Amr.
                    String audio = "file:///android_asset/" + Config.FILLS + track + Config.Amr;

                    AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                    offlineList.add(audioModel);
                }
                // region Online Playlist
                JSONArray playList2 = jsonObject.getJSONArray("playList");
                // As in readOfflineData, "playList" feeds four lists, differing only in the link
                // base (One, Four, Five) or the asset path.
                for (int i = 0; i < playList2.length(); i++) {
                    JSONObject data = playList2.getJSONObject(i);
                    String title = data.getString("title");
                    String number = data.getString("number");
                    String titleEn = data.getString("titleEn");
                    String version = data.getString("Version");
                    String avatar = data.getString("ImageSura");
                    String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                    String icon = "file:///android_asset/" + data.getString("Ico");
                    String track = data.getString("track");
                    String audio = prefs.getLinkOne() + track + Config.Mp3;

                    AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                    onlineList.add(audioModel);
                }
                // endregion

                // region Online Playlist
                JSONArray playList4 = jsonObject.getJSONArray("ListMo");
                // "ListMo" with the LinkThree base fills onlineJList, as on the offline path.
                for (int i = 0; i < playList4.length(); i++) {
                    JSONObject jsonObject3 = playList4.getJSONObject(i);
                    String title = jsonObject3.getString("title");
                    String number = jsonObject3.getString("number");
                    String titleEn = jsonObject3.getString("titleEn");
                    String version = jsonObject3.getString("Version");
                    String avatar = jsonObject3.getString("ImageSura");
                    String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                    String icon = "file:///android_asset/" + jsonObject3.getString("Ico");
                    String track = jsonObject3.getString("track");
                    String audio = prefs.getLinkThree() + track + Config.Mp3;

                    AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                    onlineJList.add(audioModel);
                }
                // endregion

                // region Online Playlist
                JSONArray playList3 = jsonObject.getJSONArray("List");
                // "List" with the LinkTwo base fills onlineMList.
                for (int i = 0; i < playList3.length(); i++) {
                    JSONObject jsonObject1 = playList3.getJSONObject(i);
                    String title = jsonObject1.getString("title");
                    String number = jsonObject1.getString("number");
                    String titleEn = jsonObject1.getString("titleEn");
                    String version = jsonObject1.getString("Version");
                    String avatar = jsonObject1.getString("ImageSura");
                    String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                    String icon = "file:///android_asset/" + jsonObject1.getString("Ico");
                    String track = jsonObject1.getString("track");
                    String audio = prefs.getLinkTwo() + track + Config.Mp3;

                    AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                    onlineMList.add(audioModel);
                }
                // endregion

                // region Online Playlist
                JSONArray playList5 = jsonObject.getJSONArray("playList");
                // The LinkFour base is set from "OurAnKat" in this same parse.
                for (int i = 0; i < playList5.length(); i++) {
                    JSONObject jsonObject2 = playList5.getJSONObject(i);
                    String title = jsonObject2.getString("title");
                    String number = jsonObject2.getString("number");
                    String titleEn = jsonObject2.getString("titleEn");
                    String version = jsonObject2.getString("Version");
                    String avatar = jsonObject2.getString("ImageSura");
                    String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                    String icon = "file:///android_asset/" + jsonObject2.getString("Ico");
                    String track = jsonObject2.getString("track");
                    String audio = prefs.getLinkFour() + track + Config.Mp3;

                    AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                    onlineDList.add(audioModel);
                }
                // endregion

                // region Online Playlist
                JSONArray playList6 = jsonObject.getJSONArray("playList");
                // The LinkFive base is set from "OurAnSank" in this same parse.
                for (int i = 0; i < playList6.length(); i++) {
                    JSONObject jsonObject4 = playList6.getJSONObject(i);
                    String title = jsonObject4.getString("title");
                    String number = jsonObject4.getString("number");
                    String titleEn = jsonObject4.getString("titleEn");
                    String version = jsonObject4.getString("Version");
                    String avatar = jsonObject4.getString("ImageSura");
                    String suraImage = "file:///android_asset/" + Config.SuraImage + avatar;
                    String icon = "file:///android_asset/" + jsonObject4.getString("Ico");
                    String track = jsonObject4.getString("track");
                    String audio = prefs.getLinkFive() + track + Config.Mp3;

                    AudioModel audioModel = new AudioModel(title, number, titleEn, version, icon, suraImage, audio, i);
                    online9List.add(audioModel);
                }
                // endregion

                //appspromote
                JSONArray playList7 = jsonObject.getJSONArray("AppsPromote");
                // Same AppsPromote parsing and random rating as the offline path.
                for (int i = 0; i < playList7.length(); i++) {
                    JSONObject jsonObject5 = playList7.getJSONObject(i);
                    String name = jsonObject5.getString("name");
                    String icon = jsonObject5.getString("icon");
                    String packageName = jsonObject5.getString("packageName");
                    String downloads = jsonObject5.getString("download");
                    AppsModels appsModel = new AppsModels(name, icon, downloads, packageName, generateRating());
                    appsList.add(appsModel);
                }

                // Called directly because this method already runs on the UI thread, unlike the
                // posted callbacks in the offline path.
                if (onConnectionListener != null)
                    onConnectionListener.onConnectionSuccessful(offlineList, onlineList, onlineJList, onlineMList, onlineDList, online9List, appsList);
            }
        } catch (final JSONException e) {
            // Any parse failure of the downloaded or cached data switches to the bundled Data.json
            // on a new thread. The lists that the partial parse filled start again empty.
            offlineList.clear();
            onlineList.clear();
            onlineJList.clear();
            onlineMList.clear();
            onlineDList.clear();
            online9List.clear();
            appsList.clear();
            // If the bundled asset also fails, readOfflineData reports onConnectionFailed. Prefs
            // written before the online error stay until the asset parse overwrites them.
            setThreadOff();
        }
    }

    /**
     * Downloads the JSON from link, falling back to the cached copy
     **/
    private String doInBackgroundTask() {
        // Same location that writeJsonToFile writes to through openFileOutput.
        File file = new File(activity.getFilesDir().getPath() + "/" + cacheFileName);
        // Only looks for an active Wi-Fi or cellular network, not whether the server can be
        // reached. An unreachable host ends in the IOException fallback below.
        if (checkConnection()) {
            try {
                // A malformed link leaves url unchanged, so the following openConnection uses
                // whatever url already holds.
                url = new URL(link);
            } catch (MalformedURLException ignored) {
            }
            HttpURLConnection urlConnection;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 15 s to read and 10 s to connect.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(10000);
                urlConnection.setRequestMethod("GET");
            } catch (IOException e) {
                // When the connection cannot be opened, the exception text is returned without
                // trying the cache. It fails to parse, so loading ends on the bundled asset.
                return e.toString();
            }
            try {
                int HttpResult = urlConnection.getResponseCode();
                // Only status 200 counts as a download. Any other code, such as 404 or 500, uses
                // the cached copy, or an empty string if there is none.
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = urlConnection.getInputStream();
                    // true makes buffToString write the body to the cache before returning it. The
                    // reader decodes with the platform default charset.
                    return buffToString(new InputStreamReader(inputStream), true);
                } else {
                    return readCachedCopy(file, "");
                }
            } catch (IOException e) {
                // A failed download falls back to the cached copy too. Without one, the exception
                // text is returned in place of JSON, so parsing fails and the bundled asset is used.
                return readCachedCopy(file, e.toString());
            } finally {
                // Runs on every return path of the two blocks above, including the cache
                // fallbacks.
                urlConnection.disconnect();
            }
        }
        // Offline the cached copy is read. An empty result fails to parse, which leads to the
        // bundled asset.
        return readCachedCopy(file, "");
    }

    /**
     * Reads the cached copy, or gives fallback when there is none
     **/
    private String readCachedCopy(File file, String fallback) {
        // With no cache file, the caller's fallback is returned: empty text offline or on a bad
        // status, exception text after a failed download.
        if (!file.exists()) return fallback;
        try {
            // false keeps reading the cache from rewriting the same file.
            return buffToString(new FileReader(file), false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return fallback;
        }
    }

    /**
     * Reads the whole reader into a string, caching it when isWrite is set
     **/
    private String buffToString(Reader ir, boolean isWrite) {
        // try-with-resources closes the BufferedReader and, through it, the wrapped reader and
        // stream.
        try (BufferedReader bufferedReader = new BufferedReader(ir)) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so lines are joined with nothing between them.
                // A JSON document still parses the same, because newlines only appear there as
                // whitespace between tokens.
                sb.append(line);
            }
            // The cache is written before the text is returned. A write failure is only printed
            // and does not change the result.
            if (isWrite) writeJsonToFile(sb.toString());
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // The exception text takes the place of JSON, which fails to parse, so the data loads
            // from the bundled asset.
            return e.toString();
        }
    }

    /**
     * Caches the JSON in internal storage
     **/
    private void writeJsonToFile(String data) {
        try {
            // MODE_PRIVATE replaces any earlier cache, so the file always holds the last 200
            // response.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(activity.openFileOutput(cacheFileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole Data.json asset as a string, or null when the asset cannot be opened or
     * read.
     */
    protected String jsonFile() {
        try {
            inputStream = activity.getAssets().open("Data.json");
            // The buffer is sized from available() and filled by a single read call, so the whole
            // asset has to arrive in that one read.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // Decoded as UTF-8, unlike the downloaded body, which uses the default charset.
            reading = new String(buffer, StandardCharsets.UTF_8);
            return reading;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * check Connection
     **/
    private boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // From API 23 the active network's capabilities are used. Only cellular or Wi-Fi
            // transports count, so other transports, such as Ethernet, give false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            } else {
                // Before API 23, a Wi-Fi or mobile network type counts as online even while it is
                // still connecting. Other types rely on isConnectedOrConnecting.
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if (ni != null) {
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                    if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                    return ni.isConnectedOrConnecting();
                }
            }
        }
        // With no connectivity service or no active network, the caller reads the cached copy.
        return false;
    }

    /**
     * Picks one of seven fixed values with equal chance. nextInt(7) returns 0 to 6, matching the
     * array length, so for example 3 gives 4.7f. The catch returns 4.0f.
     */
    private float generateRating() {
        try {
            Random random = new Random();
            int randomNumber = random.nextInt(7);
            float[] ratings = {4.0f, 4.3f, 4.5f, 4.7f, 4.8f, 4.9f, 5.0f};
            return ratings[randomNumber];
        } catch (Exception e) {
            return 4.0f;
        }
    }

    /**
     * Can be replaced at any time. Each callback uses whichever listener is set when it runs.
     */
    public void setOnConnectionListener(OnConnectionListener onConnectionListener) {
        this.onConnectionListener = onConnectionListener;
    }

    /**
     * Writes a debug log line under the class's simple name.
     */
    private void setLog(String data) {
        Log.d(TAG, data);
    }
}
