/*
 * Screen operations the form presenter calls. These cover the loading indicator, list pickers with
 * a position to highlight, per-field validation state, error prompts and submit results.
 */
package com.britevik.suppliers.business.service.advance.form;

import androidx.annotation.NonNull;

import com.britevik.suppliers.module.service.Province;

import java.util.ArrayList;

import validation.ValidatedField;

interface JoinAdvanceSupplierView {
    void showLoading();

    void hideLoading();

    /**
     * index is 0 when nothing is chosen and -1 when the chosen city is not in the list.
     */
    void showCityList(ArrayList<Province> cities, int index);

    void showProvinceList(ArrayList<Province> provinces, int index);

    void showNameState(@NonNull ValidatedField validatedField);

    void showEmailState(@NonNull ValidatedField validatedField);

    void showContactState(@NonNull ValidatedField validatedField);

    void showProvinceState(@NonNull ValidatedField validatedField);

    void showPhoneState(@NonNull ValidatedField validatedField);

    void showCityState(@NonNull ValidatedField validatedField);

    void showSubmitSuccess();

    void showSubmitFailure();

    void showNameError();

    void showEmailError();

    void showContactError();

    void showProvinceError();

    void showPhoneError();

    void showCityError();

    void clearCities();

    /**
     * Checked first in the presenter's response callbacks; true makes them skip every other view
     * call.
     */
    boolean isActivityFinishing();
}
