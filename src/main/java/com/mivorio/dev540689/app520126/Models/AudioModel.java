/*
 * Holds one track's display text, image names, media path, list type and position, or marks an ad
 * slot, and travels between Android components as a Parcelable. Constructors that take a name and
 * path store a favourite key of the form name_path. The setters for name, path and position
 * rebuild the key, and so does updateTrackPath. Parcel read and write follow one fixed field
 * order, which both sides must keep identical.
 */
package com.mivorio.dev540689.app520126.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable track entry; with hasNativeAd set it marks an ad slot rather than audio. Equality
 * uses only the favourite key, or identity for an entry with neither name nor path.
 */
public class AudioModel implements Parcelable {
    private String trackName;
    private String trackNumber;
    private String trackEnglish;
    private String trackAya;
    /**
     * Set to 0 by the eight-argument constructor, which delegates here.
     */
    private int listType;
    private String imgMacAndMadina;
    private String imgName;
    private String trackPath;
    private String categoryName;
    private boolean isLocked;
    private boolean hasNativeAd;
    private boolean isNewTrack;
    /**
     * Not part of the favourite key. Regenerating the key after setPosition leaves it unchanged
     * unless name and path are both null, in which case a fresh timestamp key is stored.
     */
    private int position;
    /**
     * Stays null after the no-argument and ad constructors until a key-rebuilding setter runs. A
     * null value also survives parcelling, because writeToParcel writes the raw field.
     */
    private String favoriteKey;

    public AudioModel() {
    }

    /**
     * Every string field stays null, so getFavoriteKey builds a timestamp key on each call, and
     * equals falls back to identity.
     */
    public AudioModel(boolean hasNativeAd) {
        this.hasNativeAd = hasNativeAd;
    }

    /**
     * The key is generated last, after name and path are assigned. For example, name "X" and path
     * "p.mp3" give the key "X_p.mp3".
     */
    public AudioModel(String trackName, String trackNumber, String trackEnglish, String trackAya, String imgMacAndMadina, String imgName, String trackPath, int position, int listType) {
        this.trackName = trackName;
        this.trackNumber = trackNumber;
        this.trackEnglish = trackEnglish;
        this.trackAya = trackAya;
        this.imgMacAndMadina = imgMacAndMadina;
        this.imgName = imgName;
        this.trackPath = trackPath;
        this.position = position;
        this.listType = listType;
        this.favoriteKey = generateFavoriteKey();
    }

