/*
 * A found place, made of a name, an address and a Location that may be null.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * A place found by a keyword search.
 */
public class LocationItem implements Serializable {
    public String name;
    public String address;
    public Location location;
}
