/*
 * Compose screen for either a question or an answer, chosen by the "editType" extra
 * ("question_edit" or "answer_edit"). `onCreate` sets the layout and creates an `EditPresenter`,
 * whose photo handler it registers with `PhotoPicker`. It then configures the views for the mode
 * and calls `presenter.finishAsk()`. The activity exposes its inputs, counters and photo container
 * through `AskContract.AskViews` for the presenter, and the presenter calls back into
 * `showMembers` and `resetForm`. Activity results go to the presenter first and then to
 * `PhotoPicker`, and the back key behaves exactly like the close button.
 */
package com.britevik.suppliers.business.ask

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prirator.britevik.takephoto.picker.PhotoPicker
import com.britevik.suppliers.R
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.util.LayoutFactory
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import org.jetbrains.anko.find

/**
 * 天使问吧已下线
 */
@Deprecated("天使问吧已下线")
class EditActivity : BaseCompatActivity(), AskContract.AskViews {

    private val clearButton by lazy { find<ImageView>(R.id.Ab) }
    private val titleView by lazy { find<TextView>(R.id.Kb) }
    private val container by lazy { find<LinearLayout>(R.id.BV) }
    /**
     * Set in `onCreate`; every use goes through `?.`.
     */
    private var presenter: AskContract.AskHost? = null
    /**
     * A missing extra becomes "", for which `initView` configures neither mode and no resume event
     * is logged.
     */
    private val editType by lazy { intent.getStringExtra("editType") ?: "" }

    override val questionInput by lazy { find<EditText>(R.id.ng) }
    override val answerInput by lazy { find<EditText>(R.id.lg) }

    override val activity: Activity get() = this

    /**
     * Derived from `memberHint`, so the form's root must remain `memberHint`'s direct parent in
     * the layout.
     */
    override val rootView get() = memberHint.parent as View

    private val memberHint by lazy { find<TextView>(R.id.I2) }
    private val emptyHint by lazy { find<TextView>(R.id.hu0) }
    override val publishView by lazy { find<TextView>(R.id.Bn0) }
    override val countText by lazy { find<TextView>(R.id.Fo0) }
    override val photoContainer get() = container

    override fun showMembers(members: List<String>) {
        if (members.isEmpty()) {
            memberHint.setText(getString(R.string.E5))
            emptyHint.visibility = View.VISIBLE
        } else {
            // Names are joined with "、". The colour span covers index 1 up to length − 2, so the
            // first character and the last two stay uncoloured; for a 10-character string, indexes
            // 1–7 are coloured.
            val sp = SpannableString(getString(R.string.o5, members.joinToString(separator = "、")))
            sp.setSpan(ForegroundColorSpan(resources.getColor(R.color.H0)), 1, sp.length - 2, SPAN_EXCLUSIVE_EXCLUSIVE)
            memberHint.setText(sp)
            emptyHint.visibility = View.GONE
        }
    }

    override fun resetForm() {
        if (container != null) {
            // Assumes the last child is a preview slot containing an `ImageView` with id `cJ`. If
            // that image already shows a picture, its background is changed.
            val lastView = container.getChildAt(container.childCount - 1)
            val lastImage = lastView.findViewById<View>(R.id.cJ) as ImageView
            if (lastImage.drawable != null) {
                lastImage.setBackgroundResource(R.drawable.Q4)
            }
            // A new empty slot is appended only while there are fewer than three children, capping
            // the container at three slots.
            if (container.childCount < 3) {
                // The presenter's click function is wrapped as a `View.OnClickListener`; with no
                // presenter the slot gets a null listener.
                container.addView(LayoutFactory.createPreviewLayout(this, presenter?.getClickHandler()?.let { listenr -> View.OnClickListener { listenr.invoke(it) } }))
            }
        }
    }

    //<editor-fold desc="LifeCycle">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.w0)
        clearButton.setOnClickListener {
            // Logs a different event for question mode than for any other mode, then closes.
            AnalyticsHelper.logPageEvent(if (editType == "question_edit") "25042" else "25064")
            finish()
        }
        // The presenter must exist before `initView`, which calls `setQuestionMode` and
        // `getClickHandler` on it.
        presenter = EditPresenter(this).also {
            PhotoPicker.setPickCallback(it.photoPickHandler, true)
        }
        initView()
        presenter?.finishAsk()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        when (editType) {
            "question_edit" -> AnalyticsHelper.logEvent("P0004")
            "answer_edit" -> AnalyticsHelper.logEvent("P0011")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Copies the launch extras into the saved state.
        outState.putAll(intent.extras)
        super.onSaveInstanceState(outState)
    }

    private fun initView() {
        if (editType == "question_edit") {
            titleView.setText(getString(R.string.q5))
            errorText.visibility = View.GONE
            questionInput.visibility = View.VISIBLE
            memberHint.visibility = View.VISIBLE
            memberHint.setText(getString(R.string.E5))
            emptyHint.visibility = View.VISIBLE
            presenter?.setQuestionMode(true)
        } else if (editType == "answer_edit") {
            titleView.setText(getString(R.string.x1))
            errorText.visibility = View.GONE
            (memberHint.parent.parent as View).visibility = View.GONE
            answerInput.hint = getString(R.string.f4)
            val lp: ViewGroup.LayoutParams? = answerInput.getLayoutParams()
            val height = lp!!.height
            // Scales the layout's fixed height by 250/179 in integer math; for example, 179 px
            // becomes 250 px and 100 px becomes 139 px.
            lp.height = height * 250 / 179

            answerInput.setLayoutParams(lp)
            presenter?.setQuestionMode(false)
        }
        // The container is cleared, then given one empty preview slot.
        container.removeAllViews()
        container.addView(LayoutFactory.createPreviewLayout(this, presenter?.getClickHandler()?.let { f ->
            View.OnClickListener {
                f(it)
            }
        }))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The instrumentation hook sees every event before the activity's own handling.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        // On a press outside the focused `EditText`'s window bounds, the keyboard is hidden. For
        // example, a field at top 200 px with height 100 px hides the keyboard for a touch at y =
        // 350. The event is still passed to super in every case.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v != null && v is EditText) {
                val l = intArrayOf(0, 0)
                v.getLocationInWindow(l)
                val left = l.get(0)
                val top = l.get(1)
                val bottom = top + v.height
                val right = left + v.width
                if (ev.x < left || ev.x > right || ev.y < top || ev.y > bottom) {
                    DensityUtil.hideSoftKeyboard(this)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter sees the result before `PhotoPicker` does.
        presenter?.onActivityResult(requestCode, resultCode, data)
        PhotoPicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Runs the close button's handler, so back logs the same event and finishes.
        clearButton.callOnClick()
    }

    private val errorText by lazy { find<TextView>(R.id.su0) }
    //</editor-fold>
}
