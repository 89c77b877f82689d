/*
 * Holds one set of customer filter choices and passes it between Android components as a
 * Parcelable. The parcel constructor rebuilds an object by reading values back in exactly the
 * order writeToParcel writes them, so a new field must be added at the same position in both.
 * reset empties the choices in place, and archiveStatus alone decides isArchived and isUnArchived.
 */
package com.britevik.suppliers.module.customer.filter

import android.os.Parcel
import android.os.Parcelable
import com.britevik.suppliers.module.message.filter.Item
import com.britevik.suppliers.module.message.filter.MessageCountry
import com.britevik.suppliers.module.message.filter.MessageHandler

data class LastFilter(
        var starStatus:MutableList<Item> = ArrayList(),
        var contruy:MessageCountry? = null,
        var recentBehaviorTime:Item? = null,
        var recentContactTime: Item? = null,
        var shieldReason:Item? = null,
        var handler:MutableList<MessageHandler> = ArrayList(),
        var label:Item? = null,
        var cmSource:Item? = null,
        var blockSource:Item? = null,
        var archiveStatus: Int? = null) : Parcelable{

    /**
     * Reads fields in the same sequence writeToParcel uses; each typed list is copied into a fresh
     * mutable list, and a null list from the parcel leaves that list empty.
     */
    constructor(parcel: Parcel) : this(
            mutableListOf<Item>().apply { parcel.createTypedArrayList(Item.CREATOR)?.let { addAll(it) } },
            parcel.readParcelable(MessageCountry::class.java.classLoader),
            parcel.readParcelable(Item::class.java.classLoader),
            parcel.readParcelable(Item::class.java.classLoader),
            parcel.readParcelable(Item::class.java.classLoader),
            mutableListOf<MessageHandler>().apply { parcel.createTypedArrayList(MessageHandler.CREATOR)?.let { addAll(it) } },
            parcel.readParcelable(Item::class.java.classLoader),
            parcel.readParcelable(Item::class.java.classLoader),
            parcel.readParcelable(Item::class.java.classLoader),
            parcel.readInt()
    )

    /** 是否为归档筛选 */
    fun isArchived(): Boolean = archiveStatus == 1

    /** 是否为非归档筛选 */
    fun isUnArchived(): Boolean = archiveStatus == 2

    /**
     * The two lists are cleared rather than replaced, so any code holding a reference to them also
     * sees them empty.
     */
    fun reset() {
        starStatus.clear()
        contruy = null
        recentBehaviorTime = null
        recentContactTime = null
        shieldReason = null
        handler.clear()
        label = null
        cmSource = null
        blockSource = null
        archiveStatus = null
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writing order here is the reading order of the parcel constructor; swapping two lines would
     * feed values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(starStatus)
        parcel.writeParcelable(contruy,flags)
        parcel.writeParcelable(recentBehaviorTime,flags)
        parcel.writeParcelable(recentContactTime,flags)
        parcel.writeParcelable(shieldReason,flags)
        parcel.writeTypedList(handler)
        parcel.writeParcelable(label,flags)
        parcel.writeParcelable(cmSource,flags)
        parcel.writeParcelable(blockSource,flags)
        // A null archiveStatus is written as 0 and so comes back as 0, not null; isArchived and
        // isUnArchived both return false for either value.
        parcel.writeInt(archiveStatus ?:0)
    }

    /**
     * Named CREATOR so the platform finds the factory, which delegates to the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LastFilter> {
        override fun createFromParcel(parcel: Parcel): LastFilter {
            return LastFilter(parcel)
        }

        override fun newArray(size: Int): Array<LastFilter?> {
            return arrayOfNulls(size)
        }
    }

}
