package validation

import androidx.annotation.StringRes

/**
 * The result of checking one form field; errorRes is the message to show when it is not valid.
 */
class ValidatedField(val isValid: Boolean, @StringRes val errorRes: Int)
