/*
 * Shows a phone area code as "+code" text and, while clicking is on, opens a bottom dialog listing
 * four fixed codes for the user to pick from. Construction reads optional XML attributes for the
 * starting code and two display flags, then renders the text and attaches the click listener in
 * init. The list keeps each code with a leading plus, which is stripped before it is compared with
 * areaCode or stored there. setAreaCode is the path that refreshes the displayed text.
 */
package com.britevik.suppliers.components.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.suppliers.util.DensityUtil
import com.britevik.future.selectdialog.model.FutureSelectDialogItemBean
import com.britevik.suppliers.components.R
import com.britevik.suppliers.components.manager.MyIpManager
import com.britevik.suppliers.widget_common.module.CountryAreaCodeEnum
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 *
 * 国家区号选择控件
 *
 */
@NBSInstrumented
class CountryAreaCodeView : IconFontTextView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    /**
     * Only this constructor runs init, and the shorter ones delegate here. All property
     * initializers, including noPrefix further down, have already run when init is called, so
     * their defaults are in place.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private var areaCode = MyIpManager.getAreaCode()

    private var clickEnabled = true

    private var showSuffix = true

    /**
     * Built on the first dialog open and reused afterward, so the isSelected flags set on its
     * items persist between openings.
     */
    private val areaCodeList: List<FutureSelectDialogItemBean> by lazy {
        arrayOf(
                FutureSelectDialogItemBean().apply { content = "+${CountryAreaCodeEnum.CODE_CHINA.areaCode}" },
                FutureSelectDialogItemBean().apply { content = "+${CountryAreaCodeEnum.CODE_CHINA_HONGKONG.areaCode}" },
                FutureSelectDialogItemBean().apply { content = "+${CountryAreaCodeEnum.CODE_CHINA_MACAO.areaCode}" },
                FutureSelectDialogItemBean().apply { content = "+${CountryAreaCodeEnum.CODE_CHINA_TAIWAN.areaCode}" }
        ).asList()
    }

    /**
     * Any failure while reading the attributes is swallowed and the defaults stay. A missing or
     * null code attribute keeps the value from MyIpManager.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        try {
            val array = context.obtainStyledAttributes(attrs, R.styleable.Bf)
            if (array.hasValue(R.styleable.Cf)) {
                val str = array.getString(R.styleable.Cf)
                areaCode = str ?: areaCode
            }
            noPrefix = array.getBoolean(R.styleable.Df, noPrefix)
            showSuffix = array.getBoolean(R.styleable.Ef, showSuffix)
            array.recycle()
        } catch (e: Exception) {
            // ignore
        }

        // A view without an id gets a fixed one, so all such instances share that id.
        if (id == -1) {
            id = R.id.C6
        }
        gravity = Gravity.CENTER_VERTICAL
        // Rendering runs before enableClick while clickEnabled still holds its default true, so
        // the suffix decision uses that value.
        setAreaCode(areaCode)
        enableClick(clickEnabled)
    }

    fun getAreaCode(): String = areaCode

    private var noPrefix = false

    /**
     * Only swaps the listener. The text already shown keeps the suffix it was rendered with until
     * setAreaCode runs again.
     */
    fun enableClick(enable: Boolean) {
        clickEnabled = enable
        setOnClickListener(if (enable) View.OnClickListener { showCountryDialog() } else null)
    }

    /**
     * Stores the flag without redrawing; it takes effect on the next setAreaCode call.
     */
    fun setShowSuffix(show: Boolean) {
        showSuffix = show
    }

    /**
     * Null or empty values are ignored, leaving both field and text unchanged. Example: with
     * noPrefix false and both clicking and suffix on, "852" shows as "+852" followed by the
     * R.string.J2 text; with either off it shows "+852 ". With noPrefix true the bare value is
     * shown.
     */
    fun setAreaCode(value: String?) {
        if (value.isNullOrEmpty()) return
        areaCode = value

        text = if (noPrefix) {
            value
        } else {
            val suffix = if (clickEnabled && showSuffix) {
                context.getString(R.string.J2)
            } else {
                " "
            }
            "+$value$suffix"
        }
    }

    private fun showCountryDialog() {
        // Does nothing when no activity is on top. The dialog spans the full screen width and sits
        // at the bottom, and show is called before the content views are looked up.
        val activity = ActivityStackManager.getTopActivity()
        if (activity != null) {
            val bottomDialog = Dialog(activity, R.style.tl)
            bottomDialog.setContentView(R.layout.x0)
            bottomDialog.setCancelable(true)
            val window = bottomDialog.window
            val lp = window!!.attributes
            lp.width = DensityUtil.getScreenWidth()
            bottomDialog.window!!.attributes = lp
            bottomDialog.window!!.setGravity(Gravity.BOTTOM)
            bottomDialog.show()
            val rvCountry = bottomDialog.findViewById<RecyclerView>(R.id.Hc)
            bottomDialog.findViewById<View>(R.id.L5).setOnClickListener { bottomDialog.dismiss() }
            rvCountry.layoutManager = LinearLayoutManager(activity)
            // Flags are set in place on the shared items through apply. For example, the entry
            // "+853" is flagged when areaCode is "853".
            areaCodeList.map { it.apply { isSelected = areaCode == it.content?.replace("+", "") } }
            val adapter = CountryItemAdapter(areaCodeList)
            rvCountry.adapter = adapter

            // The local areaCode shadows the field. An out-of-range position falls back to the
            // field's current value, and the code is stored without its plus sign.
            adapter.setOnItemClickListener { _, _, position ->
                val areaCode = areaCodeList.getOrNull(position)?.content?.replace("+", "") ?: areaCode
                setAreaCode(areaCode)
                bottomDialog.dismiss()
            }
        }
    }

    /**
     * Binds each entry's text and shows the e6 view only for the flagged entry.
     */
    class CountryItemAdapter(var datas: List<FutureSelectDialogItemBean>) : BaseQuickAdapter<FutureSelectDialogItemBean, BaseViewHolder>(R.layout.C0, datas) {
        override fun convert(holder: BaseViewHolder, item: FutureSelectDialogItemBean) {
            holder.setText(R.id.Cg, item.content)
            holder.getView<View>(R.id.e6).visibility = if (item.isSelected) View.VISIBLE else View.GONE
        }
    }
}
