/*
 * Logs selected OkHttp calls as network events. intercept checks the request host and path against
 * AnalyticsSdk.getNetMatchList(). For a match, logRequest summarises the request body and reports
 * it through EventCollector before the call proceeds, and logResponse reports the status code and
 * a body summary afterwards. A RequestLogInfo carries the request's url and method to the response
 * stage, so both events name the same call. Bodies are summarised by content type, and nearly
 * every step catches and logs its own exceptions, so a logging failure yields an error string
 * instead of breaking the call.
 */
package com.zennoza.frame.fmflog.log.network

import app.analytics.AnalyticsSdk
import com.zennoza.frame.fmflog.log.EventCollector
import java.io.IOException
import java.nio.charset.StandardCharsets
import app.log.NetMessageDirection
import com.prirator.frame.common.util.Logger2
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class NetworkLogInterceptor : Interceptor {

    /**
     * MULTIPART_FORM_DATA is compared with the bare MIME type, and TEXT_CONTENT_TYPES lists the
     * only types whose bodies are read as text. Both comparisons ignore case.
     */
    companion object {
        private const val MULTIPART_FORM_DATA = "multipart/form-data"
        private val TEXT_CONTENT_TYPES = listOf(
            "application/x-www-form-urlencoded",
            "application/json"
        )
    }

    /**
     * Returns the quoted text of the first filename="..." in a Content-Disposition value, or null
     * when there is none; a null result marks the part as not a file. For form-data;
     * name="avatar"; filename="a.png" it returns a.png, while an unquoted filename=a.png gives
     * null.
     */
    private fun extractFileName(contentDisposition: String?): String? {
        if (contentDisposition == null) return null
        val filenameRegex = """filename="([^"]*)"""".toRegex()
        return filenameRegex.find(contentDisposition)?.groupValues?.get(1)
    }

    /**
     * For form-data; name="avatar"; filename="a.png" the first match is name="avatar", giving
     * avatar; a null or name-less header gives "unknown".
     */
    private fun extractFieldName(contentDisposition: String?): String {
        if (contentDisposition == null) return "unknown"
        val nameRegex = """name="([^"]*)"""".toRegex()
        return nameRegex.find(contentDisposition)?.groupValues?.get(1) ?: "unknown"
    }

    /**
     * Uses 1024-based units with two decimals: 512 gives "512 B", 1536 gives "1.50 KB" (1536 /
     * 1024), and 3145728 gives "3.00 MB". String.format uses the default locale, so the decimal
     * separator can vary.
     */
    private fun formatSize(size: Long): String {
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> "${String.format("%.2f", size / 1024.0)} KB"
            else -> "${String.format("%.2f", size / (1024.0 * 1024.0))} MB"
        }
    }

    /**
     * Builds one "name: value" line per part, and a non-multipart body gives an empty string. File
     * parts are shown by name and size without reading their bytes, JSON or form-encoded parts up
     * to 1 MiB are read, and other parts show type and size. A failure in one part becomes a
     * part_<index> error line, and the loop goes on.
     */
    private fun formatMultipartBody(requestBody: RequestBody): String {
        if (requestBody !is MultipartBody) return ""
        try {
            val formattedParts = mutableListOf<String>()

            for ((index, part) in requestBody.parts.withIndex()) {
                // With 25 parts, indexes 0 to 19 are formatted, then index 20 adds one line
                // counting the remaining 25 - 20 = 5 parts, and the loop stops.
                if (index >= 20) {
                    formattedParts.add("... [还有 ${requestBody.parts.size - 20} 个部分未处理]")
                    break
                }
                try {
                    // A missing header becomes an empty string, so extractFieldName yields
                    // "unknown" and extractFileName yields null.
                    val contentDisposition = part.headers?.get("Content-Disposition") ?: ""
                    val filePartName = extractFieldName(contentDisposition)
                    val contentType = part.body.contentType()?.toString() ?: ""
                    val fileName = extractFileName(contentDisposition)
                    // contentLength() is -1 when the length is unknown, so the > 0 checks below
                    // leave the size out instead of printing "-1 B".
                    val contentLength = part.body.contentLength()

                    val value = when {
                        // A filename takes precedence over the content type, so an uploaded JSON
                        // file is still shown only by name and size.
                        fileName != null -> {
                            if (contentLength > 0) {
                                "[File: $fileName, Size: ${formatSize(contentLength)}]"
                            } else {
                                "[File: $fileName]"
                            }
                        }
                        isTextualContentType(contentType) -> {
                            // A length of -1 passes this check, so a part of unknown length is
                            // read in full.
                            if (contentLength > 1024 * 1024) {
                                "[Text: Content too large (${formatSize(contentLength)}), truncated]"
                            } else {
                                try {
                                    val buffer = Buffer()
                                    // writeTo serialises the part into a separate Buffer that is
                                    // used only to build this text.
                                    part.body.writeTo(buffer)
                                    val text = buffer.readString(StandardCharsets.UTF_8)
                                    // Counts characters, not bytes: a 700-character text becomes
                                    // its first 500 characters plus "...".
                                    val truncatedText = if (text.length > 500) {
                                        "${text.take(500)}..."
                                    } else {
                                        text
                                    }
                                    "[Text: $truncatedText]"
                                } catch (e: Exception) {
                                    Logger2.error("Error reading part content: ${e.message}")
                                    "[Error reading part: ${e.message}]"
                                }
                            }
                        }
                        else -> {
                            if (contentLength > 0) {
                                "[Content-Type: $contentType, Size: ${formatSize(contentLength)}]"
                            } else {
                                "[Content-Type: $contentType]"
                            }
                        }
                    }
                    // The field name, not the file name, labels the line, for example avatar:
                    // [File: a.png, Size: 1.50 KB].
                    formattedParts.add("$filePartName: $value")
                } catch (e: Exception) {
                    Logger2.error("Error processing part: ${e.message}")
                    formattedParts.add("part_$index: [Error: ${e.message}]")
                }
            }

            return formattedParts.joinToString("\n")
        } catch (e: Exception) {
            Logger2.error("Error processing multipart request: ${e.message}")
            return "[Error processing multipart request: ${e.message}]"
        }
    }

    /**
     * Summarises a multipart response by parsing its raw text, because ResponseBody exposes no
     * part list. The boundary comes from the Content-Type parameter, and without one a fixed
     * message is returned. Each regex match yields one part's headers and body, which are
     * formatted like request parts: files by name only, and text bodies cut to 100 characters.
     */
    private fun formatMultipartResponse(responseBody: ResponseBody): String {
        try {
            val contentType = responseBody.contentType()
            val boundary = contentType?.parameter("boundary")

            if (boundary == null) {
                return "[Multipart Response: No boundary found]"
            }

            // Read through a peek source, so the caller still gets the whole body.
            val source = responseBody.source().peek()
            val buffer = Buffer()
            // Copies at most 10240 bytes in a single read and parses only those.
            // A part is matched only if its trailing "\r\n--" falls inside that window.
            source.read(buffer, 10240)
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            val content = buffer.readString(StandardCharsets.UTF_8)

            val formattedParts = mutableListOf<String>()
            // 每个部分：边界行、头部、空行、内容，直到下一个边界
            val partRegex = Regex(
                "--${Regex.escape(boundary)}\\r?\\n(.*?)\\r?\\n\\r?\\n(.*?)\\r?\\n--",
                RegexOption.DOT_MATCHES_ALL
            )

            // The lazy groups end the headers at the first blank line and the body at the first
            // following line that starts with --. For boundary xyz and the text --xyz,
            // Content-Type: application/json, a blank line, {} and --xyz--, the match gives
            // headers Content-Type: application/json and body {}.
            partRegex.findAll(content).forEach { match ->
                val headers = match.groupValues[1]
                val body = match.groupValues[2]
                // The header name is matched case-sensitively, so a lowercase content-type: header
                // leaves the type "unknown".
                val contentTypeRegex = "Content-Type: ([^\\r\\n]+)".toRegex()
                val partContentType = contentTypeRegex.find(headers)?.groupValues?.get(1) ?: "unknown"

                val contentDispositionRegex = "Content-Disposition: ([^\\r\\n]+)".toRegex()
                val disposition = contentDispositionRegex.find(headers)?.groupValues?.get(1) ?: ""

                val fileName = extractFileName(disposition)
                val filePartName = extractFieldName(disposition)

                val value = when {
                    fileName != null -> "[File: $fileName]"
                    isTextualContentType(partContentType) -> {
                        // A 150-character body becomes its first 100 characters followed by "...".
                        val truncatedBody = body.take(100) + if (body.length > 100) "..." else ""
                        "[Text: $truncatedBody]"
                    }
                    else -> "[Content-Type: $partContentType]"
                }
                formattedParts.add("$filePartName: $value")
            }

            // An empty list means no part matched inside the read window. That case is reported as
            // a message rather than an empty string.
            return if (formattedParts.isNotEmpty()) {
                formattedParts.joinToString("\n")
            } else {
                "[Multipart Response: Unable to parse parts]"
            }
        } catch (e: Exception) {
            Logger2.error("Error processing multipart response: ${e.message}")
            return "[Error processing multipart response: ${e.message}]"
        }
    }

    private fun isTextualContentType(contentType: String): Boolean {
        // Match ignoring case and parameters, so "application/json; charset=utf-8" also matches.
        val mimeType = contentType.substringBefore(';').trim()
        return TEXT_CONTENT_TYPES.any { mimeType.equals(it, ignoreCase = true) }
    }

    /**
     * Summarises the request body by content type and reports it as a REQUEST-stage event. The
     * returned RequestLogInfo carries url, method and body text on to the response stage.
     * shouldLog is true whenever the outer try completes, even if the body summary is an error
     * string. Only an exception escaping that try gives false, with the error text as
     * requestParams.
     */
    private fun logRequest(request: Request): RequestLogInfo {
        try {
            val url = request.url.toString()
            val methodText = request.method

            // 记录请求体
            val requestBody = request.body
            // Read on every call, so a change to this limit applies from the next request.
            val maxBodyLength = AnalyticsSdk.maxBodyLength
            var contentType = ""
            // Stays empty when the request has no body, as with a GET.
            var requestParams = ""

            if (requestBody != null) {
                try {
                    val mediaType = requestBody.contentType()
                    contentType = mediaType?.toString() ?: ""

                    when {
                        isTextualContentType(contentType) -> {
                            try {
                                val buffer = Buffer()
                                // The body is written into a separate Buffer for logging; the
                                // chain writes it again when the request is sent.
                                requestBody.writeTo(buffer)

                                // 尝试使用正确的字符集
                                val charset = mediaType?.charset(StandardCharsets.UTF_8)
                                    ?: StandardCharsets.UTF_8
                                // The media type's charset parameter wins, with UTF-8 otherwise.
                                // With maxBodyLength 1000 and a 2500-character body, the first
                                // 1000 characters are kept and the total 2500 is appended.
                                val bodyText = buffer.readString(charset)

                                // 如果文本太长，截断并添加提示
                                requestParams = if (bodyText.length > maxBodyLength) {
                                    "${bodyText.take(maxBodyLength)}... [内容已截断，总长度: ${bodyText.length}]"
                                } else {
                                    bodyText
                                }
                            } catch (e: Exception) {
                                Logger2.error("Error reading request body: ${e.message}")
                                requestParams = "[Error reading request body: ${e.message}]"
                            }
                        }

                        // Parameters such as the boundary are ignored in this comparison.
                        contentType.substringBefore(';').trim().equals(MULTIPART_FORM_DATA, ignoreCase = true) -> {
                            try {
                                // formatMultipartBody already catches its own errors; this catch
                                // keeps any remaining failure inside this branch.
                                requestParams = formatMultipartBody(requestBody)
                            } catch (e: Exception) {
                                Logger2.error("Error handling multipart request: ${e.message}")
                                requestParams = "[Error handling multipart request: ${e.message}]"
                            }
                        }

                        else -> {
                            // 对于其他类型，只记录基本信息
                            val contentLength = requestBody.contentLength()
                            // Bodies of other types, such as binary uploads, are never read; only
                            // their type and size are recorded.
                            requestParams = if (contentLength > 0) {
                                "[Content-Type: $contentType, Size: ${formatSize(contentLength)}]"
                            } else {
                                "[Content-Type: $contentType]"
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger2.error("Error processing request body: ${e.message}")
                    requestParams = "[Error processing request body: ${e.message}]"
                }
            }

            // A failure inside EventCollector is only logged and does not change the returned
            // info, so the response is still logged.
            try {
                // 收集请求事件
                EventCollector.collectNetworkEvent(
                    url = url,
                    method = methodText,
                    stage = NetMessageDirection.REQUEST,
                    requestParams = requestParams,
                    contentType = contentType
                )
            } catch (e: Exception) {
                Logger2.error("Error collecting network event: ${e.message}")
            }

            return RequestLogInfo(
                shouldLog = true,
                url = url,
                method = methodText,
                requestParams = requestParams,
                contentType = contentType
            )
        } catch (e: Exception) {
            Logger2.error("Error in logRequest: ${e.message}")
            // Falls back to the raw request values. shouldLog false stops intercept from reporting
            // an error event if the call then fails.
            return RequestLogInfo(
                shouldLog = false,
                url = request.url.toString(),
                method = request.method,
                requestParams = "[Error in logRequest: ${e.message}]",
                contentType = ""
            )
        }
    }

    /**
     * Reports a RESPONSE-stage event with the status code and a body summary. It then returns the
     * same response object in every case, so logging never replaces or wraps the body. Text bodies
     * are buffered in full and read from a clone of the source buffer, which leaves the bytes in
     * place for the caller.
     */
    private fun logResponse(response: Response, requestLogInfo: RequestLogInfo): Response {
        try {
            // 记录响应体
            val responseBody = response.body
            var contentType = ""
            var responseParams = ""

            if (responseBody != null) {
                try {
                    val mediaType = responseBody.contentType()
                    contentType = mediaType?.toString() ?: ""
                    val maxBodyLength = AnalyticsSdk.maxBodyLength

                    when {
                        isTextualContentType(contentType) -> {
                            try {
                                // 读入 source 的缓冲区并克隆读取，不消耗原始响应体
                                val source = responseBody.source()
                                // request(Long.MAX_VALUE) only returns once the source is
                                // exhausted, so the whole body is loaded into the source buffer.
                                // The bytes stay there unconsumed for whoever reads the body next.
                                source.request(Long.MAX_VALUE)
                                val buffer = source.buffer

                                // 尝试使用正确的字符集
                                val charset = mediaType?.charset(StandardCharsets.UTF_8)
                                    ?: StandardCharsets.UTF_8

                                // 如果文本太长，截断并添加提示
                                if (buffer.size > maxBodyLength) {
                                    // Compares the buffered byte count with maxBodyLength. It then
                                    // decodes the full clone, keeps maxBodyLength characters and
                                    // appends the decoded character length.
                                    val clippedBodyText = buffer.clone().readString(charset)
                                    responseParams = "${clippedBodyText.take(maxBodyLength)}... [内容已截断，总长度: ${clippedBodyText.length}]"
                                } else {
                                    // clone() copies the buffer, so readString drains only the
                                    // copy and the original bytes remain for the caller.
                                    responseParams = buffer.clone().readString(charset)
                                }
                            } catch (e: Exception) {
                                Logger2.error("Error reading response body: ${e.message}")
                                responseParams = "[Error reading response body: ${e.message}]"
                            }
                        }

                        // Only multipart/form-data is parsed; other multipart subtypes, such as
                        // multipart/mixed, fall through to the type-and-size branch.
                        contentType.substringBefore(';').trim().equals(MULTIPART_FORM_DATA, ignoreCase = true) -> {
                            try {
                                responseParams = formatMultipartResponse(responseBody)
                            } catch (e: Exception) {
                                Logger2.error("Error handling multipart response: ${e.message}")
                                responseParams = "[Error handling multipart response: ${e.message}]"
                            }
                        }

                        else -> {
                            // 对于其他类型，只记录基本信息
                            val contentLength = responseBody.contentLength()
                            // contentLength() is -1 when the length is unknown, for example with a
                            // chunked response, and then the size is left out.
                            responseParams = if (contentLength > 0) {
                                "[Content-Type: $contentType, Size: ${formatSize(contentLength)}]"
                            } else {
                                "[Content-Type: $contentType]"
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger2.error("Error processing response body: ${e.message}")
                    responseParams = "[Error processing response body: ${e.message}]"
                }
            }

            try {
                // 收集响应事件
                EventCollector.collectNetworkEvent(
                    url = requestLogInfo.url,
                    method = requestLogInfo.method,
                    stage = NetMessageDirection.RESPONSE,
                    responseCode = response.code,
                    contentType = contentType,
                    responseBody = responseParams
                )
            } catch (e: Exception) {
                Logger2.error("Error collecting network event: ${e.message}")
            }
        } catch (e: Exception) {
            Logger2.error("Error in logResponse: ${e.message}")
        }
        // Returned even after a logging failure, so the chain always continues with the original
        // response.
        return response
    }

    /**
     * Decides per call whether to log, logs around chain.proceed and rethrows network errors
     * unchanged. proceeded records whether chain.proceed has been entered. The outer catch retries
     * the call only when it has not, so this interceptor never sends a request twice.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var proceeded = false
        try {
            // 请求日志记录
            val request = chain.request()

            // 获取请求URL的host和path
            val url = try {
                // toUrl() gives a java.net.URL whose host and path feed the match below; if it
                // throws, the request is sent without logging.
                request.url.toUrl()
            } catch (e: Exception) {
                Logger2.error("Error parsing request URL: ${e.message}")
                proceeded = true
                return chain.proceed(request)
            }

            val host = url.host
            // URL.path excludes the query, so /users?id=1 is matched as /users.
            val path = url.path
            val netMatchList = AnalyticsSdk.getNetMatchList()

            // 检查是否需要记录日志
            val shouldLog = try {
                // A call is logged when some entry has exactly the request host and none of that
                // entry's ignorePath values equals the path. With matchHost api.example.com and
                // ignorePath [/ping], /ping is skipped by that entry while /users is logged.
                // Matching is exact, with no prefix or case folding.
                netMatchList.any { match ->
                    match.matchHost == host && !match.ignorePath.any { ignorePath -> path == ignorePath }
                }
            } catch (e: Exception) {
                Logger2.error("Error checking URL match: ${e.message}")
                proceeded = true
                return chain.proceed(request)
            }

            if (!shouldLog) {
                proceeded = true
                return chain.proceed(request)
            }

            // This fallback has shouldLog false, which suppresses the failure event below.
            val requestLogInfo = try {
                logRequest(request)
            } catch (e: Exception) {
                Logger2.error("Error logging request: ${e.message}")
                RequestLogInfo(
                    shouldLog = false,
                    url = request.url.toString(),
                    method = request.method,
                    requestParams = "[Error logging request: ${e.message}]",
                    contentType = ""
                )
            }

            // 继续处理请求
            val response = try {
                // proceeded is set before the call, so an exception thrown inside proceed counts
                // as sent. The outer catch then rethrows it rather than retrying.
                proceeded = true
                chain.proceed(request)
            } catch (e: Exception) {
                // 如果请求失败，记录错误事件
                try {
                    // A failed call is reported as a RESPONSE-stage event carrying only the error
                    // message and no status code; the original exception is then rethrown.
                    if (requestLogInfo.shouldLog) {
                        EventCollector.collectNetworkEvent(
                            url = request.url.toString(),
                            method = request.method,
                            stage = NetMessageDirection.RESPONSE,
                            errorMsg = e.message ?: "Unknown error"
                        )
                    }
                } catch (logError: Exception) {
                    Logger2.error("Error collecting network error event: ${logError.message}")
                }
                throw e
            }
            // 记录响应
            return try {
                // logResponse already catches its own exceptions; this catch still ensures the
                // response is returned.
                logResponse(response, requestLogInfo)
            } catch (e: Exception) {
                Logger2.error("Error logging response: ${e.message}")
                response
            }
        } catch (e: Exception) {
            // 最外层捕获
            Logger2.error("Unexpected error in intercept: ${e.message}")
            // 确保不影响正常的请求流程
            if (e is IOException || proceeded) {
                // An IOException, or any exception after proceed was entered, is passed on
                // unchanged. Only other early exceptions lead to the single fallback proceed
                // below.
                throw e
            } else {
                // Other exceptions raised before the request was passed on fall back to proceeding
                // with the request. If that also fails, the first exception is thrown, not the new one.
                return try {
                    chain.proceed(chain.request())
                } catch (proceedError: Exception) {
                    // 如果连继续请求都失败，抛出原始异常
                    throw e
                }
            }
        }
    }

    /**
     * Carries the request-stage values to the response stage; shouldLog only gates the failure
     * event in intercept.
     */
    private data class RequestLogInfo(
        val shouldLog: Boolean,
        val url: String,
        val method: String,
        val requestParams: String,
        val contentType: String
    )
}
