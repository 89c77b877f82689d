/*
 * Declares an empty final class with no fields or methods.
 */
package com.britevik.suppliers.business.mail.mailsend.reply;

public final class ReplyHelper {
}
