/*
 * Lists the toast kinds; the kind picks the default icon, and Loading shows a spinner.
 */
package com.dorridex.ui.components.toast

enum class ToastType { Success, Error, Warning, Info, Loading }
