/*
 * Marks SNS list entries as multi-type items whose getItemType picks the row kind.
 */
package com.britevik.suppliers.module.sns

import com.chad.library.adapter.base.entity.MultiItemEntity

interface SNSListItem : MultiItemEntity
