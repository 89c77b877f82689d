package com.britevik.suppliers.components;

/**
 * Data binding variable ids of the components module's layouts (its BR). The three title
 * variables are not in the app's BR, so they take ids after its last one (61).
 */
public class BindingVariables {

  public static final int _all = 0;

  public static final int backgroundColor = 62;

  public static final int clickListener = 63;

  public static final int titleText = 64;
}
