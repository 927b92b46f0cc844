package com.pelbevex.music.video.edit.modern;

/**
 * A named group of drawables (stickers or patterns).
 */
public class PatternModern {
    private String name;
    private int[] items;

    public PatternModern(String name, int icon, int[] items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public int[] getItems() {
        return items;
    }
}
