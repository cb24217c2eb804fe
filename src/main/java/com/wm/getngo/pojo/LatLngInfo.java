/*
 * Has two public string fields and no accessors, so coordinates must be parsed to numbers before
 * use.
 */
package com.wm.getngo.pojo;

/**
 * A position as the server writes it in JSON (lantitude as spelt there).
 */
public class LatLngInfo {
    public String lantitude;
    public String longitude;
}
