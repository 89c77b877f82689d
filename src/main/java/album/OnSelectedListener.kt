package album

import android.net.Uri

/** Told each time the selection in the album picker changes. */
interface OnSelectedListener {
    fun onSelected(uriList: List<@JvmSuppressWildcards Uri>, pathList: List<String>)
}
