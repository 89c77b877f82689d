/*
 * Question edit that adds title and memberId to the content and picId fields from EditBase.
 */
package com.britevik.suppliers.module.ask

data class EditQuestion(
  var title: String = "",
  override var content: String = "",
  override var picId: String = "",
  var memberId: String = ""
) : EditBase(content, picId)
