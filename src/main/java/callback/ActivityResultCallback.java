/*
 * A single callback that carries an Intent result into the room chat.
 */
package callback;

import android.content.Intent;

/**
 * 房间宿主 Activity 把选图结果交给聊天
 */
public interface ActivityResultCallback {
    void onSendPicMsg(Intent result);
}
