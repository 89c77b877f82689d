package com.britevik.suppliers.module.service;

/**
 * A province or city to choose: key sent to the server, value shown; selected marks the chosen one.
 */
public class Province {
    public String key;
    public String value;
    public boolean selected;

    public Province() {
    }

    public Province(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
