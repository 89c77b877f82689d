/*
 * Backs a form for joining as an advanced supplier. Each setter stores a value, runs its validator
 * and pushes the resulting ValidatedField to the view. submit sends the stored values only when
 * all required fields pass. Province and city lists are fetched through RequestCenter the first
 * time they are asked for, then cached. Picking a different province drops the cached cities and
 * the chosen city. Each network callback makes no view calls once the view reports its activity is
 * finishing; otherwise it hides the loading indicator that was shown before the request.
 */
package com.britevik.suppliers.business.service.advance.form;

import android.text.TextUtils;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.service.CitiesListRsp;
import com.britevik.suppliers.module.service.JoinAdvancedSupplierContent;
import com.britevik.suppliers.module.service.JoinAdvancedSupplierRsp;
import com.britevik.suppliers.module.service.Province;
import com.britevik.suppliers.module.service.ProvinceListRsp;

import java.util.ArrayList;

import validation.CityValidator;
import validation.ContactValidator;
import validation.EmailValidator;
import validation.NameValidator;
import validation.PhoneValidator;
import validation.ProvinceValidator;
import validation.ValidatedField;

public class JoinAdvanceSupplierFormPresenter {
    private String contact;
    private String name;
    private String email;
    private String phone;
    private Province province;
    /**
     * The chosen city uses the same Province type as provinces; it is reset to null whenever a
     * different province object is set.
     */
    private Province city;
    private String remark;

    /**
     * Both lists stay null until fetched; a non-null list is treated as cached and is shown again
     * without a new request.
     */
    private ArrayList<Province> provinces;
    private ArrayList<Province> cities;

    /**
     * One validator per required field, created once and reused by every call to the matching
     * setter.
     */
    private NameValidator nameValidator;
    private ContactValidator contactValidator;
    private EmailValidator emailValidator;
    private PhoneValidator phoneValidator;
    private ProvinceValidator provinceValidator;
    private CityValidator cityValidator;

    /**
     * Latest validation result per field; each stays null until its setter has run once, so every
     * setter must be called before submit reads them.
     */
    private ValidatedField nameField;
    private ValidatedField contactField;
    private ValidatedField emailField;
    private ValidatedField phoneField;
    private ValidatedField provinceField;
    private ValidatedField cityField;

    private JoinAdvanceSupplierView view;

    JoinAdvanceSupplierFormPresenter(JoinAdvanceSupplierView view) {
        this.view = view;
        nameValidator = new NameValidator();
        contactValidator = new ContactValidator();
        emailValidator = new EmailValidator();
        phoneValidator = new PhoneValidator();
        provinceValidator = new ProvinceValidator();
        cityValidator = new CityValidator();
    }

    /**
     * True only when all six required fields passed their last validation; the optional remark
     * takes no part.
     */
    private boolean isFormComplete() {
        return nameField.isValid() && contactField.isValid() && emailField.isValid() && phoneField.isValid()
                && provinceField.isValid() && cityField.isValid();
    }

    /**
     * Position to highlight in the city list: 0 when either the list or the choice is null, and -1
     * from indexOf when the chosen city is not in the list.
     */
    private int findCityIndex() {
        if (null != cities && null != city) {
            return cities.indexOf(city);
        }

        return 0;
    }

    /**
     * Same rule as findCityIndex, applied to the province list and chosen province.
     */
    private int findProvinceIndex() {
        if (null != provinces && null != province) {
            return provinces.indexOf(province);
        }

        return 0;
    }

    /**
     * Removes every dash before sending, so "555-123-4567" becomes "5551234567"; null or empty
     * input is returned unchanged.
     */
    private String stripDashes(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }

