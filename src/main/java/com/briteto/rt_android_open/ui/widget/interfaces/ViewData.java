/*
 * Mutable record of a draggable control: edge positions, size, zoom and alpha.
 */
package com.briteto.rt_android_open.ui.widget.interfaces;

/**
 * 可拖动控件当前的位置、大小、缩放与透明度
 */
public class ViewData {
    /**
     * Edges are public and also exposed through getters; setViewData writes all four at once.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
    /**
     * Width and height are stored separately and are not derived from the edges, so setViewData
     * leaves them unchanged.
     */
    private int width;
    private int height;
    /**
     * zoomMultiple starts at 0 and alpha at 1 (opaque) until set.
     */
    private int zoomMultiple;
    private float alpha = 1f;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setViewData(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setZoomMultiple(int zoomMultiple) {
        this.zoomMultiple = zoomMultiple;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getZoomMultiple() {
        return zoomMultiple;
    }

    public float getAlpha() {
        return alpha;
    }
}
