/*
 * Holds a user's invitation code, invitation and spending scores, and invitation records.
 */
package com.britevik.suppliers.module.mediacourse.invitation

class MyInvitationInfo {
    //我的邀请码
    var invitionCode = ""
    //我的邀请积分
    var invitionScore = 0
    //我的消费积分
    var costScore = 0
    //邀请记录列表
    var invitionRecords = mutableListOf<InvitionRecord>()
}
