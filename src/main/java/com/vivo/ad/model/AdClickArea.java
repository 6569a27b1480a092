/*
 * Holds a fixed area id and a mutable point that is filled after construction through setAreaX and
 * setAreaY.
 */
package com.vivo.ad.model;

/**
 * A clicked area of a template ad: the id it is reported under and the point in it.
 */
public class AdClickArea {

    private final String id;
    /**
     * Both coordinates read 0 until their setters are called.
     */
    private int areaX;
    private int areaY;

    public AdClickArea(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAreaX(int areaX) {
        this.areaX = areaX;
    }

    public void setAreaY(int areaY) {
        this.areaY = areaY;
    }

    public int getAreaX() {
        return areaX;
    }

    public int getAreaY() {
        return areaY;
    }
}
