/*
 * Holds one settable global function that takes a callback receiving a nullable country list.
 */
package app.country2

import com.britevik.future.country.model.FutureCountryBean

object CountryCallbackHolder {
    @JvmStatic
    var callback: ((callback: (data: List<FutureCountryBean?>?) -> Unit) -> Unit)? = null
}
