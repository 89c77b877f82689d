/*
 * Lists report severities and maps each one to the Sentry level of the same name. getSentryLevel
 * falls back to SentryLevel.INFO when given null.
 */
package com.prirator.britevik.apm.model

import io.sentry.SentryLevel

enum class MICInfoLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
    ;
    companion object{
        fun getSentryLevel(infoLevel: MICInfoLevel?) = when(infoLevel){
            DEBUG -> SentryLevel.DEBUG
            INFO -> SentryLevel.INFO
            WARNING -> SentryLevel.WARNING
            ERROR -> SentryLevel.ERROR
            FATAL -> SentryLevel.FATAL
            else -> SentryLevel.INFO
        }
    }
}
