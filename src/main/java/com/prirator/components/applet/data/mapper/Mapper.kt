package com.prirator.components.applet.data.mapper

/**
 * Turns one form of data into another.
 */
interface Mapper<I, O> {
    fun mapper(intput: I): O
}
