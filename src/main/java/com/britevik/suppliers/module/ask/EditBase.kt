/*
 * Base holding content and picId, which EditAnswer and EditQuestion override as constructor
 * properties.
 */
package com.britevik.suppliers.module.ask

open class EditBase(
  open var content: String = "",
  open var picId: String = ""
)
