/*
 * Callbacks the feedback screen forwards to its presenter: option toggles, watched-input edits and
 * submission.
 */
package com.britevik.suppliers.business.setting.feedback;

import android.text.Editable;
import android.widget.CompoundButton;

public interface FeedBackPresenter {

    void onOptionCheckedChanged(CompoundButton buttonView, boolean isChecked);

    void onInputChanged(Editable s);

    void submitFeedback();
}
