/*
 * Holds one invitation record: the invited user's name and a numeric date.
 */
package com.britevik.suppliers.module.mediacourse.invitation

class InvitionRecord {
    //被邀请人用户名
    var name = ""
    //日期
    var date = 0L
}
