/*
 * Shows a grid of upload items followed by an add cell, with optional help and error text below,
 * and turns taps into calls on a bound UploadManager. Data flows one way: bind collects the
 * controller's items into files and pushes them through UploadAdapter.updateData, which diffs by
 * stableId and shows the add cell only while the count is under maxCount. User actions flow back
 * as callbacks: the add cell launches one of two pickers registered on the host activity's result
 * registry, picked URIs go to addUris, and cell taps delete, retry or open an image preview.
 * Pickers are registered on attach and unregistered on detach, and the collecting job is cancelled
 * on rebind, release or detach.
 */
package com.dorridex.ui.components.upload

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.future.common.R
import com.dorridex.ui.components.imagepreview.FutureImagePreviewView
import com.dorridex.ui.components.upload.internal.UploadAddButtonView
import com.dorridex.ui.components.upload.internal.UploadCellRegistry
import com.dorridex.ui.components.upload.internal.UploadCellView
import com.dorridex.ui.components.upload.internal.UploadIntentUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * FUTURE Upload grid component.
 *
 * Renders uploaded files in a [RecyclerView] grid with an "add" button for
 * picking files. The view observes [UploadManager] state and forwards user
 * intents (pick, delete, retry) to it.
 *
 * ## Usage
 *
 * ```kotlin
 * uploadView.bind(controller, lifecycleOwner)
 * ```
 *
 * ## Features
 *
 * - **Grid layout**: Configurable columns via [setColumns]
 * - **Add button**: Tap to open the system picker and append new files
 * - **Item click**: Dispatched via [setOnItemClickListener]; failed items are retried, images open a preview
 * - **Help / error text**: Hidden when empty
 * - **Two pickers**: Separate image and file pickers, chosen by [setAcceptType]
 */
class FutureUploadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // region Fields
    private val recyclerView: RecyclerView
    /**
     * Reads sizes and colors from this view at bind time, so style setters only need to trigger a
     * rebind.
     */
    private val adapter: UploadAdapter
    private val helpTextView: TextView
    private val errorTextView: TextView

    /**
     * Both launchers are null until registerPickers finds a ComponentActivity host, and become
     * null again after detach; launching through a null launcher does nothing.
     */
    private var addPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var filePickerLauncher: ActivityResultLauncher<String>? = null
    private var imagePreviewView: FutureImagePreviewView? = null

    /**
     * Created on the first image tap and reused afterwards, so one preview view serves every later
     * tap.
     */
    private val imagePreviewViewOrCreate: FutureImagePreviewView
        get() {
            val existing = imagePreviewView
            if (existing != null) return existing
            val created = FutureImagePreviewView(context)
            imagePreviewView = created
            return created
        }

    private var controller: UploadManager? = null

    /**
     * Last list received from the controller; onFileClicked resolves indexes against it and
     * setMaxCount reuses it to recompute the add cell.
     */
    private var files: List<UploadItem> = emptyList()

    /**
     * Replaced by the controller's value on bind, and again whenever a collected emission sees a
     * different controller.maxCount.
     */
    private var maxCount: Int = 9
    private var acceptType: PickerType = PickerType.Image
    private var columns: Int = 4

    /**
     * Pixel sizes are rounded and clamped to at least 1 px, so a tiny dp value never yields zero;
     * corner radii stay unrounded floats.
     */
    private var spacing: Int = dpToPx(8f).roundToInt().coerceAtLeast(1)
    private var uploadButtonSize: Int = dpToPx(80f).roundToInt().coerceAtLeast(1)
    private var uploadButtonCornerRadius: Float = dpToPx(4f)
    private var deleteButtonSize: Int = dpToPx(20f).roundToInt().coerceAtLeast(1)
    private var deleteButtonCornerRadius: Float = dpToPx(10f)
    private var viewColors = UploadIconMapper.createColors()

    /**
     * The collecting coroutine started by bind; kept so it can be cancelled before a rebind, on
     * release and on detach.
     */
    private var loadJob: Job? = null

    private var onItemClickListener: ((UploadItem, Int) -> Unit)? = null
    // endregion

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false

        recyclerView = RecyclerView(context).apply {
            // Built with the default column count; readAttributes later sets the span to any value
            // given in XML.
            layoutManager = GridLayoutManager(context, columns)
            overScrollMode = View.OVER_SCROLL_NEVER
            clipChildren = false
            clipToPadding = false
            // No item animator, so status changes and insertions apply without animation.
            itemAnimator = null
        }
        adapter = UploadAdapter(
            this,
            { stableId -> onFileDeleteRequested(stableId) },
            { item -> onFileClicked(item) },
            { launchPicker() }
        )
        recyclerView.adapter = adapter
        // The provider lambda reads spacing on every layout pass, so setSpacing only has to
        // invalidate decorations rather than replace this decoration.
        recyclerView.addItemDecoration(SpacingDecoration { spacing })
        addView(
            recyclerView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        helpTextView = TextView(context).apply {
            setTextColor(viewColors.helpTextColorValue)
            textSize = 12f
            textDirection = View.TEXT_DIRECTION_LOCALE
            gravity = Gravity.START
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            visibility = GONE
        }
        errorTextView = TextView(context).apply {
            setTextColor(viewColors.errorTextColorValue)
            textSize = 12f
            textDirection = View.TEXT_DIRECTION_LOCALE
            gravity = Gravity.START
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            visibility = GONE
        }

        val textParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textParams.topMargin = dpToPx(8f).toInt()
        addView(helpTextView, textParams)
        // Copies the params so both text views get the same top margin, but each owns its own
        // LayoutParams instance.
        addView(errorTextView, LinearLayout.LayoutParams(textParams))

        // Attributes are read after all child views exist because setHelpText, setErrorText and
        // applyTextColors touch them.
        readAttributes(attrs, defStyleAttr)
        // With no files yet and maxCount above zero, this shows just the add cell.
        refreshAdapter()
    }

    // region Item Decoration
    private class SpacingDecoration(private val spacingProvider: () -> Int) : RecyclerView.ItemDecoration() {
        /**
         * Splits the spacing across each row so every column ends up the same width. With 4
         * columns and 8 px spacing, columns 0..3 get left/right offsets 0/6, 2/4, 4/2 and 6/0:
         * each cell loses 6 px and each inner gap is 8 px (6+2, 4+4, 2+6). In RTL the same values
         * are mirrored.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val span = layoutManager.spanCount
            // Returns with no offsets for views that have no adapter position, such as ones being
            // removed.
            val position = parent.getChildAdapterPosition(view).takeIf { it >= 0 } ?: return
            val column = position % span
            val spacingPx = spacingProvider()
            val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL

            if (isRtl) {
                outRect.right = column * spacingPx / span
                outRect.left = spacingPx - (column + 1) * spacingPx / span
            } else {
                outRect.left = column * spacingPx / span
                outRect.right = spacingPx - (column + 1) * spacingPx / span
            }

            // Only rows after the first get top spacing, so the grid has no gap above its first
            // row.
            if (position >= span) {
                outRect.top = spacingPx
            }
        }
    }
    // endregion



    // region Internal Callbacks

    private fun onFileDeleteRequested(stableId: String) {
        // Does nothing when no controller is bound; the grid changes only when the controller
        // emits a new list.
        controller?.removeItem(stableId)
    }

    /**
     * The index is looked up fresh from files because the item captured by the cell's click lambda
     * may have moved since it was bound. The listener is called first. A Failed item is then
     * retried and nothing else happens; otherwise an image item opens the preview. Example: with
     * files [image, document, image], tapping index 2 gives 2 preview images and clickedImageIndex
     * = 2 images in take(3) minus 1 = 1.
     */
    private fun onFileClicked(item: UploadItem) {
        // Look up the item's current index by stableId
        val currentList = files
        val index = currentList.indexOfFirst { it.stableId == item.stableId }
        if (index < 0) return

        // Dispatch click listener
        onItemClickListener?.invoke(item, index)

        // Retry on Failed items
        if (currentList[index].status == UploadState.Failed) {
            controller?.retryItem(item.stableId)
            return
        }

        // Image preview
        if (item.isImage) {
            // Each image is shown from its thumbnail when present, and otherwise from its source
            // URI as a string.
            val images = currentList.filter { it.isImage }.map { it.thumbnail ?: it.sourceUri.toString() }
            val clickedImageIndex = currentList.take(index + 1).count { it.isImage } - 1
            imagePreviewViewOrCreate.apply {
                setImages(images)
                setInitialIndex(clickedImageIndex.coerceAtLeast(0))
                show()
            }
        }
    }

    private fun onUrisPicked(uris: List<Uri>) {
        // Empty lists, as from a cancelled picker, are dropped before reaching the controller.
        if (uris.isEmpty()) return
        controller?.addUris(uris, context)
    }
    // endregion

    // region Attribute Reading
    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Without XML attributes every field keeps its coded default and the span count is left as
        // built.
        if (attrs == null) return

        context.obtainStyledAttributes(attrs, R.styleable.FutureUpload, defStyleAttr, 0).also { arr ->
            maxCount = arr.getInt(R.styleable.FutureUpload_maxCount, maxCount)

            // Accept values are matched by the numbers 0, 1 and 2; any other number keeps the
            // current accept type.
            val acceptInt = arr.getInt(R.styleable.FutureUpload_accept, acceptType.ordinal)
            acceptType = when (acceptInt) {
                0 -> PickerType.Image
                1 -> PickerType.File
                2 -> PickerType.All
                else -> acceptType
            }

            columns = arr.getInt(R.styleable.FutureUpload_columns, columns)

            spacing = arr.getDimensionPixelSize(R.styleable.FutureUpload_spacing, spacing)
            uploadButtonSize = arr.getDimensionPixelSize(R.styleable.FutureUpload_uploadButtonSize, uploadButtonSize)
            uploadButtonCornerRadius =
                arr.getDimension(R.styleable.FutureUpload_uploadButtonCornerRadius, uploadButtonCornerRadius)
            deleteButtonSize = arr.getDimensionPixelSize(R.styleable.FutureUpload_deleteButtonSize, deleteButtonSize)
            deleteButtonCornerRadius =
                arr.getDimension(R.styleable.FutureUpload_deleteButtonCornerRadius, deleteButtonCornerRadius)

            // A color of 0 is treated as unset, so the scheme's current value is kept for that
            // slot; the scheme is copied only when at least one color is given.
            val addButtonBg = arr.getColor(R.styleable.FutureUpload_uploadButtonBackgroundColor, 0)
            val addButtonBorder = arr.getColor(R.styleable.FutureUpload_uploadButtonBorderColor, 0)
            val errorTextClr = arr.getColor(R.styleable.FutureUpload_errorTextColor, 0)
            if (addButtonBg != 0 || addButtonBorder != 0 || errorTextClr != 0) {
                val current = viewColors
                viewColors = current.copy(
                    uploadButtonBackgroundColor = if (addButtonBg != 0) addButtonBg else current.uploadButtonBackgroundColorAlias,
                    uploadButtonBorderColor = if (addButtonBorder != 0) addButtonBorder else current.uploadButtonBorderColorAlias,
                    errorTextColor = if (errorTextClr != 0) errorTextClr else current.errorTextColorValue
                )
                applyTextColors()
            }

            // Goes through the public setters so visibility follows the text: absent or empty text
            // keeps the view gone.
            arr.getString(R.styleable.FutureUpload_helpText)?.let { setHelpText(it) }
            arr.getString(R.styleable.FutureUpload_errorText)?.let { setErrorText(it) }
            arr.recycle()
        }

        (recyclerView.layoutManager as GridLayoutManager).spanCount = columns
    }
    // endregion

    // region Helpers
    private fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    /**
     * Tries the view-tree lifecycle owner first, then resolves the context through
     * UploadIntentUtils; returns null when neither is a ComponentActivity.
     */
    private fun findComponentActivity(): ComponentActivity? {
        (ViewTreeLifecycleOwner.get(this) as? ComponentActivity)?.let { return it }
        return UploadIntentUtils.findActivity(context) as? ComponentActivity
    }

    private fun refreshAdapter() {
        // The add cell shows only while fewer than maxCount items are present; with maxCount 9, 8
        // items shows it and 9 hides it.
        adapter.updateData(files, files.size < maxCount)
    }

    private fun applyTextColors() {
        helpTextView.setTextColor(viewColors.helpTextColorValue)
        errorTextView.setTextColor(viewColors.errorTextColorValue)
    }

    /**
     * Registers again first, since detach clears the launchers and the attach-time attempt may
     * have found no activity. Image mode uses the visual media picker limited to images; File and
     * All pass the type's mimeFilter to the content picker.
     */
    private fun launchPicker() {
        registerPickers()
        val imageLauncher = addPickerLauncher
        val fileLauncher = filePickerLauncher
        when (acceptType) {
            PickerType.Image -> imageLauncher?.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
            PickerType.File, PickerType.All -> fileLauncher?.launch(acceptType.mimeFilter)
        }
    }

    /**
     * Registers the image picker (PickMultipleVisualMedia) and the file picker
     * (GetMultipleContents) on the host activity's result registry, unless both
     * are already registered.
     */
    private fun registerPickers() {
        // Already registered
        if (addPickerLauncher != null && filePickerLauncher != null) return

        // Without an activity the launchers stay null, so a later tap on the add cell does nothing
        // beyond this warning.
        val activity = findComponentActivity()
        if (activity == null) {
            Log.w(
                TAG,
                "FutureUploadView attached without a ComponentActivity host; " +
                    "file picker will be disabled. context=$context"
            )
            return
        }
        // The key includes this view's hash so several upload views in one activity get distinct
        // registry entries.
        val key = "FutureUpload_${hashCode()}"

        // Registering on the registry directly, rather than through registerForActivityResult, is
        // not tied to the activity lifecycle, so these entries have to be unregistered by hand in
        // onDetachedFromWindow. Each pick is capped at 10 media items.
        addPickerLauncher = activity.activityResultRegistry.register(
            "${key}_image",
            ActivityResultContracts.PickMultipleVisualMedia(10)
        ) { uris -> onUrisPicked(UploadIntentUtils.normalizeUris(uris)) }

        filePickerLauncher = activity.activityResultRegistry.register(
            "${key}_file",
            ActivityResultContracts.GetMultipleContents()
        ) { uris -> onUrisPicked(UploadIntentUtils.normalizeUris(uris)) }
    }
    // endregion

    // region View Lifecycle
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach means the launchers exist before the first add-cell tap.
        registerPickers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters and clears both launchers so a reattach registers fresh ones. Collection
        // also stops, so bind must be called again to resume updates after reattaching.
        addPickerLauncher?.unregister()
        filePickerLauncher?.unregister()
        addPickerLauncher = null
        filePickerLauncher = null
        loadJob?.cancel()
        loadJob = null
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        // Offsets depend on layout direction, so cached decorations are recomputed when the RTL
        // setting changes.
        recyclerView.invalidateItemDecorations()
    }
    // endregion

    // region Public API

    /**
     * Bind this view to a [UploadManager]. Collects [UploadManager.items]
     * while [lifecycleOwner] is at least STARTED. Call again with a new
     * controller to rebind.
     */
    fun bind(controller: UploadManager, lifecycleOwner: LifecycleOwner) {
        // The controller and its maxCount are stored before the job is launched, so taps and
        // add-cell visibility use the new controller right away.
        this.controller = controller
        this.maxCount = controller.maxCount
        loadJob?.cancel()
        loadJob = lifecycleOwner.lifecycle.coroutineScope.launch {
            // repeatOnLifecycle cancels collection below STARTED and restarts it on each return,
            // so the grid updates only while the owner is started.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.items.collect { newItems ->
                    files = newItems
                    // Picks up maxCount changes made on the controller after binding.
                    if (maxCount != controller.maxCount) {
                        maxCount = controller.maxCount
                    }
                    adapter.updateData(newItems, newItems.size < maxCount)
                }
            }
        }
    }

    /** The current in-memory snapshot of managed file items. Read-only. */
    fun getFiles(): List<UploadItem> = files

    /** Stops collecting controller state and detaches the controller. */
    fun release() {
        // Unlike detach, this leaves the pickers registered and the last shown items in place.
        loadJob?.cancel()
        loadJob = null
        controller = null
    }

    /** Set the accepted file types for the picker. */
    fun setAcceptType(type: PickerType) {
        // Takes effect on the next add-cell tap; nothing is redrawn.
        acceptType = type
    }

    /** Set the number of grid columns. */
    fun setColumns(columns: Int) {
        // The decoration reads spanCount on each pass, so offsets follow the new column count.
        this.columns = columns
        (recyclerView.layoutManager as GridLayoutManager).spanCount = columns
    }

    /** Set the corner radius of delete buttons, in density-independent pixels. */
    fun setDeleteButtonCornerRadius(radiusDp: Float) {
        val newValue = dpToPx(radiusDp)
        // Exact float comparison skips the full rebind when the value is unchanged.
        if (deleteButtonCornerRadius == newValue) return
        deleteButtonCornerRadius = newValue
        // Cells read these sizes only in onBindViewHolder, so every holder has to be rebound.
        adapter.notifyDataSetChanged()
    }

    /** Set the size of per-item delete buttons, in density-independent pixels. */
    fun setDeleteButtonSize(sizeDp: Float) {
        val newValue = dpToPx(sizeDp).roundToInt().coerceAtLeast(1)
        if (deleteButtonSize == newValue) return
        deleteButtonSize = newValue
        adapter.notifyDataSetChanged()
    }

    /** Set the error text shown below the help text. Hidden when null or empty. */
    fun setErrorText(text: String?) {
        errorTextView.text = text.orEmpty()
        // Text is cleared even when the view is hidden, so stale text never shows if visibility
        // changes later.
        errorTextView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    /** Set the normal helper text displayed below the upload grid. */
    fun setHelpText(text: String?) {
        helpTextView.text = text.orEmpty()
        helpTextView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    /**
     * Set the maximum number of files. Also updates the bound controller
     * and the add-button visibility.
     */
    fun setMaxCount(maxCount: Int) {
        // Writes through to the controller too; otherwise the next collected emission would
        // restore the controller's own value.
        this.maxCount = maxCount
        controller?.maxCount = maxCount
        adapter.updateData(files, files.size < maxCount)
    }

    /**
     * Register an optional item-click listener. Receives the clicked
     * [UploadItem] and its index within the displayed list.
     *
     * Click behavior summary:
     * - Failed item → retry upload (dispatched via [UploadManager])
     * - Image item → open preview (dispatched via [FutureImagePreviewView])
     * - All other states → listener invoked, no built-in action
     */
    fun setOnItemClickListener(listener: ((UploadItem, Int) -> Unit)?) {
        // Called before the built-in retry or preview, with the index resolved from the current
        // files list.
        onItemClickListener = listener
    }

    /** Set the spacing between grid cells, in density-independent pixels. */
    fun setSpacing(spacingDp: Float) {
        val newValue = dpToPx(spacingDp).roundToInt().coerceAtLeast(1)
        if (this.spacing == newValue) return
        this.spacing = newValue
        // Decorations read spacing through the provider, so invalidating them is enough.
        recyclerView.invalidateItemDecorations()
    }

    /** Set the corner radius of the add button, in density-independent pixels. */
    fun setUploadButtonCornerRadius(radiusDp: Float) {
        val newValue = dpToPx(radiusDp)
        if (uploadButtonCornerRadius == newValue) return
        uploadButtonCornerRadius = newValue
        adapter.notifyDataSetChanged()
    }

    /** Set the size of the add button, in density-independent pixels. */
    fun setUploadButtonSize(sizeDp: Float) {
        val newValue = dpToPx(sizeDp).roundToInt().coerceAtLeast(1)
        if (uploadButtonSize == newValue) return
        uploadButtonSize = newValue
        adapter.notifyDataSetChanged()
    }

    /** Apply a complete color scheme. Triggers a full grid rebind. */
    fun setViewColors(colors: UploadColorScheme) {
        viewColors = colors
        applyTextColors()
        // Text colors are applied directly; grid cells pick up the new colors when rebound.
        adapter.notifyDataSetChanged()
    }
    // endregion

    // region Grid Adapter
    class UploadAdapter(
        private val host: FutureUploadView,
        private val onDelete: (String) -> Unit,
        private val onClick: (UploadItem) -> Unit,
        private val onAddClick: () -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * PAYLOAD_PROGRESS is compared by identity in the partial bind, so only this exact object
         * triggers the in-place refresh.
         */
        companion object {
            const val TYPE_CELL = 0
            const val TYPE_ADD = 1
            @JvmField
            val PAYLOAD_PROGRESS: Any = "FutureUpload:progress"
        }

        /**
         * The add cell is not stored here; it is the extra position at items.size while showAdd is
         * true.
         */
        private val items = mutableListOf<UploadItem>()
        private var showAdd: Boolean = true

        /**
         * Both return snapshots, so callers cannot change the adapter's list.
         */
        val itemsCopy: List<UploadItem> get() = items.toList()
        val showAddCopy: Boolean get() = showAdd

        /**
         * Diffs only the item cells by stableId, swaps in the new list, dispatches the item
         * changes, then inserts or removes the add cell at the new items.size. Example: going from
         * 8 items with the add cell shown to 9 items with it hidden, the diff reports one
         * insertion at 8, which pushes the add cell to 9, and then position 9 is removed.
         */
        fun updateData(newItems: List<UploadItem>, newShowAdd: Boolean) {
            val oldShowAdd = showAdd
            // Snapshot of the list the diff compares against; items itself is replaced only after
            // the diff is computed.
            val oldItems = items.toList()
            val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition] == newItems[newItemPosition]

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition].stableId == newItems[newItemPosition].stableId

                // Called only for pairs with the same stableId whose contents differ. When every
                // listed field still matches, the difference lies in some other field such as
                // status, so the cell gets PAYLOAD_PROGRESS for an in-place refresh instead of a
                // full rebind.
                override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                    val o = oldItems[oldItemPosition]
                    val n = newItems[newItemPosition]
                    return if (o.stableId == n.stableId &&
                        o.sourceUri == n.sourceUri &&
                        o.displayName == n.displayName &&
                        o.sizeBytes == n.sizeBytes &&
                        o.mime == n.mime &&
                        o.thumbnail == n.thumbnail &&
                        o.remoteLink == n.remoteLink
                    ) {
                        PAYLOAD_PROGRESS
                    } else null
                }

                override fun getOldListSize(): Int = oldItems.size
                override fun getNewListSize(): Int = newItems.size
            })

            // The backing list is replaced before dispatch so any binding triggered by the
            // notifications reads the new items.
            items.clear()
            items.addAll(newItems)
            showAdd = newShowAdd

            diff.dispatchUpdatesTo(this)

            // Done after the item diff so items.size is the add cell's position in the new layout.
            if (oldShowAdd && !newShowAdd) {
                notifyItemRemoved(items.size)
            } else if (!oldShowAdd && newShowAdd) {
                notifyItemInserted(items.size)
            }
        }

        /**
         * One extra slot for the add cell while showAdd is true; 3 items with the add cell shown
         * give a count of 4.
         */
        override fun getItemCount(): Int = items.size + if (showAdd) 1 else 0

        /**
         * Only the slot right after the last item is the add cell, and only while showAdd is set.
         */
        override fun getItemViewType(position: Int): Int =
            if (position == items.size && showAdd) TYPE_ADD else TYPE_CELL

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            return if (viewType == TYPE_ADD) {
                AddHolder(UploadAddButtonView(context))
            } else {
                CellHolder(UploadCellView(context))
            }
        }

        /**
         * Full bind: applies the host's current sizes and colors, then attaches click handlers.
         * The delete handler captures the stableId rather than the position, so it still targets
         * the right item after the list shifts.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AddHolder) {
                holder.addButtonView.applyStyle(
                    uploadButtonSize = host.uploadButtonSize,
                    uploadButtonCornerRadius = host.uploadButtonCornerRadius,
                    strokeWidth = host.dpToPx(1f),
                    colors = host.viewColors
                )
                holder.addButtonView.setOnClickListener { onAddClick() }
                return
            }
            // Guards against holder types other than the two created above.
            if (holder !is CellHolder) return

            val item = items[position]
            val payloadId = item.stableId
            holder.cellView.applyStyle(
                uploadButtonSize = host.uploadButtonSize,
                uploadButtonCornerRadius = host.uploadButtonCornerRadius,
                deleteButtonSize = host.deleteButtonSize,
                deleteButtonCornerRadius = host.deleteButtonCornerRadius,
                colors = host.viewColors
            )
            holder.cellView.bind(
                item = item,
                colors = host.viewColors,
                onCellClick = { onClick(item) },
                onDeleteClick = { onDelete(payloadId) }
            )
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // Takes the in-place refresh only when every payload is the progress marker; any other
            // payload, or an empty list, falls back to the full bind.
            if (holder is CellHolder && payloads.isNotEmpty() && payloads.all { it === PAYLOAD_PROGRESS }) {
                holder.cellView.refresh(items[position], host.viewColors)
                return
            }
            super.onBindViewHolder(holder, position, payloads)
        }

        /**
         * Holders are plain wrappers; onCreateViewHolder picks the type from getItemViewType.
         */
        class AddHolder(val addButtonView: UploadAddButtonView) :
            RecyclerView.ViewHolder(addButtonView)

        class CellHolder(val cellView: UploadCellView) :
            RecyclerView.ViewHolder(cellView)
    }
    // endregion
    companion object {
        /**
         * Log tag for the missing-activity warning in registerPickers.
         */
        private const val TAG = "FutureUploadView"

        /** Debug flag, backed by [UploadCellRegistry]. */
        var debugMode: Boolean
            get() = UploadCellRegistry.isVisible
            set(value) { UploadCellRegistry.isVisible = value }
    }
}
