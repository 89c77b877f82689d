/*
 * Plain language entry with a display label, a value and whether it is currently selected.
 */
package com.britevik.suppliers.module.translation;

public class Language {
    public String label;
    public String value;
    public boolean selected;
}
