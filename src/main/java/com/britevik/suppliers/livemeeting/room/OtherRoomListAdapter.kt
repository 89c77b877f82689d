/*
 * Binds a list of other rooms to list rows, showing the host name, public or private status, and
 * the attendee count formatted into a string resource.
 */
package com.britevik.suppliers.livemeeting.room

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.livemeeting.R
import com.britevik.suppliers.livemeeting.module.OtherRoom

class OtherRoomListAdapter(datas: MutableList<OtherRoom>): BaseQuickAdapter<OtherRoom, BaseViewHolder>(
    R.layout.item_orher_room_info, datas) {
    var datas: MutableList<OtherRoom> = datas


    override fun convert(helper: BaseViewHolder, item: OtherRoom) {
        helper.setText(R.id.tv_host_name, item.hostName)
        // Only an explicit true marks a room private, so a null privateFlag shows as public.
        val statusStr = if(item.privateFlag == true) mContext.getString(R.string.meeting_private) else mContext.getString(R.string.meeting_public)
        helper.setText(R.id.tv_private_status, statusStr)
        // attenderNum fills the format argument of other_room_buyer_info.
        helper.setText(R.id.tv_room_info, mContext.getString(R.string.other_room_buyer_info, item.attenderNum))
    }
}
