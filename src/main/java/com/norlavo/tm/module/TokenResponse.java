/*
 * Wraps the token returned in a response's content.
 */
package com.norlavo.tm.module;

public class TokenResponse {
    public Token content;
}
