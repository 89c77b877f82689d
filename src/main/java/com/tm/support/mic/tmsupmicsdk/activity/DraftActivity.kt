/*
 * An editing screen for a draft message with emoji support, opened through the companion start,
 * which passes the draft text as an intent extra and stores the callback in a static field. The
 * draft is shown with emoji spans, and the soft keyboard is raised after a short delay. A
 * window-insets listener tracks the keyboard's height, and toggleEmojiPanel uses that height so
 * the emoji panel takes the keyboard's place. Edits refresh the send container's state and may be
 * forwarded to onInputChanged. The two send paths hand the text to the callback in different forms
 * before finishing.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.util.ContextUtils
import com.zennoza.tm.tminner.util.PrefsCompat
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.util.DensityUtil
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity
import com.tm.support.mic.tmsupmicsdk.bean.OperationModel
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.utils.SharedPrefsWrapper
import com.tm.support.mic.tmsupmicsdk.view.chatView.BottomExpressionPageView
import com.tm.support.mic.tmsupmicsdk.view.chatView.EmojiDrawableSpan
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMEditText
import org.apache.commons.lang3.StringUtils
import commonutil.StringUtils2

/**
 * Acts as the click listener only for the send container (R.id.s6), which refreshSendButtonState
 * attaches or detaches as the text stops or starts being blank.
 */
class DraftActivity : NewBaseActivity(), View.OnClickListener {

    private val sendButton: LinearLayout by lazy { findViewById(R.id.l6) }
    private val inputEditText: TMEditText by lazy { findViewById(R.id.m6) }
    private val emojiSwitchBar: RelativeLayout by lazy { findViewById(R.id.q6) }
    private val keyboardSwitchBar: RelativeLayout by lazy { findViewById(R.id.r6) }
    private val sendButtonContainer: LinearLayout by lazy { findViewById(R.id.s6) }
    private val emojiPanel: FrameLayout by lazy { findViewById(R.id.n6) }
    private val emojiPageView: BottomExpressionPageView by lazy { findViewById(R.id.e8) }
    /**
     * Filled once by loadOperations and handed to emojiPageView each time updateEmojiPanelHeight
     * runs.
     */
    private var operations: ArrayList<OperationModel>? = null
    /**
     * The IME visibility seen on the last insets pass, compared against each new pass to detect a
     * change.
     */
    private var imeVisible = false
    /**
     * Captured at construction from the static callBack, so onDestroy can tell whether a later
     * start has replaced it.
     */
    private val startedCallBack = callBack
    /**
     * Starts at 280dp in pixels, is replaced by a numeric stored value in initView, then by each
     * measured IME height; it sizes the emoji panel and is its slide distance.
     */
    private var keyboardHeight = ImageUtils.dpToPx(280f)

    /**
     * onSend receives emoji-encoded text from sendButton, sendMsgContent receives the raw text
     * from the send container and reports success through afterSend, and onInputChanged receives
     * non-empty edits when the translation setting is open.
     */
    interface DraftTextCallback {
        fun onSend(draftText: String)
        fun sendMsgContent(msgContent: String, afterSend: ((success: Boolean) -> Unit)? = null)
        fun onInputChanged(input: String)
    }

