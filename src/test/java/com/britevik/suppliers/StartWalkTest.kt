package com.britevik.suppliers

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AbsListView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import com.britevik.suppliers.business.guide.GuideActivity
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.prirator.frame.common.manager.MmkvStore
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The way in from the start on a 360x740 dp phone, by a finger's taps on the window on top (a dialog over its screen):
 * the privacy dialog's Agree, the guide's Get started, the login (account, password, the agreement tick, Log in) and the
 * four home tabs. Each screen's controls (views with a click listener, outside side-scrolling lists and pagers) have a
 * size and lie in the window, and each tap gives its result, which a covered control would not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartWalkTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var screen: Activity? = null

    @After fun loggedOut() {
        waitForAnswers()   // the screens' requests answered: none runs on after the test
        LoginUserInfoManager.getInstance().clearUser()
        listOf("isFirst", "guideVersion", "agree_version").forEach { MmkvStore.remove(it) }
    }

    /** The window on top: a dialog over the activities, the latest activity over the one that started it. */
    private fun top(): View = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown && "Toast" !in it.javaClass.name }
        .sortedBy { (it.layoutParams as WindowManager.LayoutParams).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION }.last()

    @Suppress("UNCHECKED_CAST")
    private fun show(intent: Intent) = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent)
        .setup().visible().get().also { screen = it }

    /** Shows each activity the app started, as the phone does; true once [cls] is the one shown. */
    private fun opens(cls: Class<out Activity>) = waitUntil {
        generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component != null }.forEach { show(it) }
        cls.isInstance(screen)
    }

    private fun name(v: View) = runCatching { "@" + v.resources.getResourceEntryName(v.id) }.getOrDefault(v.javaClass.simpleName)

    /** Whether [v] lies in a view of [kinds] or in one that scrolls sideways (a pager, a tab strip). */
    private fun inside(v: View, vararg kinds: Class<*>) = generateSequence(v.parent as? View) { it.parent as? View }
        .any { p -> kinds.any { it.isInstance(p) } || "Pager" in p.javaClass.name || p.canScrollHorizontally(1) || p.canScrollHorizontally(-1) }

    /** Fails when [v] has no size or leaves the window (only its sides count inside a view that scrolls down). */
    private fun placed(v: View, where: String) {
        val root = v.rootView
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val down = inside(v, ScrollView::class.java, NestedScrollView::class.java)
        if (v.width == 0 || v.height == 0 || at[0] < 0 || at[0] + v.width > root.width || !down && (at[1] < 0 || at[1] + v.height > root.height))
            fail("$where: ${name(v)} is ${v.width}x${v.height} px at ${at[0]},${at[1]} in a ${root.width}x${root.height} px window")
    }

    /** Each shown control of the window on top, outside side-scrolling lists and pagers, has a size and lies in the window. */
    private fun audit(where: String, v: View = top()) {
        if (!v.isShown || v !== v.rootView && inside(v, AbsListView::class.java, RecyclerView::class.java, HorizontalScrollView::class.java)) return
        if (v.isClickable && v.hasOnClickListeners()) placed(v, where)
        if (v is ViewGroup) for (i in 0 until v.childCount) audit(where, v.getChildAt(i))
    }

    /** A finger's tap at the centre of [v]: down and up on the window on top, which a covered or off-screen view misses. */
    private fun tap(v: View, where: String) {
        placed(v, where)
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            MotionEvent.obtain(t, t + 50, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0).also { top().dispatchTouchEvent(it) }.recycle()
        shadowOf(Looper.getMainLooper()).idle()   // the click runs from the main looper after the finger leaves
    }

    @Test fun fromTheStartEachControlIsReachedByTouch() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Start.host(app)
        show(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue("the privacy dialog shows", waitUntil { top() !== screen!!.window.decorView })
        audit("privacy dialog")
        tap(top().findViewById(R.id.agree), "privacy dialog")
        assertTrue("Agree closes the dialog and opens the guide", opens(GuideActivity::class.java) && top() === screen!!.window.decorView)
        audit("guide")
        tap(screen!!.findViewById(R.id.Rp0), "guide")
        assertTrue("Get started opens the login", opens(LoginActivity::class.java))
        audit("login")
        val login = screen!!
        for ((field, text) in listOf(R.id.n3 to "supplier01", R.id.HG to "Passw0rd1")) {
            val input = login.findViewById<EditText>(field)
            tap(input, "login")
            assertTrue("a tap on ${name(input)} puts the cursor there", input.isFocused)
            input.setText(text)
        }
        tap(login.findViewById(R.id.ls), "login")   // the tick's box: its row cE ticks it (the row's middle is the User Agreement link)
        assertTrue("the agreement tick is ticked", login.findViewById<View>(R.id.ls).getTag(R.id.Ud0) == true)
        tap(login.findViewById(R.id.n5), "login")
        assertTrue("Log in opens home", opens(HomeActivity::class.java))
        val home = screen as FragmentActivity
        for (tab in listOf(R.id.Sb, R.id.Ub, R.id.Tb, R.id.J90).map { home.findViewById<View>(it) }) {   // Discover shows first
            tap(tab, "home")
            val page = waitUntil { tab.isSelected && home.supportFragmentManager.findFragmentByTag("home_tab_${tab.id}")?.view?.isShown == true }
            assertTrue("the tab ${name(tab)} shows its page", page)
            waitForAnswers()
            audit("home tab ${name(tab)}")
        }
    }
}
