package config

/**
 * Remote Webim endpoint configuration.
 */
object WebimEndpoints {
    /** Base URL of a Webim server. */
    const val PRIMARY_BASE_URL = "https://webim.service-a.example/"

    /** Base URL of another Webim server. */
    const val SECONDARY_BASE_URL = "https://webim.service-b.example/"
}
