package com.ue.projects.framework.dfplibrary.dfpparse.datatypes;

/** 0x0 means "no fixed size"; the name is not used. */
public class UEAdSize {

    private final int width;
    private final int height;

    public UEAdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
