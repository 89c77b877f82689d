/*
 * Pairs a view that shows albums and the selected count with a presenter that loads albums and
 * relays count changes.
 */
package com.britevik.suppliers.business.photo.album

import com.britevik.suppliers.module.photo.Album

interface AlbumSelectContract {

    interface View2 {
        fun showAlbums(list: ArrayList<Album>)
        fun showSelectedCount(newSize: Int)
    }

    interface Presenter {
        fun loadAlbums()
        fun onSelectedCountChanged(newSize: Int)
    }
}
