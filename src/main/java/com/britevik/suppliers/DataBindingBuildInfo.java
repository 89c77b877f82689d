/*
 * Declares an empty class whose only content is the @BindingBuildInfo annotation.
 */
package com.britevik.suppliers;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingBuildInfo {
}
