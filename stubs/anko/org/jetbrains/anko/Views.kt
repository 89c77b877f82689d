// Stand-in for the Anko library (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.textResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setText(v)

var TextView.singleLine: Boolean
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setSingleLine(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) = setBackgroundDrawable(v)

var View.backgroundResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setImageResource(v)

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
