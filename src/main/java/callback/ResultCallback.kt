/*
 * Generic one-method callback receiving a result that may be null.
 */
package callback

interface ResultCallback<T> {
    fun onResult(result: T?)
}
