/*
 * Stores eight pixel values that describe where one view sits, as public fields set once by the
 * constructor.
 */
package com.wm.evcos.pojo;

/**
 * Where a view sits: its window position and its bounds in its parent, in px.
 */
public class ViewLocationInfo {
    public int xInWindow;
    public int yInWindow;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int width;
    public int height;

    /**
     * Stores the values exactly as given, with no check that width equals right minus left or that
     * height equals bottom minus top.
     */
    public ViewLocationInfo(int xInWindow, int yInWindow, int left, int top, int right, int bottom, int width, int height) {
        this.xInWindow = xInWindow;
        this.yInWindow = yInWindow;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }
}