    public AudioModel(String trackName, String trackNumber, String trackEnglish,
                      String trackAya, String imgMacAndMadina, String imgName,
                      String trackPath, int position) {
        this(trackName, trackNumber, trackEnglish, trackAya, imgMacAndMadina, imgName, trackPath, position, 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including categoryName before
     * trackPath. Reordering either side would shift values into the wrong fields. Booleans are
     * read as bytes, where any non-zero byte means true.
     */
    protected AudioModel(Parcel in) {
        trackName = in.readString();
        trackNumber = in.readString();
        trackEnglish = in.readString();
        trackAya = in.readString();
        listType = in.readInt();
        imgMacAndMadina = in.readString();
        imgName = in.readString();
        categoryName = in.readString();
        trackPath = in.readString();
        isLocked = in.readByte() != 0;
        hasNativeAd = in.readByte() != 0;
        isNewTrack = in.readByte() != 0;
        position = in.readInt();
        favoriteKey = in.readString();
    }

    public static final Creator<AudioModel> CREATOR = new Creator<AudioModel>() {
        @Override
        public AudioModel createFromParcel(Parcel in) {
            return new AudioModel(in);
        }

        @Override
        public AudioModel[] newArray(int size) {
            return new AudioModel[size];
        }
    };

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
        this.favoriteKey = generateFavoriteKey();
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    /**
     * Number, English text, aya, list type and image fields are not in the key, so changing them
     * does not affect equality.
     */
    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getTrackEnglish() {
        return trackEnglish;
    }

    public void setTrackEnglish(String trackEnglish) {
        this.trackEnglish = trackEnglish;
    }

    public String getTrackAya() {
        return trackAya;
    }

    public void setTrackAya(String trackAya) {
        this.trackAya = trackAya;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public String getImgMacAndMadina() {
        return imgMacAndMadina;
    }

    public void setImgMacAndMadina(String imgMacAndMadina) {
        this.imgMacAndMadina = imgMacAndMadina;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getTrackPath() {
        return trackPath;
    }

    public void setTrackPath(String trackPath) {
        this.trackPath = trackPath;
        this.favoriteKey = generateFavoriteKey();
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean hasNativeAd() {
        return hasNativeAd;
    }

    public void setHasNativeAd(boolean hasNativeAd) {
        this.hasNativeAd = hasNativeAd;
    }

    public boolean isNewTrack() {
        return isNewTrack;
    }

    public void setNewTrack(boolean newTrack) {
        isNewTrack = newTrack;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        this.favoriteKey = generateFavoriteKey();
    }

    public String getFavoriteKey() {
        // Instances from the no-argument or ad constructor store no key, so one is built on each
        // call. With name and path both null, two calls can return different keys, so equals and
        // hashCode do not use it then.
        return favoriteKey != null ? favoriteKey : generateFavoriteKey();
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    // Favorite key built from track name and path
    private String generateFavoriteKey() {
        // Timestamp key with millisecond resolution: calls made in different milliseconds return
        // different keys.
        if (trackName == null && trackPath == null) {
            return "unknown_" + System.currentTimeMillis();
        }
        // A single missing part is replaced by a placeholder, so name "X" with a null path gives
        // "X_no_path".
        return (trackName != null ? trackName : "unknown") +
                "_" + (trackPath != null ? trackPath : "no_path");
    }

    /**
     * Checks only the ad flag. An entry with a null or empty name or path still counts as an audio
     * track here, whereas isValidTrack rejects it.
     */
    public boolean isAudioTrack() {
        return !hasNativeAd;
    }

    /**
     * Has the same effect as setTrackPath, including rebuilding the key.
     */
    public void updateTrackPath(String trackPath) {
        this.trackPath = trackPath;
        this.favoriteKey = generateFavoriteKey();
    }

    /**
     * Requires a non-null, non-empty name and path and no ad flag. An empty string fails just like
     * null.
     */
    public boolean isValidTrack() {
        return trackName != null && trackPath != null &&
                !trackName.isEmpty() && !trackPath.isEmpty() &&
                !hasNativeAd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of a subclass never equals a plain AudioModel.
        if (o == null || getClass() != o.getClass()) return false;
        AudioModel that = (AudioModel) o;
        // Without a name and a path (an ad placeholder) there is nothing to compare, so such an
        // instance equals only itself.
        if (trackName == null && trackPath == null) return false;
        // Two tracks with the same name and path are equal even when their number, position, list
        // type or lock state differ.
        return getFavoriteKey().equals(that.getFavoriteKey());
    }

    @Override
    public int hashCode() {
        // Matches equals: an entry with no name and no path uses the identity hash, and all others
        // hash their key, so equal objects share a hash.
        return trackName == null && trackPath == null ? super.hashCode() : getFavoriteKey().hashCode();
    }

    @Override
    public String toString() {
        // Uses getFavoriteKey, so a keyless entry prints a freshly built timestamp key without
        // storing it.
        return "AudioModel{" +
                "trackName='" + trackName + '\'' +
                ", trackNumber='" + trackNumber + '\'' +
                ", trackPath='" + trackPath + '\'' +
                ", position=" + position +
                ", listType=" + listType +
                ", favoriteKey='" + getFavoriteKey() + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings, ints and bytes, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor. categoryName goes before
        // trackPath, and the three flags are written as single bytes.
        dest.writeString(trackName);
        dest.writeString(trackNumber);
        dest.writeString(trackEnglish);
        dest.writeString(trackAya);
        dest.writeInt(listType);
        dest.writeString(imgMacAndMadina);
        dest.writeString(imgName);
        dest.writeString(categoryName);
        dest.writeString(trackPath);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (hasNativeAd ? 1 : 0));
        dest.writeByte((byte) (isNewTrack ? 1 : 0));
        dest.writeInt(position);
        dest.writeString(favoriteKey);
    }
}
