/*
 * Hosts one of five order or service screens in a single container, choosing which from a string
 * type stored in the launching intent. Callers start it through the companion's launch helpers.
 * Each helper writes the type under one shared key, plus that screen's own extras. On first
 * creation, onCreate builds the fragment in getFragment, which reads those same extras back. Back
 * presses are logged per screen. Two of the screens take over exiting themselves, and the rest
 * fall through to the default behaviour. Most lifecycle overrides wrap the super call in
 * instrumentation begin and end calls.
 */
package com.britevik.suppliers.business.show

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.fragment.app.Fragment

import com.britevik.suppliers.R
import com.britevik.suppliers.business.show.order.BookOrderFragment
import com.britevik.suppliers.business.show.order.BookResultFragment
import com.britevik.suppliers.business.show.order.ViewOrderFragment
import com.britevik.suppliers.business.show.service.EvaluationServiceFragment
import com.britevik.suppliers.business.show.service.ViewServiceFragment
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.module.service.ShootInfo
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ShowActivity : BaseCompatActivity() {

    /**
     * The type strings are private and reached only through the getters, so launchers and
     * getFragment always agree on the spelling used as the intent extra value.
     */
    companion object {
        private const val FRAGMENT_TYPE_KEY = "fragment_type"
        private const val BOOK_TYPE = "book"
        private const val BOOK_RESULT_TYPE = "book_result"
        private const val VIEW_ORDER_TYPE = "view_order"
        private const val EVALUATION_SERVICE_TYPE = "evaluation_service"
        private const val VIEW_SERVICE_TYPE = "view_service"
        /**
         * ShootInfo is read back with getParcelableExtra, so it has to be stored here as a
         * Parcelable under the key owned by BookOrderFragment.
         */
        fun startBookOrder(activity: Activity, info: ShootInfo) {
            val intent = Intent(activity, ShowActivity::class.java).apply {
                putExtra(getFragmentTypeKey(), getBookType())
                putExtra(BookOrderFragment.getShootInfoKey(), info)
            }
            activity.startActivity(intent)
        }

        fun startBookResult(activity: Activity) {
            val intent = Intent(activity, ShowActivity::class.java).apply {
                putExtra(getFragmentTypeKey(), getBookResultType())
            }
            activity.startActivity(intent)
        }

        /**
         * The three values go under EvaluationServiceFragment's own keys. getFragment passes them
         * to newInstance in the order service name, date, order id.
         */
        fun startEvaluationService(
            activity: Activity,
            serviceName: String,
            date: String,
            orderId: String
        ) {
            val intent = Intent(activity, ShowActivity::class.java).apply {
                putExtra(getFragmentTypeKey(), getEvaluationServiceType())
                putExtra(EvaluationServiceFragment.orderIdKey(), orderId)
                putExtra(EvaluationServiceFragment.serviceNameKey(), serviceName)
                putExtra(EvaluationServiceFragment.shootDateKey(), date)
            }
            activity.startActivity(intent)
        }

        /**
         * This key holds the screen type for every launcher. An intent without it reaches the else
         * branch of getFragment and opens the booking screen.
         */
        fun getFragmentTypeKey(): String {
            return FRAGMENT_TYPE_KEY
        }

        fun getBookType(): String {
            return BOOK_TYPE
        }

        fun getBookResultType(): String {
            return BOOK_RESULT_TYPE
        }

        fun getEvaluationServiceType(): String {
            return EVALUATION_SERVICE_TYPE
        }

        fun getViewOrderType(): String {
            return VIEW_ORDER_TYPE
        }

        fun getViewServiceType(): String {
            return VIEW_SERVICE_TYPE
        }

        /**
         * The order id is stored under ViewOrderFragment.orderIdKey. If that extra is absent when
         * read back, getFragment substitutes an empty string.
         */
        fun startViewOrder(activity: Activity, orderId: String) {
            val intent = Intent(activity, ShowActivity::class.java).apply {
                putExtra(getFragmentTypeKey(), getViewOrderType())
                putExtra(ViewOrderFragment.orderIdKey, orderId)
            }
            activity.startActivity(intent)
        }

        fun startViewService(activity: Activity, orderId: String) {
            val intent = Intent(activity, ShowActivity::class.java).apply {
                putExtra(getFragmentTypeKey(), getViewServiceType())
                putExtra(ViewServiceFragment.orderIdKey, orderId)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Only onCreate assigns this field; onBackPressed looks the current fragment up again instead
     * of reading it.
     */
    private var fragment: Fragment? = null

    /**
     * Each touch is first reported to the gesture instrumentation, and then the normal dispatch
     * result is returned unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show)
        // After the activity is recreated, for example on rotation, the fragment manager has
        // already restored the fragment in fl_main. Adding a new one only when this lookup is null
        // avoids a second instance built from the intent that would discard the restored state.
        fragment = supportFragmentManager.findFragmentById(R.id.fl_main)
        if (fragment == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_main, getFragment())
                .commit()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Builds the fragment for the type passed in the intent; unknown types fall back to booking.
    fun getFragment(): Fragment {
        // The intent's type string picks the screen. For example, "view_order" with no order id
        // extra gives ViewOrderFragment.newInstance(""). The book, evaluation and view-service
        // branches pass their extras through as read, so they may be null.
        return when (intent.getStringExtra(getFragmentTypeKey())) {
            getBookType() -> BookOrderFragment.newInstance(intent.getParcelableExtra<ShootInfo>(BookOrderFragment.getShootInfoKey()))
            getBookResultType() -> BookResultFragment.createInstance()
            getViewOrderType() -> ViewOrderFragment.newInstance(intent.getStringExtra(ViewOrderFragment.orderIdKey) ?: "")
            getEvaluationServiceType() -> EvaluationServiceFragment.newInstance(intent.getStringExtra(EvaluationServiceFragment.serviceNameKey()), intent.getStringExtra(EvaluationServiceFragment.shootDateKey()), intent.getStringExtra(EvaluationServiceFragment.orderIdKey()))
            getViewServiceType() -> ViewServiceFragment.newInstance(intent.getStringExtra(ViewServiceFragment.orderIdKey))
            else -> BookOrderFragment.newInstance(intent.getParcelableExtra<ShootInfo>(BookOrderFragment.getShootInfoKey()))
        }
    }

    override fun onBackPressed() {
        // The fragment currently in the container decides the back behaviour. BookResultFragment,
        // or any other type, matches no branch and goes straight to the default back handling.
        when (val fragment = supportFragmentManager.findFragmentById(R.id.fl_main)) {
            is BookOrderFragment -> {
                // The page event is logged and exit is handed to the fragment. The return then
                // skips super, so the activity stays open until the fragment acts.
                AnalyticsHelper.logPageEvent("22533")
                fragment.handleExit()
                return
            }
            is ViewOrderFragment -> {
                // This only logs the event, then falls through to super.onBackPressed for the
                // normal back behaviour.
                AnalyticsHelper.logPageEvent("22539")
            }
            is EvaluationServiceFragment -> {
                // Like the booking screen, the back press is consumed here, and confirmExit
                // decides whether the activity actually closes.
                AnalyticsHelper.logPageEvent("22549")
                fragment.confirmExit()
                return
            }
            is ViewServiceFragment -> {
                AnalyticsHelper.logPageEvent("22553")
            }
        }
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key code is recorded before normal handling, and the super result is returned
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // The begin and end instrumentation calls bracket the super call. onResume and onStart
        // follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Unlike the other lifecycle hooks, stop is recorded with a single call made before super.
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
