/*
 * Hosts a country picker screen: callers start it for a result through the companion helpers,
 * which pack display options and an optional country list into the Intent. onCreate reads those
 * extras in initView to configure FutureCountryLayout. It then either shows the passed countries
 * or asks the presenter to load them, which reports back through showCountries and setLoading. A
 * single-select click, or any call to returnSelectedCountries, finishes with RESULT_OK and the
 * chosen beans under EXTRA_SELECTED_COUNTRY_LIST. Back or the back button finishes with
 * RESULT_CANCELED.
 */
package com.britevik.future.country.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.future.common.model.FutureLanguageType
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.country.R
import com.britevik.future.country.model.IFuturePinYin
import com.britevik.future.country.model.FutureCountryBean
import com.britevik.future.dialog.view.FutureLoadingDialog
import listener.OnCountryClickListener

/**
 * 选择国家基类 Act
 */
open class FutureCountrySelectActivity: FMFCompatActivity(), CountryContract.View2 {

    companion object {
        /**
         * 是否显示流行国家 默认显示
         */
        const val EXTRA_IS_SHOW_POPULAR = "intent_key_is_show_popular"

        /**
         * 是否单选模式 默认单选
         */
        const val EXTRA_IS_SINGLE_SELECT = "intent_key_is_single_select"

        /**
         * 是否展示国旗
         */
        const val EXTRA_IS_SHOW_FLAG = "intent_key_is_show_flag"

        /**
         * 多选模式下的多选限制 单选可不传
         */
        const val EXTRA_MULTI_SELECT_LIMIT = "intent_key_multi_select_limit"

        /**
         * 是否展示国家首字母侧边栏默认不展示
         */
        const val EXTRA_IS_USE_SIDE_BAR = "intent_key_is_use_side_bar"

        /**
         * 国家列表 为空时由 Presenter 加载
         */
        const val EXTRA_ALL_COUNTRIES_LIST = "intent_key_all_countries_list"

        /**
         * 初始化选中国家名字
         */
        const val EXTRA_INITIAL_SELECTED_COUNTRY_NAME = "intent_key_initial_selected_country_name"

        /**
         * 初始化选中国家的值
         */
        const val EXTRA_INITIAL_SELECTED_COUNTRY_VALUE = "intent_key_initial_selected_country_value"

        /**
         * 返回选中国家的列表
         */
      public  const val EXTRA_SELECTED_COUNTRY_LIST = "intent_key_selected_country_list"


        /**
         * 从 Activity 启动
         */
        inline fun <reified T : FutureCountrySelectActivity> startFromActivity(
            activity: Activity?,
            requestCode: Int,
            isShowPopularCountry: Boolean = true,
            isSingleSelect: Boolean = true,
            multiSelectLimit: Int = Int.MAX_VALUE,
            isUseSideBar: Boolean = GlobalConfig.getLanguage() == FutureLanguageType.EN,
            allCountries: ArrayList<IFuturePinYin>? = null,
            selectedNameList: ArrayList<String>? = null,
            selectedValueList: ArrayList<String>? = null,
            showFlag: Boolean? = null
        ) {
            // A null activity makes this a no-op, so nothing is launched and no result will
            // arrive. The reified T lets subclasses of this screen be launched with the same
            // extras.
            activity?.run {
                val intent = Intent(this, T::class.java).apply {
                    putExtra(EXTRA_IS_SHOW_POPULAR, isShowPopularCountry)
                    putExtra(EXTRA_IS_SINGLE_SELECT, isSingleSelect)
                    putExtra(EXTRA_MULTI_SELECT_LIMIT, multiSelectLimit)
                    putExtra(EXTRA_IS_USE_SIDE_BAR, isUseSideBar)
                    //点击是否展示国家
                    putExtra(EXTRA_IS_SHOW_FLAG, showFlag)
                    putParcelableArrayListExtra(
                        EXTRA_ALL_COUNTRIES_LIST, allCountries
                    )
                    putStringArrayListExtra(EXTRA_INITIAL_SELECTED_COUNTRY_NAME, selectedNameList)
                    putStringArrayListExtra(EXTRA_INITIAL_SELECTED_COUNTRY_VALUE, selectedValueList)
                }
                startActivityForResult(intent, requestCode)
            }
        }

        /**
         * Same extras as startFromActivity, but the result goes to the fragment's onActivityResult
         * under requestCode.
         */
        inline fun <reified T : FutureCountrySelectActivity> startFromFragment(
            fragment: Fragment?,
            requestCode: Int,
            isShowPopularCountry: Boolean = true,
            isSingleSelect: Boolean = true,
            multiSelectLimit: Int = Int.MAX_VALUE,
            isUseSideBar: Boolean = GlobalConfig.getLanguage() == FutureLanguageType.EN,
            allCountries: ArrayList<IFuturePinYin>? = null,
            selectedNameList: ArrayList<String>? = null,
            selectedValueList: ArrayList<String>? = null,
            showFlag: Boolean? = null,
        ) {
            fragment?.run {
                val context = this.context
                val intent = Intent(context, T::class.java).apply {
                    putExtra(EXTRA_IS_SHOW_POPULAR, isShowPopularCountry)
                    putExtra(EXTRA_IS_SINGLE_SELECT, isSingleSelect)
                    //点击是否展示国家
                    putExtra(EXTRA_IS_SHOW_FLAG, showFlag)
                    putExtra(EXTRA_MULTI_SELECT_LIMIT, multiSelectLimit)
                    putExtra(EXTRA_IS_USE_SIDE_BAR, isUseSideBar)
                    putParcelableArrayListExtra(
                        EXTRA_ALL_COUNTRIES_LIST, allCountries
                    )
                    putStringArrayListExtra(EXTRA_INITIAL_SELECTED_COUNTRY_NAME, selectedNameList)
                    putStringArrayListExtra(EXTRA_INITIAL_SELECTED_COUNTRY_VALUE, selectedValueList)
                }
                startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * These lazy lookups must not be read before setContentView in onCreate, or they cache null
     * for the whole lifetime.
     */
    protected val titleView: TextView? by lazy {
        findViewById<TextView>(R.id.tv_title)
    }

    protected val backView: ImageView? by lazy {
        findViewById<ImageView>(R.id.iv_back)
    }

    protected val countryLayout: FutureCountryLayout? by lazy {
        findViewById<FutureCountryLayout>(R.id.country_layout)
    }

    private var loadingDialog: FutureLoadingDialog? = null

    /**
     * Set in onCreate before initView and loadAllCountries, because loadAllCountries may call it.
     * onDestroy also relies on it being set.
     */
    protected lateinit var mPresenter: CountryContract.Presenter

    @LayoutRes
    open fun getLayoutId(): Int = R.layout.activity_future_country_select

    override fun showError(errorCode: String?, errorMessage: String?) {}

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The presenter is attached before any loading starts, so it can reach this view through
        // showCountries and setLoading.
        mPresenter = CountryPresenter()
        mPresenter.attachView(this)
        this.initView()
        this.loadAllCountries()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is torn down, so no dialog stays tied to a
        // destroyed window.
        updateLoadingDialog(false)
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * An absent or empty passed list both fall through to presenter loading. For example, an empty
     * ArrayList from the caller still triggers mPresenter.load().
     */
    open fun loadAllCountries() {
        val list = intent?.getParcelableArrayListExtra<IFuturePinYin>(EXTRA_ALL_COUNTRIES_LIST)
        if (list.isNullOrEmpty()) {
            mPresenter.load()
        } else {
            countryLayout?.setCountry(list)
        }
    }


    /**
     * 初始化视图
     */
    private fun initView() {
        // In Arabic the back arrow is mirrored to point the right way in a right-to-left layout.
        if (GlobalConfig.getLanguage() == FutureLanguageType.AR) {
            LayoutUtils.flipHorizontally(backView)
        }
        backView?.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // default mode
        countryLayout?.setShowFlagMode(intent?.getBooleanExtra(EXTRA_IS_SHOW_FLAG, true) ?: true)
        countryLayout?.setSingleSelectMode(intent?.getBooleanExtra(
            EXTRA_IS_SINGLE_SELECT, true
        ) ?: true)
        countryLayout?.setMultiSelectLimit(intent?.getIntExtra(
            EXTRA_MULTI_SELECT_LIMIT, Int.MAX_VALUE
        ) ?: Int.MAX_VALUE)
        countryLayout?.setIsShowPopularCountry(intent?.getBooleanExtra(
            EXTRA_IS_SHOW_POPULAR, true
        ) ?: true)
        countryLayout?.setPopularTitle(getString(R.string.popular_title))
        countryLayout?.setCountryTip(getString(R.string.country_tip))


        countryLayout?.setUseSideBar(intent?.getBooleanExtra(EXTRA_IS_USE_SIDE_BAR, false) ?: false)
        //获取国家名字的初始化
        val initialNameList = intent?.getStringArrayListExtra(EXTRA_INITIAL_SELECTED_COUNTRY_NAME)
        //获取国家值初始化
        val initialValueList = intent?.getStringArrayListExtra(EXTRA_INITIAL_SELECTED_COUNTRY_VALUE)

        // Names take precedence: if both lists are passed, only names seed the selection. Each
        // entry becomes a bean with just one field set, for example ["France"] gives one bean
        // whose name is France.
        val initialSelectedCountries = if (!initialNameList.isNullOrEmpty()) {
            initialNameList.map {
                FutureCountryBean().apply { name = it }
            }
        } else if (!initialValueList.isNullOrEmpty()) {
            initialValueList.map {
                FutureCountryBean().apply { value = it }
            }
        } else {
            emptyList<IFuturePinYin>()
        }

        countryLayout?.setSelectedCountry(initialSelectedCountries)

        // Only single-select mode returns on click. In multi-select mode clicks just change the
        // selection, and returning needs an explicit returnSelectedCountries call.
        countryLayout?.setOnCountryClickListener(object : OnCountryClickListener {
            override fun onCountryClick(item: List<IFuturePinYin>) {
                countryLayout?.customViewBean?.let {
                    if (it.isSingleSelect) {
                        returnSelectedCountries(item)
                    }
                }
            }
        })
    }

    override fun showCountries(countries: List<IFuturePinYin>) {
        countryLayout?.setCountry(countries)
    }

    override fun getAppContext(): Context? = this

    override fun setLoading(isShow: Boolean) {
        updateLoadingDialog(isShow)
    }

    /**
     * loading 转化
     */
    open fun updateLoadingDialog(isShow: Boolean) {
        // Any existing dialog is dismissed before being replaced or cleared, so two calls with
        // true never leave an orphaned dialog.
        loadingDialog = if (isShow) {
            loadingDialog?.dismiss()
            FutureLoadingDialog.LoadingBuilder(this).withContent("").build()
        } else {
            loadingDialog?.dismiss()
            null
        }
    }


    /**
     * 返回选中的国家
     */
    open fun returnSelectedCountries(item: List<IFuturePinYin>) {
        // Entries that are not FutureCountryBean, or that have a null or empty value, are dropped.
        // For example, a list of three where one has value "" returns two.
        val selectedCountries = item.mapNotNull {
            if (it is FutureCountryBean && !it.value.isNullOrEmpty()) {
                it
            } else {
                null
            }
        }
        val intent = Intent().apply {
            putParcelableArrayListExtra(EXTRA_SELECTED_COUNTRY_LIST, ArrayList(selectedCountries))
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
