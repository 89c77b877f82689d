/*
 * Holds a single mutable string in a process-wide object that any caller can read or replace.
 */
package app.web

object WebStringStore {

    var value: String = ""
}
