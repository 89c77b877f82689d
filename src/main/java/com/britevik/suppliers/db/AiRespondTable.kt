/*
 * Defines the ai_respond table schema. tableName and toColumns give the DBTable superclass its
 * name and three TEXT column definitions, each built as a column constant plus its SQL type.
 */
package com.britevik.suppliers.db

import com.prirator.britevik.business.db.DBTable

class AiRespondTable : DBTable() {

    override fun tableName(): String {
        return TABLE_NAME
    }

    override fun toColumns(): Array<String> {
        return arrayOf(
            COLUMN_INQUIRY_ID + " TEXT",
            COLUMN_AI_RESPOND + " TEXT",
            COLUMN_AI_RESPOND_TRANS + " TEXT"
        )
    }

    companion object {
        const val TABLE_NAME: String = "ai_respond"
        const val COLUMN_INQUIRY_ID: String = "inquiryId"
        const val COLUMN_AI_RESPOND: String = "aiRespond"
        const val COLUMN_AI_RESPOND_TRANS: String = "aiRespondTrans"
    }
}
