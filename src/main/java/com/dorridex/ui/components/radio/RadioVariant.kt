/*
 * Names the schemes that RadioDefaults.colors maps through an exhaustive when, so a new entry
 * needs a branch there.
 */
package com.dorridex.ui.components.radio

enum class RadioVariant { Default, Red, Blue }
