/*
 * Exercises the IM database through GDOpenHelper, DaoMaster and the services on a file named
 * tminner.db in the app's database directory. withSession opens a new helper for each block and
 * closes it afterwards, so two consecutive withFriends calls reopen the file as a restart would.
 * The upgrade test writes an old FRIEND table at version 11 with plain SQLite before the helper
 * ever opens the file. After the helper closes, it reads the version and table list back
 * read-only.
 */
package com.zennoza.tm.tminner.greendao

import android.database.sqlite.SQLiteDatabase
import com.zennoza.tm.tminner.greendao.dbImpl.FriendService
import com.zennoza.tm.tminner.greendao.dbImpl.PersonMessageService
import com.zennoza.tm.tminner.greendao.dbImpl.VerificationService
import greendao.gen.DaoMaster
import greendao.gen.DaoSession
import greendao.gen.Friend
import greendao.gen.PersonMessage
import greendao.gen.Verification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The IM database as DBHelper opens it (GDOpenHelper, DaoMaster, the services): friends survive a restart and an upgrade. */
@RunWith(RobolectricTestRunner::class)
class GDOpenHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The helper is closed in finally, so a failing assertion inside block still releases the
     * database before the next open.
     */
    private fun <T> withSession(block: (DaoSession) -> T): T {
        val helper = GDOpenHelper(context, "tminner.db", null)
        try {
            return block(DaoMaster(helper.writableDatabase).newSession())
        } finally {
            helper.close()
        }
    }

    private fun <T> withFriends(block: (FriendService) -> T): T = withSession { block(FriendService(it)) }

    /**
     * Every call uses the same u1/f1 key, so repeated addOrUpdate calls target one row; only nick,
     * company and remark vary, and they may be null.
     */
    private fun friend(nick: String?, company: String?, remark: String?) = Friend().apply {
        userId = "u1"; friendUserId = "f1"; userNickName = nick; companyName = company; this.remark = remark; role = 1L
    }

    @Test fun friendsLoadAfterARestartAndUpdatesMergeIntoTheStoredRow() {
        withFriends { it.addOrUpdate(friend("Ann", "Acme", "buyer")) }
        withFriends {
            // Traced result: the stored row had Ann/Acme/buyer; null company keeps "Acme", while
            // "Annie" and the empty remark replace their values, giving Annie/Acme/"".
            it.addOrUpdate(friend("Annie", null, ""))
            val stored = it.getFriend("u1", "f1")
            assertEquals(listOf("Annie", "Acme", ""), listOf(stored.userNickName, stored.companyName, stored.remark))
            assertTrue(it.friendIsExits("u1", "f1"))
            assertFalse(it.friendIsExits("u1", "f2"))
        }
    }

    @Test fun upgradeFromVersion11KeepsFriendsAndAddsTheRelationTable() {
        // openOrCreateDatabase on a File fails if the directory is missing, so the parent is
        // created first.
        val file = context.getDatabasePath("tminner.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE FRIEND (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID TEXT, FRIEND_USER_ID TEXT, USER_NICK_NAME TEXT, ROLE INTEGER)")
            db.execSQL("INSERT INTO FRIEND (USER_ID, FRIEND_USER_ID, USER_NICK_NAME, ROLE) VALUES (?, ?, ?, ?)", arrayOf("u1", "f1", "Ann", 1))
            // Version 11 makes the helper's first open run an upgrade from 11 to
            // DaoMaster.SCHEMA_VERSION instead of a fresh create.
            db.version = 11
        }
        withFriends {
            assertEquals("Ann", it.getFriend("u1", "f1").userNickName)
            it.updateFriendCompanyName("u1", "f1", "Acme")
            assertEquals("Acme", it.getFriend("u1", "f1").companyName)
        }
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            assertEquals(DaoMaster.SCHEMA_VERSION, db.version)
            db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf("USER_RELATION_SHIP")).use { assertTrue(it.moveToFirst()) }
        }
    }

    @Test fun friendRequestsWithoutAUuidFromTwoUsersAreBothKept() {
        withSession {
            val verifications = VerificationService(it)
            for (src in listOf("f1", "f2")) {
                // Both requests share the same uuid value and differ only in srcUserId; getting
                // both ids back shows that neither replaced the other.
                verifications.addOrUpdate("u1", Verification().apply { userId = "u1"; srcUserId = src; uuid = ""; timestamp = 1L })
            }
            assertEquals(setOf("f1", "f2"), verifications.getAll("u1").map { v -> v.srcUserId }.toSet())
        }
    }

    @Test fun theSecondNewestMessageOfAChatCanBeOneTheUserSent() {
        withSession {
            val messages = PersonMessageService(it)
            // a message is stored under its sender (friendUid): received, sent, received
            listOf(Triple("m1", "f1", "u1"), Triple("m2", "u1", "f1"), Triple("m3", "f1", "u1")).forEachIndexed { i, (id, from, to) ->
                messages.addOrUpdate(PersonMessage().apply { userId = "u1"; svrMsgId = id; friendUid = from; toUserId = to; timestamp = i + 1L })
            }
            // Timestamps are i + 1, so m1=1, m2=2 and m3=3; the newest is m3 and the second newest
            // is m2, whose friendUid is the user. The query for chat f1 must therefore also match
            // rows sent by u1 to f1.
            assertEquals("m2", messages.getLastSecondMessage("u1", "f1").svrMsgId)
        }
    }
}
