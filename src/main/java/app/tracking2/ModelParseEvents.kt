/*
 * Holds a single event-name constant and, unlike its siblings, no error reporter.
 */
package app.tracking2

object ModelParseEvents {

    //用户模型转换失败
    const val modelParseUser = "model-parse-user"
}
