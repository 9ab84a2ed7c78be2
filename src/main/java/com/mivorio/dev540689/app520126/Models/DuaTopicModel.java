/*
 * Mutable bean for one dua topic, built with the empty constructor and then filled field by field
 * through setters, as DatabaseAccess.getDuaTopic does.
 */
package com.mivorio.dev540689.app520126.Models;

/**
 * Dua topic entry: its id, its name and the path of the image shown with it.
 */
public class DuaTopicModel {
    private int id;
    private String topicName;
    /**
     * DuaTopicAdapter reads this as a path relative to the app's assets folder.
     */
    private String imageFilePath;

    public DuaTopicModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }
}
