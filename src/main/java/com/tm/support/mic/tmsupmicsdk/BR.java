package com.tm.support.mic.tmsupmicsdk;

/**
 * Data binding property ids of this module's bindings; the values are the app's (greendao.gen.BR).
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 61;
}
