/*
 * Describes one category in a list: its display name, numeric id, image name and an audio
 * position, or a native-ad placeholder. The placeholder constructor fills the other fields with
 * sentinels so that readers never see null strings. The real-entry constructor always clears the
 * ad flag.
 */
package com.mivorio.dev540689.app520126.Models;

public class DuaCategoryModel {
    private String categoryName;
    private int id;
    private String imageName;
    private int audioPosition;
    private boolean hasNative;

    /**
     * Placeholder entry with empty strings, and -1 for id and audioPosition. Code reading a
     * placeholder gets these sentinels rather than nulls or 0.
     */
    public DuaCategoryModel(boolean hasNative) {
        this.hasNative = hasNative;
        this.categoryName = "";
        this.imageName = "";
        this.id = -1;
        this.audioPosition = -1;
    }

    /**
     * Always sets hasNative to false, so the only way to get an ad entry from this constructor is
     * to call setHasNative(true) afterwards.
     */
    public DuaCategoryModel(String categoryName, int id, String imageName, int audioPosition) {
        this.categoryName = categoryName;
        this.id = id;
        this.imageName = imageName;
        this.audioPosition = audioPosition;
        this.hasNative = false;
    }

    // Getters and Setters
    public int getAudioPosition() {
        return audioPosition;
    }

    public void setAudioPosition(int audioPosition) {
        this.audioPosition = audioPosition;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * The getter name keeps the field's "has" prefix after "is". Use it as it stands wherever the
     * flag is read.
     */
    public boolean isHasNative() {
        return hasNative;
    }

    public void setHasNative(boolean hasNative) {
        this.hasNative = hasNative;
    }

    @Override
    public String toString() {
        return "DuaCategoryModel{" +
                "categoryName='" + categoryName + '\'' +
                ", id=" + id +
                ", imageName='" + imageName + '\'' +
                ", audioPosition=" + audioPosition +
                ", hasNative=" + hasNative +
                '}';
    }
}
