/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.norlavo.tm.config;

public final class ConfigHelper {
}
