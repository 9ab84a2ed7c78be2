/*
 * Immutable holder for one promoted app: every field is set once in the constructor and only read
 * back through getters.
 */
package com.mivorio.dev540689.app520126.Models;

/**
 * Promoted app entry from the AppsPromote list: name, icon link, download count text, package
 * name (or a link) and a rating.
 */
public class AppsModels {
    private final String name;
    private final String icon;
    /**
     * The download count is kept as display text, not as a number.
     */
    private final String download;
    private final String packageName;
    /**
     * Kept as a float so fractional ratings survive.
     */
    private final float rate;

    public AppsModels(String name, String icon, String download, String packageName, float rate) {
        this.name = name;
        this.icon = icon;
        this.download = download;
        this.packageName = packageName;
        this.rate = rate;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDownload() {
        return download;
    }

    public String getPackageName() {
        return packageName;
    }

    public float getRate() {
        return rate;
    }
}
