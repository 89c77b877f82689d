/*
 * Answer edit that carries a question id plus the content and picId fields from EditBase.
 */
package com.britevik.suppliers.module.ask

data class EditAnswer(
  var questionId: String = "",
  override var content: String = "",
  override var picId: String = ""
) : EditBase(content, picId)
