/*
 * Declares an empty final class: it has no fields or methods and cannot be subclassed.
 */
package com.britevik.suppliers.module.message;

public final class GlobalSearchRepository {
}
