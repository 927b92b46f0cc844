package com.pelbevex.music.video.edit.modern;

/**
 * A named group of drawables (stickers or patterns) with its icon.
 */
public class PatternModern {
    private String name;
    private int icon;
    private int[] items;

    public PatternModern(String name, int icon, int[] items) {
        this.name = name;
        this.icon = icon;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int[] getItems() {
        return items;
    }
}
