/*
 * Declares an empty class with no members or behavior.
 */
package com.britevik.suppliers.business.upload

class UploadTaskUtils
