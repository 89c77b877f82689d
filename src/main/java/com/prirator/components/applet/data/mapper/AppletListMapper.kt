/*
 * Turns a network applet list into a list of local applet records, copying six fields from each
 * entry.
 */
package com.prirator.components.applet.data.mapper

import com.prirator.components.applet.data.entity.LocalAppletListInfo
import com.prirator.components.applet.data.entity.NetWorkAppletList

class AppletListMapper : Mapper<NetWorkAppletList, List<LocalAppletListInfo>> {

    override fun mapper(intput: NetWorkAppletList): List<LocalAppletListInfo> {
        val list = ArrayList<LocalAppletListInfo>()
        // Entries keep their order, and a null content list yields an empty list rather than null.
        intput.content?.forEach { applet -> list.add(
            LocalAppletListInfo(
                applet.id,
                applet.offShelf,
                applet.version,
                applet.forceUpdate,
                applet.downloadUrl,
                applet.checkInfo
            )
        ) }
        return list;
    }
}
