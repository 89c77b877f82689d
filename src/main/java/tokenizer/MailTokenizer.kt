package tokenizer

import android.widget.MultiAutoCompleteTextView

/**
 * Splits a mail address at its last '@', so the suffix list completes the part after the user name.
 */
class MailTokenizer : MultiAutoCompleteTextView.Tokenizer {

    override fun findTokenStart(text: CharSequence, cursor: Int): Int {
        val at = text.subSequence(0, cursor).lastIndexOf('@')
        return if (at < 0) cursor else at
    }

    override fun findTokenEnd(text: CharSequence, cursor: Int): Int = text.length

    override fun terminateToken(text: CharSequence): CharSequence = text
}
