/*
 * Collects tracked analytics events into four in-memory buffers with a size limit (view-screen,
 * exposure, click, other) and exposes them through state flows. onFunctionCall sorts each
 * "trackEvent" call into one add method. That method trims its buffer, republishes the buffer only
 * when its type is the selected one, and updates that buffer's count flow. setEventType switches
 * the selected type and republishes its list and pause state. Flow updates run in GlobalScope
 * coroutines, so they arrive after the call returns.
 */
package com.dalvidex.fasacceptance

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A singleton, so every buffer, flag and flow here is one instance for the whole process, shared
 * by all callers.
 */
object AcceptanceViewModel : ViewModel() {

    /**
     * Declaration order matches the pause-flag indices: VIEW_SCREEN 0, EXPO 1, CLICK 2, OTHER 3.
     */
    enum class EventType {
        VIEW_SCREEN,
        EXPO,
        CLICK,
        OTHER,
    }

    // 过滤的点击事件id
    private val ignoredViewIds = arrayListOf(
        "tv_float_vs",
        "tv_float_expo",
        "tv_float_click",
        "tv_float_other",
        "rv_float_list",
        "ct_parent",
        "iv_icon",
        "tv_float_clean_all",
        "bt_float_show",
        "vw_pause_bg",
        "iv_icon_close"
    )

    // 是否暂停
    private val EventTypeEmitter = arrayListOf<Boolean>(false, false, false, false)
    /**
     * The selected type; it decides which buffer is published and which pause flag togglePause and
     * emitCurrentPause use.
     */
    private var ResetCountsEmitter: EventType = EventType.VIEW_SCREEN


    val ClearClickCountEmitter = MutableStateFlow<EventType>(ResetCountsEmitter)
    /**
     * Holds a copy of the selected type's buffer; ClearOtherCountEmitter holds its selected
     * record, or null when the list is empty.
     */
    val ClearExpoCountEmitter = MutableStateFlow<List<EventRecord>>(listOf())
    val ClearOtherCountEmitter = MutableStateFlow<EventRecord?>(null)

    /**
     * Buffer mapping: this one holds exposure events, EventDataEmitter holds clicks,
     * ClickCountEmitter holds view-screen events and EventListEmitter holds other events.
     */
    private val ClearViewScreenCountEmitter = ArrayList<EventRecord>()
    private val EventDataEmitter = ArrayList<EventRecord>()
    private val ClickCountEmitter = ArrayList<EventRecord>()
    private val EventListEmitter = ArrayList<EventRecord>()
    val CurrentPauseEmitter = MutableStateFlow(false)


    /**
     * Count mapping: this one tracks the view-screen buffer, OtherCountEmitter the exposure
     * buffer, ViewScreenCountEmitter the click buffer and EventListCountEmitter the other buffer.
     */
    val ExpoCountEmitter = MutableStateFlow(0)
    val OtherCountEmitter = MutableStateFlow(0)
    val ViewScreenCountEmitter = MutableStateFlow(0)
    val EventListCountEmitter = MutableStateFlow(0)


    /**
     * Only "trackEvent" is handled. The event name picks the buffer, and any unlisted name goes to
     * the other buffer.
     */
    fun onFunctionCall(function: String, args: JSONObject) {
        when (function) {
            "trackEvent" -> {
                val eventJSON = args.getJSONObject("eventJSON") ?: return
                val eventType = eventJSON.getString("event") ?: return
                when (eventType) {
                    "\$AppClick",
                    "\$WebClick",
                    -> {
                        val id = getElementId(args)
                        // Clicks whose element id is in ignoredViewIds are dropped before they are
                        // counted.
                        if (id in ignoredViewIds) {
                            return
                        }
                        addClickEvent(EventRecord(args))
                    }
                    "webexpo",
                    "appexpo",
                    -> addExpoEvent(EventRecord(args))
                    "\$pageview",
                    "\$AppViewScreen"
                    -> addViewScreenEvent(EventRecord(args))
                    else -> addOtherEvent(EventRecord(args))
                }
            }
            else -> {
            }
        }
    }

