/*
 * Response wrapper that holds one PatchVersion in its content field.
 */
package com.britevik.suppliers.module.andfix;

public class PatchVersionResponse {
    public PatchVersion content;
}
