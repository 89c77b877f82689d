package com.zennoza.library_album.internal.entity

import album.OnCheckedListener
import album.OnSelectedListener
import com.zennoza.library_album.MimeType
import com.zennoza.library_album.engine.ImageEngine
import com.zennoza.library_album.engine.impl.GlideEngine

/** What the album picker was asked for; set up by SelectionCreator before the picker opens. */
class SelectionSpec private constructor() {

    /** Which text the picker's confirm button shows. */
    enum class BottomButtonStyle {
        DEFUALT,
        SEND
    }

    var mimeTypeSet: Set<MimeType> = MimeType.ofImage()
    var countable = false
    var capture = false
    var maxSelectable = 1
    var gridExpectedSize = 0
    var orientation = 0
    var thumbnailScale = 0.5f
    var imageEngine: ImageEngine = GlideEngine()
    var originalable = false
    var showPreview = false
    var bottomButtonStyle: BottomButtonStyle = BottomButtonStyle.DEFUALT
    var onSelectedListener: OnSelectedListener? = null
    var onCheckedListener: OnCheckedListener? = null

    companion object {
        private var instance = SelectionSpec()

        @JvmStatic
        fun getInstance(): SelectionSpec = instance

        /** A fresh spec for a new picker. */
        @JvmStatic
        fun getCleanInstance(): SelectionSpec = SelectionSpec().also { instance = it }
    }
}
