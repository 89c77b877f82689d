/*
 * Binds Language items into rows with a checkable label. Each item's value is compared with the
 * language passed to setSelectedLanguage to decide whether the row is checked.
 */
package com.britevik.suppliers.business.mail.translation;

import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.translation.Language;
import com.senierr.adapter.internal.ViewHolder;
import com.senierr.adapter.internal.ViewHolderWrapper;

/**
 * One row of the language picker; the language given to setSelectedLanguage is shown checked.
 */
public class LanguageItemBinder extends ViewHolderWrapper<Language> {

    /**
     * Null until set; while it is null, no row is checked.
     */
    private Language selectedLanguage;

    public void setSelectedLanguage(Language language) {
        this.selectedLanguage = language;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return ViewHolder.create(parent, R.layout.p10_layout_item_language);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Language item) {
        CheckedTextView labelView = holder.findView(R.id.p10_language_label);
        labelView.setText(item.label);
        // Matches by value rather than identity, so an equal copy of the selected language is
        // still checked; a null value on either side never matches.
        labelView.setChecked(selectedLanguage != null && selectedLanguage.value != null
                && selectedLanguage.value.equals(item.value));
    }
}
