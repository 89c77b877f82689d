/*
 * Shows a bottom sheet where the user picks up to three tags for the contact passed in
 * EXTRA_TARGET_ID, and saves the picks through TagLabelManager when the confirm button is pressed.
 * onCreate binds the views, slides the sheet in, subscribes to RxBus and starts an asynchronous
 * load of all labels. Each load, toggle or matching message then redraws the screen through
 * updateCreateSection, renderChips and updateTitle, which all read the shared labels list and
 * selectedIds set. The tag id "JPO-tJbAJqc" is dropped whenever the selection is read from
 * TagLabelManager, and a chip for it appears in the separate create section instead. finish is
 * overridden so that closing slides the sheet out before the activity ends.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.zennoza.tm.tminner.util.ReportEventType
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.zennoza.tm.tminner.utility.RxBus
import com.google.android.flexbox.FlexboxLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable

@NBSInstrumented
class TmAddLabelActivity : NewBaseActivity() {
    companion object {
        const val EXTRA_TARGET_ID = "extra_target_id"
        /**
         * Upper limit for selectedIds: toggleLabel refuses additions at this size, alphaFor dims
         * the unpicked chips and the title and toast strings show it.
         */
        const val maxSelectedCount = 3
        private const val LABEL_CREATE_DIALOG_TAG = "tm_label_create_dialog"
    }

    /**
     * Assigned in onCreate before bindViews; a missing or blank extra ends onCreate first, so no
     * later method runs without it.
     */
    private lateinit var targetId: String
    private lateinit var titleText: TextView
    private lateinit var chipsLayout: FlexboxLayout
    private lateinit var chipsScroll: View
    /**
     * These views are nullable because finish can run from onCreate before bindViews assigns them;
     * finish and animateSheetIn check for null before use.
     */
    private var createSection: View? = null
    private var createContainer: FrameLayout? = null
    private var maxCountText: TextView? = null
    private var sheetView: View? = null
    private var backdropView: View? = null
    /**
     * Set when the slide-out starts, so a second finish call, such as a backdrop tap during the
     * animation, ends the activity at once instead of animating again.
     */
    private var finishing = false
    private val labels = mutableListOf<TmLabelInfo>()
    /**
     * Insertion-ordered set: duplicate adds are ignored and setContactTags receives the ids in the
     * order they were picked.
     */
    private val selectedIds = linkedSetOf<String>()
    /**
     * Computed once on first use without locking, then reused. It switches strings, colour dots,
     * chip filtering, the create section and which tracking runs.
     */
    private val isLoggedIn by lazy(LazyThreadSafetyMode.NONE) {
        AppTypeChecker.isSupplier()
    }
    /**
     * Holds the RxBus subscription so onDestroy can dispose of it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Milliseconds used by both the slide-in and the slide-out.
     */
    private val animDuration = 240L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m3)
        applyImeInsets()
        // A null or blank extra calls finish and returns from onCreate, skipping bindViews. finish
        // then takes its immediate path because sheetView and backdropView are still null.
        targetId = intent.getStringExtra(EXTRA_TARGET_ID)
            ?.takeIf { it.isNotBlank() }
            ?: run {
                finish()
                return
            }
        // bindViews must come before animateSheetIn, which returns early without sheetView and
        // backdropView.
        bindViews()
        animateSheetIn()
        subscribeMessages()
        loadLabels()
    }

    override fun onDestroy() {
        // Stops RxBus callbacks from reaching the views after destruction.
        disposables.clear()
        super.onDestroy()
    }

    override fun finish() {
        val sheet = sheetView
        val backdrop = backdropView
        // Closes at once when the views are unbound, when the sheet is not laid out yet (height 0,
        // nothing to slide) or when a slide-out is already running. overridePendingTransition(0,
        // 0) removes the system window animation.
        if (finishing || sheet == null || backdrop == null || sheet.height == 0) {
            super.finish()
            overridePendingTransition(0, 0)
            return
        }
        finishing = true
        // Slides the sheet down by its own height (a 600 px sheet goes from 0 to 600) while the
        // backdrop fades out. The real finish runs only in the end action.
        sheet.animate()
            .translationY(sheet.height.toFloat())
            .setDuration(animDuration)
            .withEndAction {
                super.finish()
                overridePendingTransition(0, 0)
            }
            .start()
        backdrop.animate()
            .alpha(0f)
            .setDuration(animDuration)
            .start()
    }

    private fun bindViews() {
        val sheet = findViewById<View>(R.id.eg)
        sheetView = sheet
        val requestedLp = sheet.layoutParams
        // The height bounds are set only on ConstraintLayout params; with any other params the
        // sheet keeps its layout size.
        val constraintLp = requestedLp as? ConstraintLayout.LayoutParams
        constraintLp?.let {
            // Bounds the sheet to 20% to 70% of the screen height: on a 2000 px screen, that is
            // 400 to 1400 px.
            val screenHeight = resources.displayMetrics.heightPixels.toFloat()
            it.matchConstraintMinHeight = (screenHeight * 0.2f).toInt()
            it.matchConstraintMaxHeight = (screenHeight * 0.7f).toInt()
            sheet.layoutParams = it
        }
        titleText = findViewById(R.id.gA)
        chipsLayout = findViewById(R.id.E8)
        chipsScroll = findViewById(R.id.yj)
        createSection = findViewById(R.id.fg)
        createContainer = findViewById(R.id.q9)
        maxCountText = findViewById(R.id.fA)
        val confirmButton = findViewById<TextView>(R.id.eA)
        // When isLoggedIn, the confirm button text and colour change and the counter shows the
        // limit; otherwise the layout defaults stay.
        if (isLoggedIn) {
            confirmButton.setText(R.string.Qg)
            confirmButton.setTextColor(resources.getColor(R.color.Fh))
            maxCountText?.text = getString(R.string.Pg, maxSelectedCount)
        }

        findViewById<TextView>(R.id.dA).setOnClickListener {
            finish()
        }
        // Saves the whole selection in one call, as a list copied in pick order, and then closes.
        confirmButton.setOnClickListener {
            TagLabelManager.setContactTags(targetId, selectedIds.toList())
            finish()
        }

        val addLabelView = findViewById<LinearLayout>(R.id.cg)
        trackAddLabelExposure(addLabelView)
        addLabelView.setOnClickListener {
            trackAddClick()
            showCreateDialog()
        }
        val manageView = findViewById<LinearLayout>(R.id.dg)
        trackManageLabelExposure(manageView)
        manageView.setOnClickListener {
            trackManageClick()
            startActivity(
                Intent(this, TmLabelManageActivity::class.java)
            )
        }

        // Tapping outside the sheet closes it through the same animated finish.
        val backdrop = findViewById<View>(R.id.s9)
        backdropView = backdrop
        backdrop.setOnClickListener { finish() }
    }

    /**
     * Returns the incoming insets with the IME inset replaced by Insets.NONE; no padding is
     * applied here.
     */
    private fun applyImeInsets() {
        val root = findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            WindowInsetsCompat.Builder(insets)
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.NONE)
                .build()
        }
    }

    private fun animateSheetIn() {
        val sheet = sheetView ?: return
        val backdrop = backdropView ?: return
        backdrop.alpha = 0f
        // Waits for the first pre-draw so that sheet.height is measured. The listener removes
        // itself so the animation starts only once.
        sheet.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                sheet.viewTreeObserver.removeOnPreDrawListener(this)
                // The sheet starts one full height below its place and slides up to 0, while the
                // backdrop fades from 0 to 1.
                sheet.translationY = sheet.height.toFloat()
                sheet.animate().translationY(0f).setDuration(animDuration).start()
                backdrop.animate().alpha(1f).setDuration(animDuration).start()
                return true
            }
        })
    }

    private fun loadLabels() {
        // The contact's tag ids are read before the asynchronous load so they can seed the
        // selection when the labels arrive.
        val current = TagLabelManager.getTagIds(targetId)
        TagLabelManager.loadAllTagLabelsAsync {
            labels.clear()
            labels.addAll(it)
            // Seeds only an empty selection, so a selection already filled, for example by
            // reloadSelectedLabels, is not overwritten.
            if (selectedIds.isEmpty()) {
                selectedIds.addAll(current)
                selectedIds.remove("JPO-tJbAJqc")
            }
            updateCreateSection()
            renderChips()
            updateTitle()
        }
    }

    private fun reloadLabels() {
        TagLabelManager.loadAllTagLabelsAsync {
            labels.clear()
            labels.addAll(it)
            // Drops selected ids whose labels no longer exist, for example after a label is
            // deleted. The rest of the selection is kept.
            selectedIds.retainAll(labels.map(TmLabelInfo::tagId).toSet())
            updateCreateSection()
            renderChips()
            updateTitle()
        }
    }

    private fun reloadSelectedLabels() {
        // Replaces the selection with the contact's stored tags, leaving out the fixed id. It runs
        // when a message reports a change for this contact.
        val current = TagLabelManager.getTagIds(targetId)
        selectedIds.clear()
        selectedIds.addAll(current.filterNot { it == "JPO-tJbAJqc" })
        updateCreateSection()
        renderChips()
        updateTitle()
    }

    private fun renderChips() {
        // Rebuilds every chip from scratch on each change; no incremental update is kept.
        chipsLayout.removeAllViews()
        // Labels are sorted by createdAt ascending so the order stays stable across rebuilds. The
        // fixed id is hidden only when isLoggedIn.
        val sortedLabels = if (isLoggedIn) {
            labels
                .filterNot { it.tagId == "JPO-tJbAJqc" }
                .sortedBy { it.createdAt }
        } else {
            labels.sortedBy { it.createdAt }
        }
        val hasEditableContent = sortedLabels.isNotEmpty()
        chipsLayout.isVisible = hasEditableContent
        (chipsScroll.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // With no chips, a 32 dp bottom margin keeps space below the empty area.
            it.bottomMargin = if (hasEditableContent) 0 else dp(32)
            chipsScroll.layoutParams = it
        }
        val inflater = LayoutInflater.from(chipsLayout.context)
        sortedLabels.forEach { label ->
            val chip =
                inflater.inflate(R.layout.q6, chipsLayout, false) as TextView
            chip.text = label.name
            val selected = selectedIds.contains(label.tagId)
            styleChip(chip, label, selected)
            chip.alpha = alphaFor(selected)
            chip.setOnClickListener { toggleLabel(label) }
            val lp = chip.layoutParams as FlexboxLayout.LayoutParams
            lp.setMargins(0, 0, dp(10), dp(10))
            chip.layoutParams = lp
            chipsLayout.addView(chip)
        }
    }

    private fun toggleLabel(label: TmLabelInfo) {
        val selected = selectedIds.contains(label.tagId)
        // Adding at the limit shows a toast instead; removing is always allowed. With 3 tags
        // selected, tapping a fourth changes nothing.
        if (!selected && selectedIds.size >= maxSelectedCount) {
            ToastUtils.showLayoutToast(this, getString(R.string.Tg, maxSelectedCount))
            return
        }
        if (selected) {
            selectedIds.remove(label.tagId)
        } else {
            selectedIds.add(label.tagId)
        }
        updateCreateSection()
        renderChips()
        updateTitle()
    }

    private fun updateCreateSection() {
        val section = createSection ?: return
        val container = createContainer ?: return
        val counter = maxCountText ?: return
        // Reads the fixed tag from TagLabelManager, not from selectedIds, because the selection
        // drops that id when it loads.
        val hasDefaultLabel = isLoggedIn &&
            TagLabelManager.getTagIds(targetId).contains("JPO-tJbAJqc")
        val hasEditableLabels = isLoggedIn && labels.isNotEmpty()
        // Clearing first means repeated calls leave at most one default chip.
        container.removeAllViews()
        if (hasDefaultLabel) {
            LayoutInflater.from(container.context)
                .inflate(R.layout.p6, container, false)
                .apply {
                    val chip = findViewById<TextView>(R.id.hA)
                    val delete = findViewById<ImageView>(R.id.yd)
                    chip.text = getString(R.string.Ng)
                    styleEditableChip(chip, delete, true)
                    alpha = 1f
                    delete.setOnClickListener { showDeleteConfirm() }
                    container.addView(this)
                }
        }
        section.isVisible = hasDefaultLabel
        counter.isVisible = hasEditableLabels
    }

    private fun showCreateDialog() {
        // This screen never adds the new label to labels itself; its list changes only through
        // loadLabels or reloadLabels. An empty colour falls back to the first entry of
        // LabelColorPalette.defaultPair.
        val existingNames = labels.map { it.name }
        // mode 0 = create
        TmLabelEditPanel.newInstance(
            mode = 0,
            currentName = "",
            originalLabels = existingNames,
            colorPickerEnable = isLoggedIn,
        ).setOnConfirmListener { newName, selectedColor ->
            TagLabelManager.addTag(newName, selectedColor.ifEmpty { LabelColorPalette.defaultPair.first })
        }.show(supportFragmentManager, LABEL_CREATE_DIALOG_TAG)
    }

    private fun showDeleteConfirm() {
        val dialog = TmLabelDeleteConfirmDialog
            .newInstance(
                message = getString(R.string.Og),
                confirmText = getString(R.string.dh),
            )
        dialog.setConfirmListener {
            // After unsetting the tag, the section is hidden directly rather than recomputed
            // through updateCreateSection.
            TagLabelManager.unsetContactTag(targetId, "JPO-tJbAJqc")
            clearCreateSection()
        }
        dialog.show(supportFragmentManager, "TmLabelDeleteConfirmDialog")
    }

    private fun clearCreateSection() {
        createContainer?.removeAllViews()
        createSection?.isVisible = false
    }

    private fun subscribeMessages() {
        disposables.add(
            RxBus.getInstance().toObservable(MessageModel::class.java).subscribe({
                // These four types refetch all labels. The other two refresh the selection only
                // when the message's contactId equals targetId, and other types are ignored. An
                // error is printed, and in RxJava it also ends the subscription.
                when (it.type) {
                    3088, 3089, 3091, 3093 -> reloadLabels()

                    3095, 3099 -> {
                        if (it.map_micKey?.get("contactId") == targetId) {
                            reloadSelectedLabels()
                        }
                    }
                }
            }, { it.printStackTrace() })
        )
    }

    /**
     * Selection changes only the background; the coloured dot is drawn only when isLoggedIn.
     */
    private fun styleChip(chip: TextView, label: TmLabelInfo, selected: Boolean) {
        chip.setBackgroundResource(if (selected) R.drawable.sb else R.drawable.tb)
        chip.setTextColor(resources.getColor(R.color.Qh))
        val color = if (isLoggedIn) {
            LabelColorPalette.toDisplayColor(label.color)
        } else {
            null
        }
        // A colour that Color.parseColor rejects counts as absent, so a bad value removes the dot
        // instead of throwing.
        val parsedColor = color?.let { raw ->
            runCatching { Color.parseColor(raw) }.getOrNull()
        }
        if (parsedColor != null) {
            // The 8 dp dot needs explicit bounds because setCompoundDrawables draws with the
            // bounds it is given, unlike the WithIntrinsicBounds variant.
            val dotSize = dp(8)
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(parsedColor)
                setSize(dotSize, dotSize)
                setBounds(0, 0, dotSize, dotSize)
            }
            chip.setCompoundDrawables(drawable, null, null, null)
            chip.compoundDrawablePadding = dp(6)
        } else {
            chip.setCompoundDrawables(null, null, null, null)
            chip.compoundDrawablePadding = 0
        }
    }

    private fun styleEditableChip(chip: TextView, close: ImageView, selected: Boolean) {
        // The close icon shows only for a selected chip; updateCreateSection always passes true.
        chip.setBackgroundResource(if (selected) R.drawable.qb else R.drawable.rb)
        close.isVisible = selected
    }

    private fun updateTitle() {
        // The isLoggedIn title has no count; the other shows it, for example 2 of 3.
        titleText.text = if (isLoggedIn) {
            getString(R.string.Rg)
        } else {
            getString(R.string.Sg, selectedIds.size, maxSelectedCount)
        }
    }

    private fun alphaFor(selected: Boolean): Float {
        // Once the limit is reached, unselected chips draw at 0.4 while picked ones stay at 1.
        return if (!selected && selectedIds.size >= maxSelectedCount) 0.4f else 1f
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    private fun trackAddClick() {
        // Sends the click event only when isLoggedIn. Any exception is swallowed so that tracking
        // cannot stop the button's action.
        if (!isLoggedIn) return
        try {
            TmTrackReporter.trackEventWithMap(ReportEventType.supAppClick.eventName, hashMapOf(
                "module_name" to "tm_user_lab_overview",
                "ele_st" to "450",
            ))
        } catch (e: Exception) {
            // Tracking failures are ignored.
        }
    }

    private fun trackManageClick() {
        // Same rule as trackAddClick, with a different ele_st value.
        if (!isLoggedIn) return
        try {
            TmTrackReporter.trackEventWithMap(ReportEventType.supAppClick.eventName, hashMapOf(
                "module_name" to "tm_user_lab_overview",
                "ele_st" to "449",
            ))
        } catch (e: Exception) {
            // Tracking failures are ignored.
        }
    }

    private fun trackAddLabelExposure(view: View) {
        // Registers exposure only when isLoggedIn is false. Unlike the click trackers, any
        // exception here is not caught.
        if (isLoggedIn) return
        ConfigManager.getInstance().getTrackListener()
            .trackExposure(
                TmAddLabelActivity::class.java.name,
                this,
                view,
                mapOf(
                    "module" to "tm_user_lab_overview",
                    "st" to "450",
                ),
            )
    }

    private fun trackManageLabelExposure(view: View) {
        // Same rule as trackAddLabelExposure, with a different st value.
        if (isLoggedIn) return
        ConfigManager.getInstance().getTrackListener()
            .trackExposure(
                TmAddLabelActivity::class.java.name,
                this,
                view,
                mapOf(
                    "module" to "tm_user_lab_overview",
                    "st" to "449",
                ),
            )
    }
}
