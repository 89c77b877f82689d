/*
 * Shows one order's detail as a three-column grid list and sets a bottom button whose text and
 * click target depend on the current operator and on locally stored upload records. onCreate reads
 * the order id, builds the views and the multi-type adapter, then attaches the presenter. Each
 * onResume asks the presenter to load the detail, which comes back through showDetail. showDetail
 * rebuilds the whole list and then calls updateActionButton. The expand/collapse state of the
 * commodity rows lives in commodityMoreWrapper, and a toggle re-applies it by calling showDetail
 * again with the cached orderDetail.
 */
package com.britevik.suppliers.business.supervision.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.ImageBrowserActivity
import com.britevik.suppliers.business.supervision.presenter.OrderDetailPresenter
import com.britevik.suppliers.business.supervision.service.LoadPicUploadService
import com.britevik.suppliers.business.supervision.view.GridItemDecoration
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.supervision.CommodityInfo
import com.britevik.suppliers.module.supervision.OrderDetail
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.senierr.adapter.internal.MultiTypeAdapter
import com.senierr.adapter.internal.ViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.supervision.adapter.CommodityInfoAdapter
import app.supervision.adapter.CommodityMoreAdapter
import app.supervision.adapter.ImageItemAdapter
import app.supervision.adapter.OrderDetailAdapter
import app.supervision.adapter.PhotoInfoAdapter
import app.common.ToastUtils
import calletor.OrderDetailContract
import app.tracking.ViewClickTracker

import java.io.File

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Serves as the View2 side of the order detail contract, so the presenter drives it through
 * showLoading and showDetail.
 */
@NBSInstrumented
class OrderDetailActivity : BaseCompatActivity(), OrderDetailContract.View2 {
    private var backView: ImageView? = null
    private var actionButton: Button? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Read from the intent extra in onCreate; while it is null, onResume loads nothing and the
     * local picture lookup gets a null key.
     */
    private var orderId: String? = null

    /**
     * Set in initView and left null before that, which is why showDetail reaches it only through
     * safe calls.
     */
    private var itemDecoration: GridItemDecoration? = null
    /**
     * Holds the last detail passed to showDetail so the expand toggle can rebuild the list without
     * reloading.
     */
    private var orderDetail: OrderDetail? = null

    private val presenter: OrderDetailPresenter = OrderDetailPresenter()

    /**
     * Holds mixed rows: OrderDetail, CommodityInfo and String values; binders are chosen by class,
     * and for String also by content.
     */
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()

    private val orderDetailBinder: OrderDetailAdapter = OrderDetailAdapter()
    private val commodityBinder: CommodityInfoAdapter = CommodityInfoAdapter()
    /**
     * Its expanded flag outlives reloads because showDetail reads it on every rebuild.
     */
    private val commodityMoreWrapper: CommodityMoreAdapter = CommodityMoreAdapter()
    private val uploadStatusWrapper: PhotoInfoAdapter = PhotoInfoAdapter()
    /**
     * Binds any String that is not one of the two marker values; showDetail attaches the
     * large-photo click handler to it.
     */
    private val fallbackWrapper: ImageItemAdapter = ImageItemAdapter()

    /**
     * Gives loading feedback as a long toast from a string resource, not as a progress view.
     */
    override fun showLoading() {
        ToastUtils.showLongRes(this, R.string.WM)
    }

    override fun showDetail(detail: OrderDetail) {
        orderDetail = detail

        // headerCount：大图列表之前的条目数
        var headerCount = 0
        // Reset before the rebuild; the real count is written back only when the large-photo grid
        // is added, so otherwise this value remains.
        itemDecoration?.headerCount = Int.MAX_VALUE

        // The list is rebuilt from scratch on every call and refreshed once by
        // notifyDataSetChanged at the end.
        adapter.data.clear()

        // OrderDetail
        adapter.data.add(detail)
        // headerCount counts the rows before the first large photo, and it serves both the
        // decoration and the translation from position to photo index.
        headerCount++

        val commodities = detail.items
        if (commodities != null) {
            // With 8 commodities, the collapsed list has 1 + 5 + 1 marker = 7 rows before any
            // status row, and the expanded list has 1 + 8 = 9.
            if (commodities.size > 5) {
                // 订单中的商品个数大于5时，显示前五条，以及Arrow
                if (!commodityMoreWrapper.expanded) {
                    // 未展开则显示前五条及添加Arrow
                    adapter.data.addAll(commodities.subList(0, 5))
                    headerCount += 5

                    // The value must match the first branch of the type rule in initView exactly,
                    // or the row falls through to fallbackWrapper.
                    val more = "CommodityInfoMoreWrapper"
                    adapter.data.add(more)
                    headerCount++
                } else {
                    // 已展开则全显示
                    adapter.data.addAll(commodities)
                    headerCount += commodities.size
                }
            } else {
                // 订单中的商品个数小于等于5时，全部显示
                adapter.data.addAll(commodities)
                headerCount += commodities.size
            }
        }

        if (detail.isPhotoFinished()) {
            // 拍照完成，显示上传状态
            uploadStatusWrapper.detail = detail
            // The marker must match the second branch of the type rule in initView; the wrapper
            // reads the detail it was just given.
            adapter.data.add("UploadStatusWrapper")
            headerCount++
        }

        // The photo grid needs both conditions, so a finished order from another source shows only
        // the status row.
        if (detail.isPhotoFinished() && detail.isPhotoFromSupplier()) {
            // 拍照完成且拍照来源是供应商，显示大图
            val photos = detail.largePhotos
            if (photos != null) {
                // 更新header count
                itemDecoration?.headerCount = headerCount

                // 显示大图列表
                adapter.data.addAll(photos)
                // The lambda passes the headerCount counted above. Example: 8 collapsed
                // commodities plus a status row give 1 + 5 + 1 + 1 = 8, so tapping position 10
                // opens photo index 2.
                fallbackWrapper.setOnItemClickListener { holder, position, type ->
                    this.openLargePhoto(
                        detail,
                        holder,
                        position,
                        type,
                        headerCount
                    )
                }
            }
        }

        // 底部操作按钮
        updateActionButton(detail)

        adapter.notifyDataSetChanged()
    }

