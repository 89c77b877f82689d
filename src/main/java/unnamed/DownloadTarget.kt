package unnamed

import android.net.Uri
import java.io.OutputStream

/**
 * 下载目标
 */
class DownloadTarget(
    val stream: OutputStream?,
    val uri: Uri,
)
