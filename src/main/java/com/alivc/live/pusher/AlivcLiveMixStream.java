/*
 * Holds the layout of one stream in the mix: a user id, a box and a layer. The getters and setters
 * read and write plain fields with no checks, so values are kept exactly as given.
 */
package com.alivc.live.pusher;

/**
 * 混流中一路流的布局, in pixels of the mixed picture.
 */
public class AlivcLiveMixStream {
    private String userId = null;
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Every number defaults to 0 and userId to null, so an entry left unfilled has an empty 0 by 0
     * box at 0, 0 on the lowest default layer.
     */
    private int zOrder = 0;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return layer, higher in front
     */
    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }
}