    /**
     * Keeps only the requested uiMode and copies every other field from the base context's
     * configuration, so the locale applied in attachBaseContext is not overwritten by the
     * override.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Applies the locale from the user config when one exists; otherwise it reapplies the
     * context's own locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val userConfig = ConfigManager.getInstance().getUserConfig()
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.setLocal(newBase, userConfig.locale))
        } else {
            super.attachBaseContext(ContextUtils.setLocal(newBase, ContextUtils.getLocal(newBase)))
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(inputEditText.windowToken, 0)
    }

    /**
     * initListener runs before initView, so setting the draft text already fires the TextWatcher,
     * refreshing the send state and possibly calling onInputChanged with the draft.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.w4)
        initListener()
        initView()
    }

    private val prefsName = "com.zennoza.tm"
    private fun initView() {
        // The draft goes through translateEmoji, then spanEmojis, and the cursor is placed at its
        // end.
        val draftText = intent.getStringExtra("draftText")
        if (!TextUtils.isEmpty(draftText)) {
            val result: String = EmojiHelper.translateEmoji(draftText)
            val spannable: SpannableString = EmojiHelper.spanEmojis(result)
            inputEditText.setText(spannable)
            inputEditText.setSelection(spannable.length)
        }
        // The stored height is a string and is used only when StringUtils2.isNumeric accepts it;
        // otherwise the 280dp default stays.
        val height: String? = SharedPrefsWrapper.getString(this, prefsName, "keyBoardHeight")
        if (StringUtils2.isNumeric(height)) {
            keyboardHeight = height!!.toInt()
        }
        loadOperations()
        inputEditText.postDelayed({ showKeyboardDelayed() }, 300)
        // The filter is installed after the draft is set, so a longer draft is kept whole, while
        // later edits cannot take the text past 3000 characters.
        inputEditText.filters = arrayOf(InputFilter.LengthFilter(3000))
        refreshSendButtonState()
        findViewById<ImageView>(R.id.o6).setImageResource(R.drawable.te)
        findViewById<ImageView>(R.id.p6).setImageResource(R.drawable.Z9)
        // verticalScrollbarThumbDrawable exists only from API 29 (Q), so older devices keep the
        // default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (AppConfig2.isAlternateMode()) {
                inputEditText.verticalScrollbarThumbDrawable = ContextCompat.getDrawable(this, R.drawable.Lc)
            } else {
                inputEditText.verticalScrollbarThumbDrawable =
                    ContextCompat.getDrawable(this, R.drawable.Kc)
            }
        }
    }

    private fun showKeyboardDelayed() {
        DensityUtil.showKeyboard(this, inputEditText)
    }

    companion object {
        private var callBack: DraftTextCallback? = null
        private const val TAG = "DraftActivity"

        fun start(context: Context, draftText: String, callBack: DraftTextCallback) {
            val intent = Intent(context, DraftActivity::class.java)
            intent.putExtra("draftText", draftText)
            // The callback is held statically, so each start replaces the previous one for every
            // DraftActivity instance. It is cleared when the finishing activity is destroyed.
            DraftActivity.callBack = callBack
            context.startActivity(intent)
        }
    }

    /**
     * Pairs entries by index, so emojiKeys must have at least as many entries as emojiTagResIds.
     */
    private fun loadOperations() {
        val emojiTagResIds = EmojiHelper.getEmojiTagResIds()
        val emojiKeys = EmojiHelper.getEmojiKeys()
        operations = ArrayList()
        for (i in emojiTagResIds.indices) {
            operations?.add(OperationModel(emojiTagResIds[i], emojiKeys[i], ""))
        }
    }

    /**
     * Runs when the panel opens and whenever the measured keyboard height changes, so the panel
     * and its pages match the last keyboard height.
     */
    private fun updateEmojiPanelHeight() {
        emojiPanel.layoutParams.height = keyboardHeight
        emojiPageView.setData(
            operations,
            4,
            7,
            keyboardHeight,
            ImageUtils.getActivityWidth(this@DraftActivity)
        )
    }

