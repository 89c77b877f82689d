package validation

import com.britevik.suppliers.R
import com.britevik.suppliers.module.service.Province
import com.britevik.suppliers.widget_common.util.WidgetUtils

// The checks of the join-advanced-supplier form (JoinAdvanceSupplierFormPresenter).

/** The company name must not be blank. */
class NameValidator {
    fun validate(name: String?) = ValidatedField(!name.isNullOrBlank(), R.string.p9_join_company_empty)
}

/** The contact person's name must not be blank. */
class ContactValidator {
    fun validate(contact: String?) = ValidatedField(!contact.isNullOrBlank(), R.string.IL)
}

/** A well-formed e-mail address. */
class EmailValidator {
    fun validate(email: String?) = ValidatedField(!email.isNullOrBlank() && WidgetUtils.isValidEmail(email), R.string.mD)
}

/** Digits, dashes allowed between them (they are stripped before sending). */
class PhoneValidator {
    fun validate(phone: String?) = ValidatedField(
        !phone.isNullOrBlank() && phone.any { it.isDigit() } && phone.all { it.isDigit() || it == '-' }, R.string.HL)
}

/** A province must be picked. */
class ProvinceValidator {
    fun validate(province: Province?) = ValidatedField(province != null, R.string.a60)
}

/** A city must be picked. */
class CityValidator {
    fun validate(city: Province?) = ValidatedField(city != null, R.string.V50)
}
