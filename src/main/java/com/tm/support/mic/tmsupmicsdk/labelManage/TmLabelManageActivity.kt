/*
 * Screen that lists the user's labels and lets them create, rename and delete them. Each change is
 * sent to `TagLabelManager` and the list is not edited in place. Instead, `RxBus` `MessageModel`
 * events of certain types call `reloadLabels`, which rebuilds the shared `labels` list, and
 * `refreshLabelViews` then redraws the list. `labels` drives the add-limit check, the name lists
 * handed to the create/edit panels, and the adapter contents. Supplier app type raises the label
 * limit, changes backgrounds, skips the login hook and enables click tracking.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.zennoza.tm.tminner.util.ReportEventType
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.zennoza.tm.tminner.utility.RxBus
import com.britevik.future.toast.ToastUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils
import com.prirator.frame.common.util.NetworkUtils2
import io.reactivex.disposables.CompositeDisposable

@NBSInstrumented
class TmLabelManageActivity : NewBaseActivity() {

    /**
     * Views are resolved lazily on first access, so none may be touched before `setContentView`
     * runs in `onCreate`.
     */
    private val backButton: LinearLayout by lazy { findViewById(R.id.FC) }
    private val titleIcon: ImageView by lazy { findViewById(R.id.zC) }
    private val titleText: TextView by lazy { findViewById(R.id.KC) }
    private val labelList: RecyclerView by lazy { findViewById(R.id.Ip) }
    private val emptyView: View by lazy { findViewById(R.id.gg) }
    private val loadingMask: FrameLayout by lazy { findViewById(R.id.t9) }
    private val addButton: TextView by lazy { findViewById(R.id.jA) }

    private val labelAdapter = TmLabelListAdapter()
    /**
     * Last loaded label set, including the fixed-tagId entry hidden from the list. `reloadLabels`
     * replaces it wholesale.
     */
    private val labels = ArrayList<LabelItem>()
    /**
     * Holds the `RxBus` subscription so `onDestroy` can cancel it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Compared against the label count that excludes the fixed-tagId entry: 100 for suppliers, 30
     * otherwise.
     */
    private val maxLabelCount: Int by lazy {
        if (AppTypeChecker.isSupplier()) {
            100
        } else {
            30
        }
    }

    /**
     * Views are configured before the first `refreshLabelViews`, which shows the empty view
     * because `labels` is still empty. The bus subscription is made before loading, so messages
     * posted from then on trigger a reload.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the window from resizing or panning when the keyboard opens.
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        setContentView(R.layout.n3)
        setupWindowInsets()
        setupHeader()
        setupLabelList()
        setupAddButton()
        applyBackgroundTheme()
        refreshLabelViews()
        subscribeMessages()
        reloadLabels()
        TagLabelManager.loadAllTagLabels()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun setupWindowInsets() {
        val root = findViewById<LinearLayout>(R.id.hg)
        // The original padding is captured once, so every inset pass adds the nav bar height to it
        // rather than stacking. For example, 16 + 48 gives 64 on each call.
        val initialPaddingBottom = root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                initialPaddingBottom + navigationBottom
            )
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    private fun setupHeader() {
        titleText.text = getString(R.string.eh)
        titleIcon.setImageResource(R.drawable.Qe)
        if (AppConfig2.isEnabled() && ThemeUtils.isDarkMode()) {
            ThemeUtils.applyTheme(titleIcon)
        }
        backButton.setOnClickListener {
            ViewClickTracker.trackViewOnClick(it)
            // Rapid repeat taps are ignored.
            if (isDoubleClick()) {
                return@setOnClickListener
            }
            finish()
        }
    }

    private fun setupLabelList() {
        labelList.layoutManager = LinearLayoutManager(this)
        labelList.adapter = labelAdapter
        // A row tap opens the edit panel, and the secondary action opens the delete confirmation.
        labelAdapter.onItemClick = { item ->
            showRenameDialog(item)
        }
        labelAdapter.onItemSecondaryClick = { item ->
            showDeleteDialog(item)
        }
    }

    private fun setupAddButton() {
        requireLogin(addButton)
        addButton.setOnClickListener {
            ViewClickTracker.trackViewOnClick(it)
            if (isDoubleClick()) {
                return@setOnClickListener
            }
            trackSupAppClick()
            // Counts only manageable labels. With the non-supplier limit of 30, a count of 30
            // shows the limit toast, while 29 opens the create panel.
            val manageLabelCount = labels.count { it.tagId != "JPO-tJbAJqc" }
            if (manageLabelCount >= maxLabelCount) {
                ToastUtils.showCentered(this, getString(R.string.ch, maxLabelCount))
                return@setOnClickListener
            }

            showCreateDialog()
        }
    }

    private fun applyBackgroundTheme() {
        if (AppTypeChecker.isSupplier()){
            addButton.setBackgroundResource(R.drawable.vb)
            findViewById<ImageView>(R.id.Bd).setImageResource(R.drawable.rf)
        }

    }

    /**
     * requireLogin
     * 进行校验是否已经登录
     */
    private fun requireLogin(v: View) {
        // Suppliers skip the login hook. Other users get the login helper attached to the button
        // with module/st parameters.
        if (AppTypeChecker.isSupplier()) return
        ConfigManager.getInstance().getLoginHelper().showLogin(
            TmLabelManageActivity::class.java.name, this, v,
            hashMapOf("module" to "tm_user_lab_manage", "st" to "450")
        )
    }

    /**
     * checkNetworkAvailable
     * 进行检查当前网络是否可用，如果不可用则提示用户检查网络设置
     */
    private fun checkNetworkAvailable(): Boolean {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showCentered(this, getString(R.string.Qh))
            return false
        }
        return true
    }

    private fun refreshLabelViews() {
        // Drops the fixed-tagId entry and orders the rest by `createdAt`, oldest first. For
        // example, times 5, 2, 9 display as 2, 5, 9.
        val manageLabels = labels.filter { it.tagId != "JPO-tJbAJqc" }
        val sortedLabels = manageLabels.sortedBy { it.createdAt }
        val hasLabels = sortedLabels.isNotEmpty()
        labelList.visibility = if (hasLabels) View.VISIBLE else View.GONE
        emptyView.visibility = if (hasLabels) View.GONE else View.VISIBLE
        labelAdapter.setItems(sortedLabels)
        addButton.text = getString(R.string.Ug)
    }

    private fun showCreateDialog() {
        // The mask is hidden here and is only shown again by the second lambda given to the panel.
        loadingMask.visibility = View.INVISIBLE

        val fragmentManager = supportFragmentManager

        LabelPanels.showCreatePanelFull(
            fragmentManager,
            labels.map { it.name },
            { name, color ->
                createLabel(name, color)
            },
            {
                loadingMask.visibility = View.VISIBLE
            },
            AppTypeChecker.isSupplier()
        )
    }

    private fun createLabel(name: String, color: String?) {
        // A null color is sent as an empty string. The list updates later through a bus-triggered
        // reload.
        TagLabelManager.addTag(name, color ?: "")
    }

    private fun showDeleteDialog(item: LabelItem) {
        val dialog = TmLabelDeleteConfirmDialog.newInstance(
            getString(R.string.Wg, item.name)
        )
        // Deletion happens only after the user confirms.
        dialog.setConfirmListener {
            deleteLabel(item)
        }
        dialog.show(supportFragmentManager, "TmLabelDeleteConfirmDialog")
    }


    private fun deleteLabel(item: LabelItem) {
        // Only deletion checks connectivity here. When offline it shows a toast and sends nothing.
        if (!checkNetworkAvailable()) return
        TagLabelManager.deleteTag(item.tagId)
    }

    private fun showRenameDialog(item: LabelItem) {
        loadingMask.visibility = View.INVISIBLE

        LabelPanels.showEditPanelFull(
            supportFragmentManager,
            item.name,
            labels.map { it.name },
            { newName, newColor ->
                renameLabel(item, newName, newColor)
            },
            {
                loadingMask.visibility = View.VISIBLE
            },
            AppTypeChecker.isSupplier(),
            item.color
        )
    }

    private fun renameLabel(item: LabelItem, name: String, colour: String?) {
        // Unlike `createLabel`, a null colour is passed through unchanged.
        TagLabelManager.updateTagDetails(item.tagId, name, colour)
    }


    private fun subscribeMessages() {
        // Errors in the stream are only printed.
        disposables.add(
            RxBus.getInstance().observe(MessageModel::class.java).subscribe({ model ->
                handleMessage(model)
            }, Throwable::printStackTrace)
        )
    }

    private fun handleMessage(model: MessageModel) {
        when (model.type) {
            // These message types trigger a reload, 3094 shows a toast, and all other types are
            // ignored.
            3088, 3089, 3091, 3093 -> {
                reloadLabels()
            }
            3094 -> {
                ToastUtils.showCentered(this, getString(R.string.fi))
            }
        }
    }

    private fun reloadLabels() {
        // Copies each returned entry field by field into a new `LabelItem`. An empty result leaves
        // `labels` empty, and the screen then shows the empty view.
        TagLabelManager.loadAllTagLabelsAsync { list ->
            labels.clear()
            list.forEach {
                labels.add(
                    LabelItem(
                        tagId = it.tagId,
                        name = it.name,
                        count = it.count,
                        createdAt = it.createdAt,
                        color = it.color
                    )
                )
            }
            refreshLabelViews()
        }
    }

    private fun trackSupAppClick() {
        // Tracks only for suppliers. Reporter exceptions are swallowed so the add click still
        // continues to the limit check.
        if (!AppTypeChecker.isSupplier()) return
        try {
            TmTrackReporter.trackEventWithMap(
                ReportEventType.supAppClick.eventName,
                HashMap<String, String>().apply {
                    put("module_name", "tm_user_lab_manage")
                    put("ele_st", "450")
                }
            )
        } catch (_: Exception) {
        }
    }
}
