package download

/**
 * Where a download is saved: the folder and the file name.
 */
class DownloadRequest(val dir: String, val name: String)
