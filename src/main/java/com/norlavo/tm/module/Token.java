/*
 * Holds a single token string.
 */
package com.norlavo.tm.module;

public class Token {
    public String token;
}
