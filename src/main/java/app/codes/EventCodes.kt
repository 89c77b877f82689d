/*
 * Holds two integer event code constants, named by their values.
 */
package app.codes

object EventCodes {

    const val CODE_TWO = 2

    const val CODE_THREE = 3

}
