/*
 * Wraps a single String Value with a getter and setter and prints it as "District [Value=...]".
 */
package com.lorrovio.entity;

public class District{

    private String Value;

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    @Override
    public String toString() {
        return "District [Value=" + Value + "]";
    }
}