        return phone.replaceAll("-", "");
    }

    /**
     * Shared by every submit; a transport failure and a response without successful content both
     * end in showSubmitFailure.
     */
    private ResponseCallback<JoinAdvancedSupplierRsp> joinCallback = new ResponseCallback<JoinAdvancedSupplierRsp>() {
        @Override
        public void onFailure(String errorCode, String errorMessage) {
            super.onFailure(errorCode, errorMessage);
            if(view.isActivityFinishing()){
                return;
            }
            view.hideLoading();
            view.showSubmitFailure();
        }

        @Override
        public void onMicSuccess(JoinAdvancedSupplierRsp submitRsp) {
            if(view.isActivityFinishing()){
                return;
            }
            view.hideLoading();

            // A successful response can still carry a failed result, so only non-null content
            // reporting success counts as a successful submit.
            JoinAdvancedSupplierContent content = submitRsp.content;
            if(content == null || !content.isSuccess()){
                view.showSubmitFailure();
                return;
            }

            view.showSubmitSuccess();
        }
    };


    /**
     * Needs a province to have been set, since the request uses its key. On failure cities stay
     * null, so the next call fetches again.
     */
    void loadCities() {
        if (null != cities) {
            view.showCityList(cities, findCityIndex());
            return;
        }

        view.showLoading();
        RequestCenter.getCityList(province.key, new ResponseCallback<CitiesListRsp>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if(view.isActivityFinishing()){
                    return;
                }
                view.hideLoading();
            }

            @Override
            public void onMicSuccess(CitiesListRsp citiesRsp) {
                if(view.isActivityFinishing()){
                    return;
                }
                view.hideLoading();

                // The fetched list is made of new objects, so the current city is flagged inside
                // it before it is shown.
                cities = citiesRsp.transToProvence();

                markCityInList();

                view.showCityList(cities, findCityIndex());
            }
        });
    }

    /**
     * Matches by key rather than by object identity, because a fetched list holds different
     * Province instances; flags already set are left alone.
     */
    private void markCityInList() {
        if (null != this.cities && !this.cities.isEmpty() && city != null) {
            for (Province c : this.cities) {
                if (TextUtils.equals(c.key, city.key)) {
                    c.selected = true;
                }
            }
        }
    }

    private void markProvinceInList() {
        if (null != this.provinces && !this.provinces.isEmpty() && province !=
                null) {
            for (Province p : this.provinces) {
                if (TextUtils.equals(p.key, province.key)) {
                    p.selected = true;
                }
            }
        }
    }

    /**
     * Same cache-or-fetch flow as loadCities, without needing any prior selection.
     */
    void loadProvinces() {
        if (null != provinces) {
            view.showProvinceList(provinces, findProvinceIndex());
            return;
        }

        view.showLoading();
        RequestCenter.getProvinceList(new ResponseCallback<ProvinceListRsp>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if(view.isActivityFinishing()){
                    return;
                }
                view.hideLoading();
            }

            @Override
            public void onMicSuccess(ProvinceListRsp provinceListRsp) {
                if(view.isActivityFinishing()){
                    return;
                }
                view.hideLoading();

                // Provinces are taken straight from the response content, while cities go through
                // transToProvence.
                provinces = provinceListRsp.content;

                markProvinceInList();

                view.showProvinceList(provinces, findProvinceIndex());
            }
        });
    }

    /**
     * Reports only the first invalid field, checked in the order name, contact, email, phone,
     * province, city, and sends nothing until all pass.
     */
    void submit() {
        if (!isFormComplete()) {
            if (!nameField.isValid()) {
                view.showNameError();
            } else if (!contactField.isValid()) {
                view.showContactError();
            } else if (!emailField.isValid()) {
                view.showEmailError();
            } else if (!phoneField.isValid()) {
                view.showPhoneError();
            } else if (!provinceField.isValid()) {
                view.showProvinceError();
            } else if (!cityField.isValid()) {
                view.showCityError();
            }
            return;
        }

        view.showLoading();
        // Phone goes out without dashes; the remark is sent unvalidated and may be null.
        RequestCenter.joinAdvancedSupplier(joinCallback, name, contact, email,
                stripDashes(phone), province, city, remark);
    }

    /**
     * Also called by setProvince with null, so the city field is revalidated and redrawn whenever
     * the province changes.
     */
    void setCity(Province city) {
        this.city = city;
        cityField = cityValidator.validate(this.city);
        view.showCityState(cityField);
    }

    void setName(String name) {
        this.name = name;
        nameField = nameValidator.validate(this.name);
        view.showNameState(nameField);
    }

    void setEmail(String email) {
        this.email = email;
        emailField = emailValidator.validate(this.email);
        view.showEmailState(emailField);
    }

    void setContact(String contact) {
        this.contact = contact;
        contactField = contactValidator.validate(this.contact);
        view.showContactState(contactField);
    }

    void setProvince(Province province) {
        // A different province invalidates the chosen city and the loaded city list
        if (this.province != province) {
            // The check compares references, so setting the same object again keeps the city,
            // while an equal but distinct object clears it. The city is cleared before the new
            // province is stored.
            this.city = null;
            setCity(this.city);
            cities = null;
            view.clearCities();
        }
        this.province = province;
        provinceField = provinceValidator.validate(this.province);
        view.showProvinceState(provinceField);
    }

    void setPhone(String phone) {
        this.phone = phone;
        phoneField = phoneValidator.validate(this.phone);
        view.showPhoneState(phoneField);
    }

    /**
     * Optional field: stored without validation and never reported back to the view.
     */
    void setRemark(String remark) {
        this.remark = remark;
    }
}
