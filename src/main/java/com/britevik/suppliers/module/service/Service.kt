/*
 * Lists the services, each with a string resource, an optional drawable, an index and a usability
 * flag. Because the properties are var, changing one changes it for every user of that constant in
 * the process.
 */
package com.britevik.suppliers.module.service

import com.britevik.suppliers.R

enum class Service(
    var nameId: Int,
    var picId: Int?,
    var index: Int,
    var picStringId: Int? = null,
    var isUsable: Boolean = true
) {
    /**
     * NONE and ASK have no picture and index -1. These two and SUPERVISION are the only entries
     * marked unusable, and picStringId is null for every entry.
     */
    NONE(-1, null, -1, null, false),
    ASK(R.string.j5, null, -1, null, false),
    MAIL(R.string.jJ, R.drawable.ep, 0),
    PURCHASE(R.string.KZ, R.drawable.gp, 1),
    ONLINE_TRADING(R.string.Cm, R.drawable.Gm, 2),
    CUSTOMER_MANAGEMENT(R.string.fL, R.drawable.Wo, 3),
    LIVE(R.string.KC, R.drawable.zl, 4),
    SNS(R.string.Pc0, R.drawable.Up, 5),
    CALENDAR(R.string.r1, R.drawable.eh, 6),
    COMPASS(R.string.Zm, R.drawable.xu, 7),
    COMPANY_INFO(R.string.hj, R.drawable.ei, 8),
    BOOK_SERVICE(R.string.X6, R.drawable.Ng, 9),
    SUPERVISION(R.string.eD, R.drawable.zj, 10, null, false),
    ACTIVITY(R.string.Tt0, R.drawable.cp, 12),
    ORDER(R.string.ZK, R.drawable.qm, 13),
    COUPON(R.string.Gl, R.drawable.Fi, 14),
    TRAINING(R.string.au0, R.drawable.Js, 15),
    ADVANCE(R.string.c2, R.drawable.bp, 16),
    REPORT(R.string.bz, R.drawable.il, 17)
}