    /**
     * Flips only the selected type's flag; with EXPO selected, index 1 changes and the other three
     * stay as they are.
     */
    fun togglePause() {
        val isPause = when (ResetCountsEmitter) {
            EventType.OTHER -> {
                EventTypeEmitter[3] = !EventTypeEmitter[3]
                EventTypeEmitter[3]
            }
            EventType.VIEW_SCREEN -> {
                EventTypeEmitter[0] = !EventTypeEmitter[0]
                EventTypeEmitter[0]
            }
            EventType.EXPO -> {
                EventTypeEmitter[1] = !EventTypeEmitter[1]
                EventTypeEmitter[1]
            }
            EventType.CLICK -> {
                EventTypeEmitter[2] = !EventTypeEmitter[2]
                EventTypeEmitter[2]
            }
        }
        GlobalScope.launch(Dispatchers.Main) {
            CurrentPauseEmitter.emit(isPause)
        }
    }


    /**
     * Returns early for the type already selected, so selecting it again republishes nothing.
     */
    fun setEventType(eventType: EventType) {
        if (eventType == ResetCountsEmitter) {
            return
        }
        val eventList = when (eventType) {
            EventType.CLICK -> EventDataEmitter
            EventType.EXPO -> ClearViewScreenCountEmitter
            EventType.OTHER -> EventListEmitter
            EventType.VIEW_SCREEN -> ClickCountEmitter
        }
        ResetCountsEmitter = eventType
        // The coroutine reads the field when it runs, so it emits whichever type is selected at
        // that moment.
        GlobalScope.launch(Dispatchers.Main) {
            ClearClickCountEmitter.emit(ResetCountsEmitter)
        }
        emitEventList(eventList)
        emitCurrentPause()
    }

    private fun emitEventList(data: List<EventRecord>) {
        // Copied on the calling thread before launching, so a later clear or addAll on the buffer
        // cannot change the emitted list.
        val eventList = data.toList()
        GlobalScope.launch {
            ClearExpoCountEmitter.emit(eventList)
            // Keep the selected event, otherwise select the first one
            val event = if (eventList.isEmpty()) {
                null
            } else {
                // An already selected record wins; otherwise the first is marked selected, which
                // also changes it inside the buffer: [A, B] with neither selected makes A
                // selected.
                eventList.find { it.selected } ?: eventList.first().apply {
                    selected = true
                }
            }
            emitSelectedEvent(event)
        }
    }

    /**
     * Empties all buffers and zeroes all counts; the empty list makes the selection null. Pause
     * flags and the selected type are kept.
     */
    fun resetCounts() {
        EventDataEmitter.clear()
        ClearViewScreenCountEmitter.clear()
        ClickCountEmitter.clear()
        EventListEmitter.clear()
        emitEventList(arrayListOf())

        GlobalScope.launch(Dispatchers.Main) {
            ViewScreenCountEmitter.emit(0)
            OtherCountEmitter.emit(0)
            ExpoCountEmitter.emit(0)
            EventListCountEmitter.emit(0)
        }

    }

    /**
     * Zeroes the click count held in ViewScreenCountEmitter. The empty list is published whatever
     * type is selected; the three clear methods below follow this pattern for their own buffers.
     */
    fun clearClickCount() {
        EventDataEmitter.clear()
        emitEventList(EventDataEmitter)

        GlobalScope.launch(Dispatchers.Main) {
            ViewScreenCountEmitter.emit(0)
        }
    }

    fun clearExpoCount() {
        ClearViewScreenCountEmitter.clear()
        emitEventList(ClearViewScreenCountEmitter)
        // With no dispatcher given, this runs on Dispatchers.Default, unlike the Main dispatcher
        // used by the other resets.
        GlobalScope.launch {
            OtherCountEmitter.emit(0)
        }
    }

