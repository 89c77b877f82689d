package com.zennoza.library_room.util;

/**
 * TRTC user signature of the AR test room. A signature is signed with the TRTC application's
 * secret key, which only the server holds; this build has none, so no signature is made here and
 * the room is entered with an empty one.
 */
public class UserSigUtil {

    public static String genUserSig(String userId) {
        return "";
    }
}
