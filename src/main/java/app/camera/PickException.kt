package app.camera

import com.prirator.britevik.takephoto.TakePhotoFailReason

/**
 * A failed photo pick, carrying its reason.
 */
class PickException(val reason: TakePhotoFailReason) : Exception(reason.name)