    /**
     * The check is skipped when the activity is recreated rather than finishing, and a callback
     * set by a newer start is kept; a recreated instance captures the same static callback again.
     */
    override fun onDestroy() {
        if (isFinishing && callBack === startedCallBack) {
            callBack = null
        }
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.n0, R.anim.M0)
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableNavBar(true)
            .setNavBarColor(ContextCompat.getColor(this, R.color.Ai))
            .build()
    }

    /**
     * true selects ADJUST_NOTHING so the window does not resize while the emoji panel replaces the
     * keyboard; false restores ADJUST_RESIZE.
     */
    private fun setInputModeAdjust(isSetInputMode: Boolean) {
        val window = window
        if (isSetInputMode) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    private fun hideEmojiPanel() {
        emojiSwitchBar.visibility = View.VISIBLE
        keyboardSwitchBar.visibility = View.GONE
        emojiPanel.visibility = View.GONE
        emojiPanel.animate()
            .translationY(keyboardHeight.toFloat())
            .setDuration(250)
            .start()
        setInputModeAdjust(false)
    }

    /**
     * After the default back handling, sendButton is clicked as well, so onSend also receives the
     * encoded text when leaving by back.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        sendButton.performClick()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun refreshSendButtonState() {
        val text = inputEditText.text
        if (!TextUtils.isEmpty(text.trim())) {
            findViewById<View>(R.id.s6).setOnClickListener(this)
            if (AppConfig2.isAlternateMode()) {
                findViewById<View>(R.id.s6).background =
                    resources.getDrawable(R.drawable.Wa)
            } else {
                findViewById<View>(R.id.s6).background =
                    resources.getDrawable(R.drawable.Va)
            }
        } else {
            findViewById<View>(R.id.s6).setOnClickListener(null)
            if (AppConfig2.isAlternateMode()) {
                findViewById<View>(R.id.s6).background =
                    resources.getDrawable(R.drawable.Ya)
            } else {
                findViewById<View>(R.id.s6).background =
                    resources.getDrawable(R.drawable.Xa)
            }
        }
    }

    /**
     * Installed from initListener on the decor view, so it sees every insets pass, including
     * keyboard show and hide.
     */
    private fun setupInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(
            window.decorView
        ) { _: View?, insets: WindowInsetsCompat ->
            val visible = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (visible) {
                keyboardSwitchBar.visibility = View.GONE
                emojiSwitchBar.visibility = View.VISIBLE
                emojiPanel.visibility = View.GONE
                // The IME bottom inset includes the navigation bar, which is subtracted; for
                // example 900 with a 48 bar gives 852, while an IME inset not above the bar is
                // kept as is.
                val realInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                val visibleInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
                var imeHeight = realInsets.bottom
                val navBarHeight = visibleInsets.bottom
                if (imeHeight > navBarHeight) {
                    imeHeight -= navBarHeight
                }
                // Pages are rebuilt only when the height changes, not on every insets pass.
                if (keyboardHeight != imeHeight) {
                    keyboardHeight = imeHeight
                    updateEmojiPanelHeight()
                }
            } else {
                // With the keyboard hidden, the keyboard switch is offered in place of the emoji
                // switch.
                keyboardSwitchBar.visibility = View.VISIBLE
                emojiSwitchBar.visibility = View.GONE
            }
            // keyBoard状态变更
            if (visible != imeVisible) {
                // On the change to visible the emoji switch is shown, matching the bars set
                // above for every pass with the keyboard up.
                imeVisible = visible
                if (visible) {
                    emojiSwitchBar.visibility = View.VISIBLE
                    keyboardSwitchBar.visibility = View.GONE
                }
            }
            insets
        }
    }

    private fun showSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Showing the panel first hides the keyboard, then sizes the panel and slides it to
     * translationY 0.
     */
    private fun toggleEmojiPanel(showEmoji: Boolean) {
        if (!showEmoji) {
            showSoftKeyboard()
            emojiPanel.visibility = View.GONE
        } else {
            hideKeyboard()
            updateEmojiPanelHeight()
            emojiPanel.visibility = View.VISIBLE
            emojiPanel.animate()
                .translationY(0f)
                .setDuration(250)
                .start()
        }

        // 调整 inputMode
        if (emojiPanel.visibility == View.VISIBLE) {
            setInputModeAdjust(true)
        } else {
            setInputModeAdjust(false)
        }
    }

    private fun initListener() {
        sendButton.setOnClickListener { onSendClick() }
        emojiSwitchBar.setOnClickListener { onEmojiSwitchClick() }
        keyboardSwitchBar.setOnClickListener { onKeyboardSwitchClick() }
        // position is used as a drawable resource id and contentText as the emoji key; "*tmdel"
        // marks the delete key.
        emojiPageView.setOnItemClickListener { position, contentText ->
            if (StringUtils.isNotEmpty(contentText)) {
                if (contentText == "*tmdel") {
                    val sel0 = inputEditText.selectionStart
                    if (sel0 >= 0) {
                        val editable = inputEditText.text
                        val ss = inputEditText.selectionStart
                        val se = inputEditText.selectionEnd
                        // A selected range is deleted as a whole before any span or bracket logic
                        // is tried.
                        if (ss != se) {
                            editable.delete(ss, se)
                        } else if (sel0 > 0) {
                            // An image span touching the character before the cursor is removed
                            // with its full range; for example a span over "[ok]" at 0..4 with the
                            // cursor at 4 deletes 0..4.
                            val imageSpans = editable.getSpans(
                                sel0 - 1, sel0,
                                ImageSpan::class.java
                            )
                            if (imageSpans.isNotEmpty()) {
                                val tmpSS = editable.getSpanStart(imageSpans[0])
                                val tmpSE = editable.getSpanEnd(imageSpans[0])
                                editable.removeSpan(imageSpans[0])
                                editable.delete(tmpSS, tmpSE)
                            } else {
                                val sel = inputEditText.selectionStart
                                if (sel > 0) {
                                    val subStr = inputEditText.text.toString().substring(0, sel)
                                    if (!TextUtils.isEmpty(subStr)) {
                                        val lastStr = subStr.substring(sel - 1, sel)
                                        // Without a span, a trailing "]" deletes back to the last
                                        // "["; for example "hi[ok]" with the cursor at 6 deletes
                                        // 2..6, leaving "hi".
                                        if ("]" == lastStr) {
                                            val lastStartIndex = subStr.lastIndexOf("[")
                                            // a lone "]" without a matching "[" is deleted as a single character
                                            if (lastStartIndex >= 0) {
                                                inputEditText.text.delete(lastStartIndex, sel)
                                                return@setOnItemClickListener
                                            }
                                        }
                                        // Otherwise one character before the cursor is deleted.
                                        inputEditText.text.delete(sel - 1, sel)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    val drawable = ContextCompat.getDrawable(
                        this@DraftActivity, position
                    )
                    val imageSpan = EmojiDrawableSpan(drawable)
                    // The span covers the whole "[key]" text, so the delete key above finds and
                    // removes it in one step.
                    val emojiContent = "[$contentText]"
                    val spannableString = SpannableString(emojiContent)
                    spannableString.setSpan(
                        imageSpan,
                        0,
                        emojiContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    val currentPosition = inputEditText.selectionStart
                    inputEditText.text.insert(currentPosition, spannableString)
                }
            }
        }
        setupInsetsListener()
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                refreshSendButtonState()
            }

            override fun afterTextChanged(s: Editable?) {
                val charSequence = s.toString()
                // Edits reach onInputChanged only outside alternate mode, when the "TransSetting"
                // preference equals "isOpen", and only for non-empty text.
                if (!AppConfig2.isAlternateMode()) {
                    if ("isOpen" == PrefsCompat.getString(
                            this@DraftActivity,
                            "TransSetting"
                        )
                    ) {
                        if (StringUtils.isNotEmpty(charSequence)) {
                            callBack?.onInputChanged(charSequence)
                        }
                    }
                }
            }
        })
        inputEditText.setCallBack(object : TMEditText.TextInputCallback {
            // Pasted text is passed through EmojiHelper.spanEmojis and inserted at the selection
            // start.
            override fun onTextPasted(text: String?) {
                if (text != null) {
                    val sStart = inputEditText.selectionStart
                    val spannable = EmojiHelper.spanEmojis(text)
                    inputEditText.text.insert(sStart, spannable)
                }
            }

            override fun onIconClick() {
                TODO("Not yet implemented")
            }
        })
    }

    /**
     * Unlike onSendClick, this path sends the raw text without encodeEmoji and finishes only when
     * afterSend reports true; with no callback nothing happens.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.s6) {
            callBack?.sendMsgContent(
                inputEditText.text.toString(),
                afterSend = {
                    if (it) {
                        finish()
                    }
                }
            )
        }
    }

    private fun onSendClick() {
        // The text goes through EmojiHelper.encodeEmoji before being handed over, and the
        // activity finishes whether or not a callback is set.
        callBack?.onSend(EmojiHelper.encodeEmoji(inputEditText.text.toString()))
        finish()
    }

    /**
     * The bars are swapped here as well as in the insets listener, so the switches stay correct
     * even when no insets pass follows.
     */
    private fun onEmojiSwitchClick() {
        toggleEmojiPanel(true)
        keyboardSwitchBar.visibility = View.VISIBLE
        emojiSwitchBar.visibility = View.GONE
    }

    /**
     * Asks for the keyboard with SHOW_IMPLICIT and hides the panel, and toggleEmojiPanel restores
     * ADJUST_RESIZE.
     */
    private fun onKeyboardSwitchClick() {
        toggleEmojiPanel(false)
        emojiSwitchBar.visibility = View.VISIBLE
        keyboardSwitchBar.visibility = View.GONE
    }
}
