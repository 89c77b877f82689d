/*
 * Adapts Android's TextWatcher to three replaceable function properties, so callers set only the
 * hooks they need. Each callback passes its arguments unchanged to the matching property, which
 * does nothing by default.
 */
package com.britevik.suppliers.module

import android.text.Editable
import callback.FourArgFunction

class TextWatcher(
    var after: (Editable?) -> Unit = {},
    var before: FourArgFunction<CharSequence?,Int,Int,Int,Unit> = { _, _, _, _ -> run {} },
    var on: FourArgFunction<CharSequence?,Int,Int,Int,Unit> = { _, _, _, _ -> run {} }
) : android.text.TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        after.invoke(s)
    }

    // Inside this method the Int parameter after hides the after property.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        before.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        on.invoke(s, start, before, count)
    }

}
