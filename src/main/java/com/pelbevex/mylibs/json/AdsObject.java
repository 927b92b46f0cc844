package com.pelbevex.mylibs.json;

/**
 * A promoted app: its package, name, icon and banner URLs, and whether it is an app.
 */
public class AdsObject {
    private final String packagename;
    private final String name;
    private final String icon;
    private final String banner;
    private final boolean isapp;

    public AdsObject(String packagename, String name, String icon, String banner, boolean isapp) {
        this.packagename = packagename;
        this.name = name;
        this.icon = icon;
        this.banner = banner;
        this.isapp = isapp;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public boolean isapp() {
        return isapp;
    }
}
