/*
 * Gives Byte and Short the and, or, xor and inv operators by widening to Int, applying the Int
 * operator, then narrowing back.
 */
package ge

/**
 * Example: Byte -1 and 15 is Int -1 and 15 = 15, which narrows back to Byte 15.
 */
private inline infix fun Byte.and(other: Byte) = (toInt() and other.toInt()).toByte()
private inline infix fun Short.and(other: Short) = (toInt() and other.toInt()).toShort()
private inline fun Byte.inv() = toInt().inv().toByte()
private inline fun Short.inv() = toInt().inv().toShort()
private inline infix fun Byte.or(other: Byte) = (toInt() or other.toInt()).toByte()
private inline infix fun Short.or(other: Short) = (toInt() or other.toInt()).toShort()
private inline infix fun Byte.xor(other: Byte) = (toInt() xor other.toInt()).toByte()
private inline infix fun Short.xor(other: Short) = (toInt() xor other.toInt()).toShort()
