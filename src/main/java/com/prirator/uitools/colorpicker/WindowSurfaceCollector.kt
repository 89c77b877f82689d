/*
 * Lists the app's own visible windows that have a valid Surface, as snapshots ordered by
 * window-type rank, by reading private window-manager state through reflection. Lazy lookups find
 * the WindowManagerGlobal instance and its fields once. collectSnapshots pairs each entry of the
 * views list with the root at the same index and reads the root's surface and insets. Each window
 * is ranked by classifyWindowType and then sorted with LayerComparator. A failed lookup or any
 * exception during collection yields an empty list.
 */
package com.prirator.uitools.colorpicker

import android.graphics.Rect
import android.view.Surface
import android.view.View
import android.view.WindowManager
import java.lang.reflect.Field

object WindowSurfaceCollector {
    /**
     * Each lookup runs once per process, and a failed lookup caches null, so every later
     * collectSnapshots call returns empty.
     */
    private val windowManagerGlobalLazy: Lazy<Any?> = lazy { findWindowManagerGlobal() }
    private val windowManagerGlobal: Any?
        get() = windowManagerGlobalLazy.value

    private val viewsFieldLazy: Lazy<Field?> = lazy { findViewsField() }
    private val viewsField: Field?
        get() = viewsFieldLazy.value
    private val rootsFieldLazy: Lazy<Field?> = lazy { findRootsField() }
    private val rootsField: Field?
        get() = rootsFieldLazy.value
    private val surfaceFieldLazy: Lazy<Field?> = lazy { findSurfaceField() }
    private val surfaceField: Field?
        get() = surfaceFieldLazy.value
    private val surfaceInsetsFieldLazy: Lazy<Field?> = lazy { findSurfaceInsetsField() }
    private val surfaceInsetsField: Field?
        get() = surfaceInsetsFieldLazy.value

    /**
     * Ranks feed the sort: application types from FIRST_APPLICATION_WINDOW through 99 give 0
     * (TYPE_APPLICATION, 2, gives 0), sub-windows give 1 (TYPE_APPLICATION_PANEL, 1000, gives 1),
     * input method gives 3, overlay gives 4, and any other type gives 2.
     */
    private fun classifyWindowType(type: Int): Int = when (type) {
        in WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW..99 -> 0
        in WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW -> 1
        WindowManager.LayoutParams.TYPE_INPUT_METHOD,
        WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG -> 3

        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY -> 4
        else -> 2
    }

    /**
     * Any exception, such as a missing class or field, becomes null instead of propagating.
     */
    private fun findRootsField(): Field? {
        return runCatching {
            val clazz = Class.forName("android.view.WindowManagerGlobal")
            clazz.getDeclaredField("mRoots").apply { isAccessible = true }
        }.getOrNull()
    }

    private fun findSurfaceField(): Field? {
        return runCatching {
            val clazz = Class.forName("android.view.ViewRootImpl")
            clazz.getDeclaredField("mSurface").apply { isAccessible = true }
        }.getOrNull()
    }

    private fun findSurfaceInsetsField(): Field? {
        return runCatching {
            val clazz = Class.forName("android.view.ViewRootImpl")
            clazz.getDeclaredField("mSurfaceInsets").apply { isAccessible = true }
        }.getOrNull()
    }

    private fun findViewsField(): Field? {
        return runCatching {
            val clazz = Class.forName("android.view.WindowManagerGlobal")
            clazz.getDeclaredField("mViews").apply { isAccessible = true }
        }.getOrNull()
    }

    private fun findWindowManagerGlobal(): Any? {
        return runCatching {
            val clazz = Class.forName("android.view.WindowManagerGlobal")
            clazz.getMethod("getInstance").invoke(null)
        }.getOrNull()
    }

    /**
     * exclude is matched by identity, so only that exact root view is skipped.
     */
    fun collectSnapshots(exclude: View): List<WindowSurfaceSnapshot> {
        val wmGlobal = windowManagerGlobal ?: return emptyList()
        val views = viewsField ?: return emptyList()
        val roots = rootsField ?: return emptyList()
        val surfaceField = surfaceField ?: return emptyList()

        return runCatching {
            // Because runCatching is inline, this return exits collectSnapshots itself.
            val viewList = views.get(wmGlobal) as? List<*> ?: return emptyList()
            val rootList = roots.get(wmGlobal) as? List<*> ?: return emptyList()
            // mViews and mRoots are read as parallel lists sharing an index; taking the smaller
            // size keeps a length mismatch from indexing past either list.
            val size = minOf(viewList.size, rootList.size)
            val result = ArrayList<Pair<WindowSurfaceSnapshot, Int>>(size)

            for (i in 0 until size) {
                // An entry that is not a View throws here, and runCatching turns the whole call
                // into an empty list.
                val view = viewList[i] as View? ?: continue
                if (view === exclude) continue
                if (!view.isShown) continue
                val root = rootList[i] ?: continue

                val surface = surfaceField.get(root) as? Surface ?: continue
                if (!surface.isValid) continue

                val loc = IntArray(2)
                view.getLocationOnScreen(loc)

                // Without the insets field or a Rect value, both insets fall back to 0.
                val insets = surfaceInsetsField?.get(root) as? Rect
                val layoutParams = view.layoutParams as? WindowManager.LayoutParams
                // Views without WindowManager.LayoutParams count as TYPE_APPLICATION and get rank
                // 0.
                val type = layoutParams?.type ?: WindowManager.LayoutParams.TYPE_APPLICATION
                // Dim is read only when FLAG_DIM_BEHIND is set, and is clamped, so 1.5 becomes 1.
                val dim = if (layoutParams != null && (layoutParams.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    layoutParams.dimAmount.coerceIn(0f, 1f)
                } else 0f

                result += WindowSurfaceSnapshot(
                    view = view,
                    surface = surface,
                    screenX = loc[0],
                    screenY = loc[1],
                    width = view.width,
                    height = view.height,
                    surfaceInsetLeft = insets?.left ?: 0,
                    surfaceInsetTop = insets?.top ?: 0,
                    dimAmount = dim
                ) to classifyWindowType(type)
            }

            // sortWith is stable, so windows with equal rank keep their list order.
            if (result.size > 1) {
                result.sortWith(LayerComparator())
            }

            result.map { it.first }
        }.getOrDefault(emptyList())
    }

    /** 按窗口类型分级升序排列。 */
    private class LayerComparator : Comparator<Pair<WindowSurfaceSnapshot, Int>> {
        /**
         * Compares only the rank, so the snapshot contents never affect order.
         */
        override fun compare(
            o1: Pair<WindowSurfaceSnapshot, Int>,
            o2: Pair<WindowSurfaceSnapshot, Int>
        ): Int = compareValues(o1.second, o2.second)
    }
}
