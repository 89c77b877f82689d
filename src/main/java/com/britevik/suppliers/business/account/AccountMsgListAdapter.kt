package com.britevik.suppliers.business.account

import com.britevik.suppliers.module.account.Account

/**
 * The account list of the message switch dialog: the same rows, each showing its unread count;
 * a tap switches to that account so its messages open.
 */
class AccountMsgListAdapter(
    datas: MutableList<Account>,
    fragment: AccountSwitchFragment
) : AccountListAdapter(datas, fragment)
