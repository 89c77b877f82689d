/*
 * Drives the city-following screen: start attaches the adapter and click listeners, and loadData
 * fetches the city list and the followed cities, which onCityListLoaded then installs. Tapping a
 * list row or a tag's close button adds or removes a followed city, with at most three allowed.
 * Submit sends the joined city keys to the server. cities and attentions are shared with the
 * adapter, so each change is followed by notifyDataSetChanged and a rebuild of the tag views.
 * start must run before loading finishes, because the load callback only updates an adapter that
 * already exists.
 */
package com.britevik.suppliers.business.discovery.course.city

import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.discovery.course.AttentionCity
import com.britevik.suppliers.module.discovery.course.City
import com.britevik.suppliers.module.discovery.course.CityListRsp
import com.britevik.suppliers.module.discovery.course.SimpleAccount
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

class CityListPresenter(var view: CityListContract.View2) : CityListContract.Presenter {
    /**
     * The adapter is given these list objects in start; when a load replaces them, the adapter
     * fields are repointed separately.
     */
    var cities: List<City> = mutableListOf()
    var attentions: MutableList<AttentionCity> = mutableListOf()
    var adapter: CityListAdapter? = null

    /**
     * Stored once so that every rebuilt tag's close button gets the same listener instance.
     */
    private val removeListener: (View) -> Unit = this::onAttentionTagClick
    private val submitListener: (View) -> Unit = this::submit
    private val loadListener: (Any) -> Unit = this::onCityListLoaded
    override fun start() {
        adapter = CityListAdapter(cities, attentions, view.getActivity())
        view.getListView().setAdapter(adapter)
        view.getCloseButton().setOnClickListener(this::onCancelClick)
        view.getSubmitButton().setOnClickListener(submitListener)
        view.getListView().setOnItemClickListener(this::onCityItemClick)
    }

    override fun loadData() {
        view.showProgress()
        // Success goes to loadListener and failure to onCityListError.
        RequestCenter.getConferenceCityList(object : ResponseCallbackWithUnit<CityListRsp>(null, loadListener, ::onCityListError) {})
    }

    private fun onCancelClick(v: View) {
        AnalyticsHelper.logPageEvent("18002")
        view.getActivity().finish()
    }

    private fun onAttentionTagClick(v: View) {
        val attentionCity = v.getTag() as AttentionCity
        removeAttentionCity(attentionCity)
    }

    private fun onCityItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
        val city = cities[position]
        AnalyticsHelper.logPageEvent("18003", "T0000", city.cityName)
        // inAttentions gives the city's index in attentions, or a negative value if absent; for
        // example, index 1 removes attentions[1].
        if (city.inAttentions(attentions) >= 0) {
            removeAttentionCity(attentions[city.inAttentions(attentions)])
        } else {
            // at most three cities can be followed
            if (attentions.size >= 3) {
                Toast.makeText(view.getActivity(), R.string.fJ, Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // A newly added city has no application accounts, so it can always be removed again.
            attentions.add(AttentionCity(city.cityName, city.cityKey, null))
            adapter?.notifyDataSetChanged()
            refreshAttentionViews()
        }
    }

    private fun removeAttentionCity(attentionCity: AttentionCity) {
        val applyConferenceAccounts: List<SimpleAccount>? = attentionCity.applyConferenceAccounts
        // Removal is refused; the toast lists the distinct non-blank adder names and emails,
        // joined with ", ", and attentions stays unchanged.
        if (applyConferenceAccounts != null && applyConferenceAccounts.isNotEmpty()) {
            // cities with conference applications cannot be removed
            val names: String? = attentionCity.applyConferenceAccounts?.map { account -> account.adderName }
                ?.filter { name -> !name.isNullOrBlank() }
                ?.distinct()
                ?.joinToString()
            val emails: String? = attentionCity.applyConferenceAccounts?.map { account -> account.email }
                ?.filter { email -> !email.isNullOrBlank() }
                ?.distinct()
                ?.joinToString()
            Toast.makeText(
                view.getActivity(),
                view.getActivity().getString(R.string.Wh, names, emails),
                Toast.LENGTH_SHORT
            )
                .show()
        } else {
            // The AttentionCity here comes from a tag or from attentions itself.
            attentions.remove(attentionCity)
            refreshAttentionViews()
            adapter?.notifyDataSetChanged()
        }
    }

    private fun submit(v: View) {
        // Keys are joined with the default ", " separator.
        val keys = attentions.joinToString { it.cityKey }
        val callback: ResponseCallbackWithUnit<BaseResponse> = object : ResponseCallbackWithUnit<BaseResponse>(
            null,
            ::onSubmitSuccess,
            ::onSubmitError
        ) {}
        // On success the activity finishes; on error progress is hidden and the message is
        // toasted.
        RequestCenter.setConferenceCity(keys, callback)
        view.showProgress()
        AnalyticsHelper.logPageEvent("18004")
    }

    private fun onSubmitSuccess(rsp: BaseResponse) {
        view.hideProgress()
        view.getActivity().finish()
    }

    private fun onSubmitError(code: String?, msg: String?) {
        view.hideProgress()
        // A null message is shown as the text "null".
        Toast.makeText(view.getActivity(), msg.toString(), Toast.LENGTH_SHORT)
            .show()
    }

    private fun onCityListError(code: String?, msg: String?) {
        view.showStatus()
        Toast.makeText(view.getActivity(), msg.toString(), Toast.LENGTH_SHORT)
            .show()
    }

    private fun onCityListLoaded(rsp: Any) {
        // Any other response type throws ClassCastException here.
        rsp as CityListRsp
        // Null content or null lists become empty lists, and the followed cities are copied into a
        // mutable list so later adds and removes work.
        cities = rsp.content?.cityList ?: listOf()
        attentions = rsp.content?.attentionCities?.toMutableList() ?: mutableListOf()
        // The adapter still holds the previous lists until it is repointed here.
        adapter?.datas = cities
        adapter?.attentions = attentions
        adapter?.notifyDataSetChanged()
        refreshAttentionViews()
        view.hideProgress()
    }

    private fun refreshAttentionViews() {
        // Tags are rebuilt from scratch on every call; with no followed cities, the empty view
        // shows and the tag layout's container is hidden.
        view.getAttentionLayout().removeAllViews()
        if (attentions.size == 0) {
            view.getEmptyView().visibility = View.VISIBLE
            (view.getAttentionLayout().parent as View).visibility = View.GONE
        } else {
            view.getEmptyView().visibility = View.GONE
            (view.getAttentionLayout().parent as View).visibility = View.VISIBLE
            for (city in attentions) {
                val v = LayoutInflater.from(view.getActivity())
                    .inflate(R.layout.f3, view.getAttentionLayout(), false)
                val nameView: TextView = v.findViewById(R.id.Mm0)
                val closeButton: ImageView = v.findViewById(R.id.Ms)
                nameView.text = city.getShortCityName()
                // The tag carries the AttentionCity so that onAttentionTagClick can recover which
                // city to remove.
                closeButton.tag = city
                closeButton.setOnClickListener(removeListener)
                view.getAttentionLayout().addView(v)
            }
        }
    }
}
