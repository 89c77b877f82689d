/*
 * Tariff lookup screen with two modes, chosen by a boolean intent extra. In single-country mode
 * the destination is fixed when the screen is created. In multi-country mode, tapping the country
 * row fetches the country list and opens the picker for a result, and onActivityResult stores the
 * chosen name, flag URL, code and code value in fields. The submit handler reads those fields,
 * checks the typed code, runs the tariff query, and opens the result screen on success or shows a
 * toast on failure.
 */
package com.britevik.suppliers.business.tax.tariff

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.britevik.future.button.view.FutureButton
import com.britevik.future.editview.view.FutureClearEditText
import com.britevik.future.toast.ToastUtils
import com.britevik.future.country.model.IFuturePinYin
import com.britevik.suppliers.R
import com.britevik.suppliers.business.tax.TaxTariffHelper
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 税率查询页
 *
 * isUs=true 时国家固定；isUs=false 时需点击选择国家。
 * 输入编码（至少6位）后查询，结果在 BestTariffResultActivity 中展示。
 */
@NBSInstrumented
class BestTariffActivity : BaseCompatActivity() {

    /**
     * REQUEST_CODE_COUNTRY ties the picker launch in onCreate to the request-code check in
     * onActivityResult, so both must use the same constant.
     */
    companion object {
        const val EXTRA_IS_US = "is_us"
        const val REQUEST_CODE_COUNTRY = 10001

        /**
         * A null context is skipped silently and no activity is started.
         */
        fun start(context: Context?, isUs: Boolean) {
            context?.apply {
                startActivity(
                    Intent(context, BestTariffActivity::class.java)
                        .putExtra(EXTRA_IS_US, isUs)
                )
            }
        }
    }

    /**
     * Each view is looked up lazily on first access, so none of them may be touched before
     * setContentView runs in onCreate; callers use safe calls on all of them.
     */
    private val ivBack: ImageView? by lazy {
        findViewById<ImageView>(R.id.Ab)
    }
    private val tvTitle: TextView? by lazy {
        findViewById<TextView>(R.id.Qb)
    }
    private val tvHeader: TextView? by lazy {
        findViewById<TextView>(R.id.Kb)
    }
    private val ivFlag: ImageView? by lazy {
        findViewById<ImageView>(R.id.r10)
    }
    private val tvSubtitle: TextView? by lazy {
        findViewById<TextView>(R.id.q10)
    }
    private val ivCountryFlag: ImageView? by lazy {
        findViewById<ImageView?>(R.id.Ae)
    }
    private val tvCountryName: TextView? by lazy {
        findViewById<TextView>(R.id.Be)
    }
    private val ivArrow: ImageView? by lazy {
        findViewById<ImageView>(R.id.W70)
    }
    private val etInput: FutureClearEditText? by lazy {
        findViewById<FutureClearEditText>(R.id.Wg)
    }
    private val btnSubmit: FutureButton? by lazy {
        findViewById<FutureButton>(R.id.wj)
    }

    /**
     * A null intent or a missing extra both resolve to false, which selects multi-country mode.
     */
    private val isUs: Boolean by lazy {
        intent?.getBooleanExtra(EXTRA_IS_US, false) ?: false
    }

    /**
     * An empty string means no country has been chosen yet, and an empty countryCode blocks
     * submission. countryCode is what the query sends, while countryCodeValue is only passed to
     * the picker as its initial selection.
     */
    private var countryCode: String = ""
    private var countryName: String = ""
    private var countryFlagUrl: String = ""
    private var countryCodeValue: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.R)

        ivBack?.setImageResource(R.drawable.yr)
        ivBack?.setOnClickListener {
            finish()
        }
        tvHeader?.text = getString(if (isUs) R.string.Ov0 else R.string.xu)
        ImageLoader2.loadImageUrl(TaxTariffHelper.chinaFlagUrl, ivFlag)

        // In single-country mode countryCodeValue stays empty, because the picker is never opened.
        if (isUs) {
            // 单国：US
            countryCode = TaxTariffHelper.secondaryRegionCode
            countryName = getString(R.string.Nv0)
            countryFlagUrl = TaxTariffHelper.usFlagUrl
            ivArrow?.visibility = View.GONE
            ImageLoader2.loadImageUrl(countryFlagUrl, ivCountryFlag)
            ivCountryFlag?.visibility = View.VISIBLE
            tvCountryName?.text = countryName
        } else {
            // 多国：点击选择国家
            ivArrow?.visibility = View.VISIBLE
            (tvCountryName?.parent as? LinearLayout)?.setOnClickListener {
                // The country list is fetched again on each tap, and the picker opens only on
                // success. The current countryCodeValue is sent as the initial selection.
                TaxTariffHelper.getTariffCountryList(getString(R.string.O00),
                    afterGetCountries = { countryList ->
                        TariffCountrySelectActivity.start(
                            this@BestTariffActivity,
                            REQUEST_CODE_COUNTRY,
                            allCountries = ArrayList<IFuturePinYin>(countryList),
                            initialSelectedCountryValueList = arrayListOf(countryCodeValue)
                        )
                    },
                    afterFailure = { msg ->
                        ToastUtils.showShort(this@BestTariffActivity, msg)
                    }
                )
            }
        }

        // 查询按钮
        btnSubmit?.setOnClickListener {
            // Checks run in order: country, then empty input, then length. For example, "12345" (5
            // characters) gets the length toast, while "123456" passes to the query.
            if (countryCode.isEmpty()) {
                // 多国需选择国家
                ToastUtils.showShort(this, getString(R.string.zW))
                return@setOnClickListener
            }
            val code = etInput?.text?.toString()
            if (code.isNullOrEmpty()) {
                ToastUtils.showShort(this, getString(R.string.rW))
                return@setOnClickListener
            }
            if (code.length < 6) {
                ToastUtils.showShort(this, getString(R.string.Ku))
                return@setOnClickListener
            }
            // 调用税率查询
            TaxTariffHelper.getTariffInfoList(
                getString(R.string.O00),
                countryCode, code,
                after = { tariffContent ->
                    BestTariffResultActivity.launch(this@BestTariffActivity, isUs || countryCode == TaxTariffHelper.secondaryRegionCode, countryName, countryFlagUrl, code, tariffContent)
                },
                afterFailure = { msg ->
                    ToastUtils.showShort(this@BestTariffActivity, msg)
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with another request code, a non-OK result code or null data are ignored. Any
        // missing extra becomes an empty string, so a result without "countrycode" clears
        // countryCode and blocks submission again.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == Activity.RESULT_OK && data != null) {
            countryName = data.getStringExtra("country") ?: ""
            countryFlagUrl = data.getStringExtra("countryFlag") ?: ""
            countryCode = data.getStringExtra("countrycode") ?: ""
            countryCodeValue = data.getStringExtra("countrycodevalue") ?: ""
            // The arrow stays visible here, so the user can reopen the picker and choose another
            // country.
            tvCountryName?.text = countryName
            ImageLoader2.loadImageUrl(countryFlagUrl, ivCountryFlag)
            ivCountryFlag?.visibility = View.VISIBLE
        }
    }
}
