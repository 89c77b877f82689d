package com.tm.support.mic.tmsupmicsdk.http;

/**
 * One request parameter: a name and its value.
 */
public class Param {
    final String key;
    final String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