    /**
     * Hides the button first, so every case that does not set it visible again leaves it hidden.
     */
    private fun updateActionButton(detail: OrderDetail) {
        actionButton?.visibility = View.GONE

        val operatorNo = LoginUserInfoManager.getInstance().operatorId
        val orderOperatorNo = detail.operatorNo
        // Kotlin's != compares with equals, so the button stays hidden unless the order's operator
        // equals the logged-in one, and two nulls count as equal.
        if (orderOperatorNo != operatorNo) {
            // 检查是否分配给当前操作员
            return
        }

        if (!detail.isPhotoFinished()) {
            // 拍照未完成，显示我要上架/下架
            actionButton?.visibility = View.VISIBLE

            // The local records are looked up by the orderId from the intent, not by
            // detail.orderNo.
            val pendingPics = SupplierDbManager.getInstance().getLoadPicsByOrder(orderId)
            // 检查订单关联的图片，是否有正在上传的，或者待续传的
            if (pendingPics.isEmpty()) {
                // 没有正在上传或者待续传的，跳转至上架/下架流程
                actionButton?.setText(R.string.Ug)
                actionButton?.setOnClickListener { view ->
                    openSupervisionGuide(
                        view,
                        detail
                    )
                }
            } else {
                // 有正在上传或者待续传的，则显示对应项

                val uploadingPics = ArrayList<File>()
                val pausingPics = ArrayList<File>()
                val completePics = ArrayList<File>()
                // Only status values "1", "2" and "3" are sorted, and others are ignored; a "3"
                // record counts only if its file still exists on disk.
                pendingPics.forEach { pic ->
                    val status = pic.uploadStatus
                    when (status) {
                        "1" -> {
                            uploadingPics.add(File(pic.path))
                        }

                        "2" -> {
                            pausingPics.add(File(pic.path))
                        }

                        "3" -> {
                            val file = File(pic.path)
                            if (file.exists()) {
                                completePics.add(file)
                            }
                        }
                    }
                }

                // One "1" record and one existing "3" file take the second branch, since this one
                // needs no complete files. If only missing "3" files or unknown statuses remain,
                // the button goes to the guide.
                if ((uploadingPics.isNotEmpty() || pausingPics.isNotEmpty()) && completePics.isEmpty()) {
                    // 有正在上传且没有上传完成的
                    TrackingManager.getInstance().trackPage("P0179")
                    actionButton?.setText(R.string.R50)
                    actionButton?.setOnClickListener { view ->
                        ViewClickTracker.trackViewOnClick(view)
                        NBSActionInstrumentation.onClickEventEnter(view)
                        val orderNo = detail.orderNo
                        if (orderNo != null) {
                            // The upload service is started before the result screen opens; when
                            // orderNo is null, a click does only the tracking calls.
                            startUploadService()
                            UploadResultActivity.start(this, orderNo)
                            TrackingManager.getInstance().trackEvent("28506")
                        }
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                } else if (completePics.isNotEmpty()) {
                    // 有上传完成的
                    TrackingManager.getInstance().trackPage("P0181")
                    actionButton?.setText(R.string.Jz)
                    actionButton?.setOnClickListener { view ->
                        ViewClickTracker.trackViewOnClick(view)
                        NBSActionInstrumentation.onClickEventEnter(view)
                        val orderNo = detail.orderNo
                        if (orderNo != null) {
                            startUploadService()
                            UploadResultActivity.start(this, orderNo)
                            TrackingManager.getInstance().trackEvent("28507")
                        }
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                } else {
                    // 没有可用的图片，跳转至上架/下架流程
                    actionButton?.setText(R.string.Ug)
                    actionButton?.setOnClickListener { view ->
                        openSupervisionGuide(
                            view,
                            detail
                        )
                    }
                }
            }
        }
    }

    /**
     * Starts the upload service with a plain explicit intent and no extras, so the service must
     * find its work without any input from here.
     */
    private fun startUploadService() {
        // 开启上传服务进行上传
        val uploadIntent = Intent(this, LoadPicUploadService::class.java)
        startService(uploadIntent)
    }

    /**
     * Used by both guide branches of updateActionButton, which wrap it in a click lambda; the
     * final argument is always false here.
     */
    @SensorsDataInstrumented
    private fun openSupervisionGuide(v: View, detail: OrderDetail) {
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        val pickUpType = detail.pickupType
        SupervisionGuideActivity.startGuide(this, detail.orderNo, pickUpType, false)
        TrackingManager.getInstance().trackEvent("28505")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun openLargePhoto(
        detail: OrderDetail,
        holder: ViewHolder,
        position: Int,
        type: String,
        headerCount: Int
    ) {
        val photos = detail.largePhotos
        if (photos != null) {
            // Turns the adapter position into an index into largePhotos by subtracting the
            // non-photo rows in front of it.
            val index = position - headerCount
            AnkoInternals.internalStartActivity(
                this,
                ImageBrowserActivity::class.java,
                arrayOf<Pair<String, Any>>(
                    "position" to index,
                    "imageList" to photos,
                    "isShowImage" to "",
                    "withCookie" to true
                )
            )
        }
    }

    /**
     * Must run before any showDetail call, because it creates the decoration and registers the
     * binders the rebuilt list depends on.
     */
    private fun initView() {
        backView = findViewById(R.id.V4)
        actionButton = findViewById(R.id.Z4)

        recyclerView = findViewById(R.id.w50)

        backView?.setOnClickListener {
            closeActivity(this, it)
        }

        // Stays hidden until updateActionButton decides whether to show it.
        actionButton?.visibility = View.GONE
        // 1、使用GridLayoutManager，设置一排3个
        recyclerView?.layoutManager = GridLayoutManager(this, 3)

        // 2、使用GridItemDecoration，只是设置间距15dp
        val decoration = GridItemDecoration(DensityUtil.dp2px(this, 15))
        itemDecoration = decoration
        recyclerView?.addItemDecoration(decoration)

        // 3、处理点击商品信息展开事件
        commodityMoreWrapper.setOnItemClickListener { holder, position, type ->
            orderDetail?.let {
                // 切换展开状态，刷新列表
                commodityMoreWrapper.expanded = !commodityMoreWrapper.expanded
                showDetail(it)
            }
        }

        // 4、注册各类型Binder，与数据类型进行绑定
        adapter.register(OrderDetail::class.java, orderDetailBinder)
        adapter.register(CommodityInfo::class.java, commodityBinder)

        // String类型使用Wrapper
        val typeProvider = adapter
            .registerOneToMany(
                String::class.java,
                commodityMoreWrapper,
                uploadStatusWrapper,
                fallbackWrapper
            )

        // 5、制定Wrapper的类型判断规则
        typeProvider.with { metadata ->
            when (metadata) {
                "CommodityInfoMoreWrapper" -> return@with commodityMoreWrapper
                "UploadStatusWrapper" -> return@with uploadStatusWrapper
                else -> return@with fallbackWrapper
            }
        }

        // 6、设置Adapter
        recyclerView?.adapter = adapter
    }

    /**
     * Passes each touch event to the gesture instrumentation before normal dispatch, and returns
     * the normal result unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this@OrderDetailActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.u1)

        // A missing extra leaves orderId null, and then no detail is ever requested.
        orderId = intent.getStringExtra(EXTRA_ORDER_ID)

        initView()
        // Attached after initView so that presenter callbacks find the views and adapter ready.
        presenter.attachView(this)

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@OrderDetailActivity)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@OrderDetailActivity)
        super.onResume()
        TrackingManager.getInstance().trackPage("P0182")

        // Reloads on every resume, so the button reflects upload records changed on other screens.
        orderId?.let {
            presenter.loadDetail(it)
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this@OrderDetailActivity)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this@OrderDetailActivity)
        super.onStop()
    }

    /**
     * Calls finish and then continues, so the close event is still tracked inside the same click
     * instrumentation.
     */
    @SensorsDataInstrumented
    private fun closeActivity(activity: OrderDetailActivity, view: View) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        activity.finish()
        TrackingManager.getInstance().trackEvent("28526")
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    companion object {
        const val EXTRA_ORDER_ID = "orderId"

        /**
         * Puts the order id under EXTRA_ORDER_ID, the key onCreate reads back.
         */
        fun start(context: Context, orderId: String) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, orderId)
            context.startActivity(intent)
        }
    }
}
