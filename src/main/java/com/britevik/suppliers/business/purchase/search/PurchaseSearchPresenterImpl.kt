/*
 * Wires the search entry screen. The IME search action and a tap on a recent keyword both go
 * through search. search ignores empty input, stores the keyword in the database under the "rfq"
 * type and starts the result screen for a result. bindRecordList fills the recent list from those
 * stored rows and does nothing without a host activity. bindKeywordInput keeps the clear button in
 * step with the text, and also checks once at bind time for text already present.
 */
package com.britevik.suppliers.business.purchase.search

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.db.SearchRecord

/**
 * The RFQ search entry: recent keywords, and a search that opens the result screen.
 */
class PurchaseSearchPresenterImpl(private val view: PurchaseSearchContract.PurchaseSearchView<*>) :
    PurchaseSearchContract.PurchaseSearchPresenter {

    override fun bindViews(searchIcon: ImageView, voiceIcon: ImageView, clearIcon: ImageView, keywordEdit: EditText, recordList: ListView) {
        searchIcon.setOnClickListener { view.hostActivity?.finish() }
        clearIcon.setOnClickListener { keywordEdit.setText("") }
        keywordEdit.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimmed first, so a keyword made only of spaces becomes empty and search drops
                // it.
                search(v.text.toString().trim())
                // Returning true consumes the search action; any other action falls through to the
                // default handling.
                true
            } else false
        }
        recordList.setOnItemClickListener { parent, _, position, _ ->
            (parent.getItemAtPosition(position) as? SearchRecord)?.recentKeywords?.let { search(it) }
        }
    }

    override fun bindRecordList(recordList: ListView) {
        val activity = view.hostActivity ?: return
        recordList.adapter = SearchRecordAdapter(activity, SupplierDbManager.getInstance().getRecentSearches(SEARCH_TYPE))
    }

    override fun bindKeywordInput(keywordEdit: EditText) {
        keywordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = view.updateClearVisibility()
        })
        view.updateClearVisibility()
    }

    /** The result screen answers nothing this screen uses. */
    override fun handleActivityResult(data: Intent?) {}

    private fun search(keyword: String) {
        if (keyword.isEmpty()) return
        // Saved before the result screen opens, so the keyword enters the recent list whatever
        // that screen does.
        SupplierDbManager.getInstance().saveRecentSearch(keyword, SEARCH_TYPE)
        // Request code 1; handleActivityResult ignores whatever comes back.
        view.fragment.startActivityForResult(Intent(view.hostActivity, PurchaseActivity::class.java)
            .putExtra("fragment", "searchresult")
            .putExtra("keyword", keyword), 1)
    }

    companion object {
        /** The searchType of this screen's rows in recentSearchKeywords. */
        private const val SEARCH_TYPE = "rfq"
    }
}
