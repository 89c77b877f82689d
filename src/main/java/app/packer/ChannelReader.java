/*
 * Reads a channel string from an APK through PackerCommon.readChannel, either from the running
 * app's own APK, found through ApplicationInfo.sourceDir, or from a given file.
 */
package app.packer;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;

public final class ChannelReader {

    private static final String EMPTY = "";
    private static final String TAG = "PackerNg";
    private static String cachedChannel;

    /**
     * Any exception, including the IOException from readChannelFromApk, is swallowed and the empty
     * string returned, so callers cannot tell a failure from an empty channel.
     */
    public static String getChannelSafe(Context context) {
        String channel = EMPTY;
        try {
            channel = readChannelFromApk(context);
        } catch (Exception ignored) {

        }
        return channel;
    }

    public static String readChannelSafe(File apkFile) {
        String channel = EMPTY;
        try {
            channel = com.mcxiaoke.packer.common.PackerCommon.readChannel(apkFile);
        } catch (Exception ignored) {

        }

        return channel;
    }

    public synchronized static String readChannelFromApk(Context context)
            throws IOException {
        ApplicationInfo ai = context.getApplicationInfo();
        return com.mcxiaoke.packer.common.PackerCommon.readChannel(new File(ai.sourceDir));
    }

}
