package com.ue.projects.framework.dfplibrary.dfpparse.datatypes;

/**
 * One creative size of an ad item; 0x0 means "no fixed size".
 */
public class UEAdSize {

    private final int width;
    private final int height;
    private final String name;

    public UEAdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return name;
    }
}
