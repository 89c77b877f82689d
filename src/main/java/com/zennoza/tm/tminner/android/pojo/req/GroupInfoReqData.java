/*
 * Empty request type with no fields or methods of its own.
 */
package com.zennoza.tm.tminner.android.pojo.req;

public class GroupInfoReqData {
}
