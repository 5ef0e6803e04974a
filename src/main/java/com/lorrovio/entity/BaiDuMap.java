package com.lorrovio.entity;

/**
 * A map app offered in the map list.
 */
public class BaiDuMap {

    private String name;

    public String getName() {
        // null until name is set; this class has no setter for it.
        return name;
    }
}