    fun clearOtherCount() {
        EventListEmitter.clear()
        emitEventList(EventListEmitter)
        GlobalScope.launch(Dispatchers.Main) {
            EventListCountEmitter.emit(0)
        }
    }

    fun clearViewScreenCount() {
        ClickCountEmitter.clear()
        emitEventList(ClickCountEmitter)
        GlobalScope.launch(Dispatchers.Main) {
            ExpoCountEmitter.emit(0)
        }
    }

    fun emitSelectedEvent(it: EventRecord?) {
        GlobalScope.launch {
            ClearOtherCountEmitter.emit(it)
        }
    }

    private fun emitCurrentPause() {
        val isPause = when (ResetCountsEmitter) {
            EventType.OTHER -> EventTypeEmitter[3]
            EventType.VIEW_SCREEN -> EventTypeEmitter[0]
            EventType.EXPO -> EventTypeEmitter[1]
            EventType.CLICK -> EventTypeEmitter[2]
        }
        GlobalScope.launch(Dispatchers.Main) {
            CurrentPauseEmitter.emit(isPause)
        }

    }


    /**
     * A paused type drops new events. The record is appended and only the newest MAX_EVENT_COUNT
     * are kept, so a 31st record pushes out the oldest. The count is set at once through value,
     * while clears reset it in a coroutine.
     */
    private fun addViewScreenEvent(eventData: EventRecord) {
        if (EventTypeEmitter[0]) return
        ClickCountEmitter.add(eventData)
        val newEvents = ClickCountEmitter.takeLast(MAX_EVENT_COUNT)
        ClickCountEmitter.clear()
        ClickCountEmitter.addAll(newEvents)

        if (ResetCountsEmitter == EventType.VIEW_SCREEN) {
            emitEventList(ClickCountEmitter)
        }

        ExpoCountEmitter.value = ClickCountEmitter.size
    }

    /**
     * Same steps as addViewScreenEvent, for the click buffer and pause index 2.
     */
    private fun addClickEvent(eventData: EventRecord) {
        if (EventTypeEmitter[2]) return
        EventDataEmitter.add(eventData)
        val newEvents = EventDataEmitter.takeLast(MAX_EVENT_COUNT)
        EventDataEmitter.clear()
        EventDataEmitter.addAll(newEvents)

        if (ResetCountsEmitter == EventType.CLICK) {
            emitEventList(EventDataEmitter)
        }
        ViewScreenCountEmitter.value = EventDataEmitter.size
    }

    private const val MAX_EVENT_COUNT = 30

    /**
     * Same steps for the exposure buffer, pause index 1, with the count in OtherCountEmitter.
     */
    private fun addExpoEvent(eventData: EventRecord) {
        if (EventTypeEmitter[1]) return
        ClearViewScreenCountEmitter.add(eventData)
        val newEvents = ClearViewScreenCountEmitter.takeLast(MAX_EVENT_COUNT)
        ClearViewScreenCountEmitter.clear()
        ClearViewScreenCountEmitter.addAll(newEvents)

        if (ResetCountsEmitter == EventType.EXPO) {
            emitEventList(ClearViewScreenCountEmitter)
        }
        OtherCountEmitter.value = ClearViewScreenCountEmitter.size
    }

    /**
     * Same steps for the other buffer, pause index 3, with the count in EventListCountEmitter.
     */
    private fun addOtherEvent(eventData: EventRecord) {
        if (EventTypeEmitter[3]) return
        EventListEmitter.add(eventData)
        val newEvents = EventListEmitter.takeLast(MAX_EVENT_COUNT)
        EventListEmitter.clear()
        EventListEmitter.addAll(newEvents)
        if (ResetCountsEmitter == EventType.OTHER) {
            emitEventList(EventListEmitter)
        }
        EventListCountEmitter.value = EventListEmitter.size
    }
}
