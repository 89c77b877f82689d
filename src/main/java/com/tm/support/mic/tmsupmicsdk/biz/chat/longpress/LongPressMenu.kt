/*
 * Builds and shows the chat long-press menu for a message view. onLongPress maps the anchor's view
 * id to a LongPressScene and fetches the message from it. It asks buildItems for the actions that
 * apply and hands them to showMenu, which places a PopupWindow above or below the anchor. Clicking
 * an item records tracking, dismisses the popup and dispatches through handleItem to the
 * MessageActionListener. The popupWindow field is the only mutable state; it is replaced on each
 * show and cleared by dismissMenu.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.longpress

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.ContactTypes
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageFilter
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager
import commonutil.StringUtils2

/**
 * 聊天长按菜单：
 */
class LongPressMenu(
    private val activity: Activity,
    private val env: LongPressEnv,
    private val callback: MessageActionListener,
    private val buryPointClassName: String = activity.javaClass.name
) {

    /**
     * disabledItems are stripped from every scene's list when env.isReplyDisabled is true.
     * defaultMarginDp is the gap kept between the popup and the left and right edges of the root
     * view.
     */
    private companion object {
        val disabledItems: Set<LongPressAction> = setOf(
            LongPressAction.REPLY,
            LongPressAction.FORWARD,
            LongPressAction.REVOKE
        )

        private const val defaultMarginDp = 8f
    }

    /**
     * Reference to the popup currently on screen, if any, so dismissMenu and isMenuShowing can
     * reach it; null after dismissal.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Each scene adds its own actions; an early emptyList means no menu for that message. Shared
     * filtering and sorting happen after the when block, so branches may add items in any order.
     */
    private fun buildItems(scene: LongPressScene, message: MessageInfo): List<LongPressAction> {
        val items = mutableListOf<LongPressAction>()

        when (scene) {
            // Special messages and message types outside the translatable set get no menu at all
            // in this scene.
            LongPressScene.SEND_TEXT -> {
                if (MessageDecoder.isSpecialMessage(message)) return emptyList()
                if (!isTranslatableType(message)) return emptyList()

                items += LongPressAction.REPLY
                addForwardIfAllowed(items, message)
                items += LongPressAction.COPY
                // If the message already has a source language recorded, the original-text toggle
                // replaces Translate.
                items += if (TranslateManager.hasSourceLanguage(message)) {
                    LongPressAction.SHOW_ORIGINAL
                } else {
                    LongPressAction.TRANSLATE
                }

                // Revoke needs both the time window, measured against the message timestamp, and
                // sendStatus 1. Unlike SEND_TRANS_TEXT, this branch does not check the sender.
                if (isWithinRevokeTime(message) && isSendSuccess(message)) {
                    items += LongPressAction.REVOKE
                }
            }

            LongPressScene.RECEIVE_TEXT -> {
                if (!isTranslatableType(message)) return emptyList()

                // Messages flagged isAiWelcomMsg can be copied, translated and forwarded but not
                // replied to.
                if (!message.isAiWelcomMsg) {
                    items += LongPressAction.REPLY
                }
                addForwardIfAllowed(items, message)
                items += LongPressAction.COPY
                items += LongPressAction.TRANSLATE
            }

            LongPressScene.SEND_TRANS_TEXT -> {
                items += LongPressAction.REPLY
                addForwardIfAllowed(items, message)
                items += LongPressAction.COPY
                // Translated sent text offers HIDE_ORIGINAL when a source language is known,
                // otherwise CANCEL_TRANSLATE.
                items += if (TranslateManager.hasSourceLanguage(message)) {
                    LongPressAction.HIDE_ORIGINAL
                } else {
                    LongPressAction.CANCEL_TRANSLATE
                }
                if (ChatListUtils.isSentByMe(message) && isWithinRevokeTime(message) && isSendSuccess(
                        message
                    )
                ) {
                    items += LongPressAction.REVOKE
                }
            }

            LongPressScene.RECEIVE_TRANS_TEXT -> {
                if (!message.isAiWelcomMsg) {
                    items += LongPressAction.REPLY
                }
                addForwardIfAllowed(items, message)
                items += LongPressAction.COPY
                items += LongPressAction.CANCEL_TRANSLATE
            }

            LongPressScene.SEND_IMAGE -> {
                // An image that has not finished sending cannot be replied to or revoked, but may
                // still be forwarded if displayable.
                if (isSendSuccess(message)) {
                    items += LongPressAction.REPLY
                }
                addForwardIfAllowed(items, message)
                if (isSendSuccess(message) && isWithinRevokeTime(message)) {
                    items += LongPressAction.REVOKE
                }
            }

            LongPressScene.SEND_AUDIO -> {
                items += LongPressAction.REPLY
                // Audio scenes get one playback item that depends on RecordManager's current mode,
                // with no forward or copy.
                items += getPlayItem()
                if (isWithinRevokeTime(message) && isSendSuccess(message)) {
                    items += LongPressAction.REVOKE
                }
            }

            LongPressScene.RECEIVE_AUDIO -> {
                items += LongPressAction.REPLY
                items += getPlayItem()
            }

            LongPressScene.SEND_VIDEO -> {
                items += LongPressAction.REPLY
                addForwardIfAllowed(items, message)
                if (isWithinRevokeTime(message) && isSendSuccess(message)) {
                    items += LongPressAction.REVOKE
                }
            }

            LongPressScene.RECEIVE_MEDIA -> {
                items += LongPressAction.REPLY
                addForwardIfAllowed(items, message)
            }

            LongPressScene.CARD -> {
                // Supplier builds show no card menu when the language code is zero; otherwise
                // reply depends on the card type.
                if (AppConfig2.isSupplier()) {
                    if (ChatListUtils.isLanguageCodeZero()) return emptyList()
                }
                if (canReply(message)) items += LongPressAction.REPLY
                addForwardIfAllowed(items, message)
            }

            LongPressScene.FILE -> {
                items += LongPressAction.REPLY
                addForwardIfAllowed(items, message)
                if (ChatListUtils.isSentByMe(message)) {
                    // File revoke additionally requires a valid media URL, so a file without an
                    // uploaded URL cannot be revoked.
                    if (StringUtils2.isValidUrl(message.mediaUrl) && isSendSuccess(message) && isWithinRevokeTime(message)) {
                        items += LongPressAction.REVOKE
                    }
                }
            }

            LongPressScene.FAQ_CUSTOM -> {
                // Recent extra messages get no menu.
                if (ChatListUtils.isRecentExtraMsg(message)) return emptyList()
                if (!isTranslatableType(message)) return emptyList()

                items += LongPressAction.REPLY
                addForwardIfAllowed(items, message)
                items += LongPressAction.COPY
                items += LongPressAction.TRANSLATE
                if (canRevoke(message)) items += LongPressAction.REVOKE
            }

            LongPressScene.FAQ_TRANS_SOURCE -> {
                items += LongPressAction.REPLY
                addForwardIfAllowed(items, message)
                items += LongPressAction.COPY
                items += LongPressAction.CANCEL_TRANSLATE
                if (canRevoke(message)) items += LongPressAction.REVOKE
            }
        }

        // Filtering can leave the list empty, for example RECEIVE_MEDIA with only REPLY and
        // FORWARD. onLongPress then shows nothing but still consumes the press.
        if (env.isReplyDisabled) {
            items.removeAll(disabledItems)
        }

        // The comparator sorts by enum ordinal, so the on-screen order is fixed by
        // LongPressAction's declaration.
        return items.sortedWith(ItemOrderComparator())
    }

    /**
     * Forward is offered only when MessageFilter considers the message displayable.
     */
    private fun addForwardIfAllowed(
        items: MutableList<LongPressAction>,
        message: MessageInfo
    ) {
        if (MessageFilter.isDisplayable(message)) {
            items += LongPressAction.FORWARD
        }
    }

    /**
     * Sender, send status and time window must all hold. Other branches repeat these checks
     * inline.
     */
    private fun canRevoke(message: MessageInfo): Boolean =
        ChatListUtils.isSentByMe(message) &&
                isSendSuccess(message) &&
                isWithinRevokeTime(message)

    /**
     * A null msgType returns false before the when. ORDER_MESSAGE and CUSTOMISE follow
     * isOperation, the two extended types always allow reply, and any other type never does.
     */
    private fun canReply(message: MessageInfo): Boolean {
        return when (message.msgType ?: return false) {
            MTMessageType.ORDER_MESSAGE,
            MTMessageType.CUSTOMISE -> message.isOperation

            MTMessageType.EXTEND_PRODUCT_MESSAGE,
            MTMessageType.EXTEND_ORDER_MESSAGE -> true

            else -> false
        }
    }

    /**
     * Compares the type's value() with ContactTypes' supported list; a null msgType counts as not
     * translatable.
     */
    private fun isTranslatableType(message: MessageInfo): Boolean {
        val type = message.msgType ?: return false
        return ContactTypes.getSupportedMsgTypes().any { it == type.value() }
    }

    /**
     * Only sendStatus equal to 1 passes; every other value hides the items gated on it.
     */
    private fun isSendSuccess(message: MessageInfo): Boolean = message.sendStatus == 1

    /**
     * Passes the current device time first and the message timestamp second, so the result follows
     * the device clock.
     */
    private fun isWithinRevokeTime(message: MessageInfo): Boolean =
        DateUtil.isWithinTwoMinutes(System.currentTimeMillis(), message.timestamp)

    /**
     * Runs after the popup is dismissed. REPLY and REVOKE check isReplyDisabled again, although
     * buildItems already removes them when that flag is set.
     */
    private fun handleItem(item: LongPressAction, scene: LongPressScene, message: MessageInfo) {
        when (item) {
            LongPressAction.REPLY -> {
                if (env.isReplyDisabled) return
                callback.onMessageQuote(message, isSendSide(scene, message))
            }

            LongPressAction.COPY -> {
                callback.onMessageReport(message)
            }

            LongPressAction.TRANSLATE -> {
                LongPressTracker.trackTranslateClick()
                callback.onMessageCollect(message)
            }
            // SHOW_ORIGINAL and HIDE_ORIGINAL share one callback and differ only in the boolean
            // passed.
            LongPressAction.SHOW_ORIGINAL -> {
                callback.onMessageTranslate(message, true)
            }
            LongPressAction.HIDE_ORIGINAL -> {
                callback.onMessageTranslate(message, false)
            }
            LongPressAction.CANCEL_TRANSLATE -> {
                callback.onMessageDelete(message)
            }

            LongPressAction.FORWARD -> callback.onMessageRecall(message)

            LongPressAction.REVOKE -> {
                if (env.isReplyDisabled) return
                callback.onMessageForward(message)
            }

            // PLAY_IN_CALL passes true to onSpeakerToggle and PLAY_NORMAL passes false.
            LongPressAction.PLAY_IN_CALL -> {
                callback.onSpeakerToggle(true)
            }

            LongPressAction.PLAY_NORMAL -> {
                callback.onSpeakerToggle(false)
            }
        }
    }

    /**
     * Offers PLAY_NORMAL while RecordManager reports isPlayAudioMode, otherwise PLAY_IN_CALL.
     */
    private fun getPlayItem(): LongPressAction = if (RecordManager.getInstance()
            .isPlayAudioMode) LongPressAction.PLAY_NORMAL else LongPressAction.PLAY_IN_CALL

    private fun showMenu(
        anchor: View,
        scene: LongPressScene,
        message: MessageInfo,
        items: List<LongPressAction>
    ) {
        // Returns silently when the activity is going away or the anchor is detached, since a
        // popup needs a live window to attach to.
        if (activity.isFinishing || activity.isDestroyed) return
        if (!anchor.isAttachedToWindow) return

        // onItemBound reports exposure for each bound item view. A click tracks first, then
        // dismisses, then dispatches, so callbacks run with the menu already closed.
        val menuView = ChatLongPressMenuView(activity).apply {
            setItems(
                items,
                onItemBound = { item, it -> LongPressTracker.trackItemExposure(buryPointClassName, activity, it, item) },
                onItemClick = { item ->
                    LongPressTracker.trackItemClick(item)
                    dismissMenu()
                    handleItem(item, scene, message)
                }
            )
            // Outside touches also route to dismissMenu, which clears the stored reference.
            setOnOutsideTouch { dismissMenu() }
        }

        // Wrap-content popup with a transparent background, so only the menu view's own drawing
        // shows.
        val popupWindow = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isTouchable = true
            isOutsideTouchable = true
            isFocusable = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Stored before showing, so a dismissMenu from an item click or an outside touch finds
        // this instance.
        this.popupWindow = popupWindow

        // Window coordinates of the anchor; showAtLocation with NO_GRAVITY is given x and y in the
        // same frame.
        val anchorLocation = IntArray(2).also(anchor::getLocationInWindow)
        val anchorCenterX = anchorLocation[0] + anchor.width / 2

        // Unconstrained measure gives the menu's natural size before the arrow side is chosen.
        menuView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWidth = menuView.measuredWidth
        val initialPopupHeight = menuView.measuredHeight

        // Falls back to the display height when the root view has not been laid out yet and
        // reports 0.
        val screenHeight: Int = anchor.rootView.height.takeIf { it > 0 } ?: getScreenHeight()
        val spaceTop = anchorLocation[1]                                    //anchor上方剩余空间
        val spaceBottom = screenHeight - (anchorLocation[1] + anchor.height)   //anchor下方剩余空间
        // The menu goes above the anchor unless the top space is too small and the bottom has more
        // room. Example: spaceTop 100, height 200 with bottom padding 20 needs 180; spaceBottom
        // 900 puts the arrow at the top and the menu below. With spaceTop 300, it goes above.
        val arrowAtBottom = !(spaceTop < (initialPopupHeight - menuView.getBottomPaddingPx()) &&
                spaceTop < spaceBottom)

        menuView.setArrowPosition(
            if (arrowAtBottom) ChatLongPressMenuView.ArrowPosition.BOTTOM
            else ChatLongPressMenuView.ArrowPosition.TOP
        )
        // Measured again after setArrowPosition; y uses this second height while the width from
        // the first measure is kept.
        menuView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupHeight = menuView.measuredHeight

        // Centres the popup on the anchor, then keeps it within the margin of each edge, allowing
        // sideInset of overhang.
        val offsetX = anchorCenterX - (popupWidth / 2)
        val sideInset = menuView.getSideInsetPx()
        val minX = dpToPx() - sideInset
        val rootWidth: Int = anchor.rootView.width.takeIf { it > 0 } ?: getScreenWidth()
        val maxX = rootWidth - popupWidth + sideInset - dpToPx()
        // Example with margin 24px, sideInset 10 and root width 1080: popup width 600 gives minX
        // 14 and maxX 466. An anchor centre of 100 gives offsetX -200, clamped to 14. If the popup
        // is too wide for the range, the centred value is used.
        val x = if (maxX >= minX) offsetX.coerceIn(minX, maxX) else offsetX
        // Above the anchor, the bottom padding overlaps the anchor's top edge; below it, the top
        // padding overlaps its bottom edge.
        val y = if (arrowAtBottom) {
            anchorLocation[1] - (popupHeight - menuView.getBottomPaddingPx())
        } else {
            anchorLocation[1] + anchor.height - menuView.getTopPaddingPx()
        }

        // Moves the arrow from the popup centre back to the anchor centre. In the example above,
        // 100 - (14 + 300) = -214.
        menuView.setArrowOffsetX((anchorCenterX - (x + popupWidth / 2)).toFloat())
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }

    /**
     * Dismisses only a popup that is still showing, and always drops the reference; calling it
     * again does nothing.
     */
    fun dismissMenu() {
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        popupWindow = null
    }

    fun isMenuShowing(): Boolean = popupWindow?.isShowing == true

    /**
     * SEND and RECEIVE scenes fix the side; BY_MESSAGE scenes decide by whether the current user
     * sent the message.
     */
    private fun isSendSide(scene: LongPressScene, message: MessageInfo): Boolean {
        return when (scene.side) {
            LongPressScene.SceneSide.SEND -> true
            LongPressScene.SceneSide.RECEIVE -> false
            LongPressScene.SceneSide.BY_MESSAGE -> ChatListUtils.isSentByMe(message)
        }
    }

    private fun getScreenHeight(): Int {
        val displayMetrics = activity.resources.displayMetrics
        return displayMetrics.heightPixels
    }

    private fun getScreenWidth(): Int {
        val displayMetrics = activity.resources.displayMetrics
        return displayMetrics.widthPixels
    }

    /**
     * Converts defaultMarginDp, not an argument, to pixels with the activity's density, truncating
     * toward zero.
     */
    private fun dpToPx(): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            defaultMarginDp,
            activity.resources.displayMetrics
        )
        return px.toInt()
    }

    /**
     * Returns false only when the anchor is null or its id matches no scene, leaving the press
     * unhandled. Every other path returns true, even when no message or no items are found.
     */
    fun onLongPress(anchor: View?): Boolean {
        if (anchor == null) return false
        val scene = LongPressScene.fromViewId(anchor.id) ?: return false
        // Any previous menu is closed once the scene is recognised, before the message lookup.
        dismissMenu()
        val message = scene.getMessage(anchor) ?: return true
        val items = buildItems(scene, message)
        if (items.isEmpty()) return true
        showMenu(anchor, scene, message, items)
        return true
    }
}
