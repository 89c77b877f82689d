/*
 * Loads albums on a background thread through AlbumLoader, stores them in its own list and, back
 * on the UI thread, hands them to the view. Selection counts from the adapter pass straight
 * through to view.showSelectedCount.
 */
package com.britevik.suppliers.business.photo.album

import com.britevik.suppliers.business.photo.AlbumLoader
import com.britevik.suppliers.module.photo.Album
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AlbumSelectPresenter(val view: AlbumSelectContract.View2) : AlbumSelectContract.Presenter {

    private val albums = arrayListOf<Album>()

    override fun onSelectedCountChanged(newSize: Int) {
        view.showSelectedCount(newSize)
    }

    override fun loadAlbums() {
        doAsync {
            val loaded = queryAlbums()
            uiThread {
                // An empty query returns false, so the stored list is not cleared and the view
                // keeps what it showed before.
                if (loaded)
                    view.showAlbums(albums)
            }
        }
    }

    //=========================================
    // Private Method
    //=========================================

    private fun queryAlbums(): Boolean {
        val albumListRst = AlbumLoader.loadAlbums()
        if (albumListRst.isEmpty())
            return false

        albums.clear()
        albums.addAll(albumListRst)

        return true
    }

}
