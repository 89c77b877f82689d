/*
 * Keeps session and refresh tokens in memory for the process; both start null, and each setter
 * simply overwrites.
 */
package app.session

object SessionStore {
    private var sessionToken: String? = null
    private var refreshToken: String? = null

    fun getSessionToken(): String? = sessionToken
    fun getRefreshToken(): String? = refreshToken
    fun setSessionToken(token: String?) { sessionToken = token }
    fun setRefreshToken(token: String?) { refreshToken = token }
}
