package guide

/**
 * The supervision guide pages SupervisionGuideActivity shows: one for orders of type "1", one for
 * every other type.
 */
object GuideUrlProvider {

    fun getTypeOneGuideUrl(): String = "https://service.trade-portal.example/help/guide/supervision/type1.htm"

    fun getDefaultGuideUrl(): String = "https://service.trade-portal.example/help/guide/supervision/default.htm"
}
