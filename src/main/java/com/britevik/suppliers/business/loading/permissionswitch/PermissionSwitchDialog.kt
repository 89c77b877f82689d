/*
 * Shows a non-cancelable, centered dialog with two toggles, one for storage and one for
 * phone-state permissions, whose starting states come from MmkvStore flags. Each toggle keeps its
 * on/off state as a Boolean in its view tag, and the click handlers flip that tag together with
 * the background and the icon. Confirm saves both choices back to MmkvStore and passes the
 * selected permissions to the listener given through setPermissionListener, while cancel reports a
 * denial instead. Either button then records that the prompt was shown and dismisses the dialog.
 */
package com.britevik.suppliers.business.loading.permissionswitch

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.prirator.frame.common.manager.MmkvStore
import com.britevik.suppliers.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import app.permission2.PermissionCallback

@NBSInstrumented
class PermissionSwitchDialog : DialogFragment() {

    /**
     * Each view is looked up lazily from the fragment's root view, so none may be read before
     * onCreateView has returned a view. With no root view, the cast of null to a non-null type
     * throws.
     */
    private val storageSwitch: ConstraintLayout by lazy { view?.findViewById<View>(R.id.r5) as ConstraintLayout }
    private val storageIcon: ImageView by lazy { view?.findViewById<View>(R.id.s5) as ImageView }
    private val phoneSwitch: ConstraintLayout by lazy { view?.findViewById<View>(R.id.t5) as ConstraintLayout }
    private val phoneIcon: ImageView by lazy { view?.findViewById<View>(R.id.u5) as ImageView }
    private val cancelButton: TextView by lazy { view?.findViewById<View>(R.id.p5) as TextView }
    private val confirmButton: TextView by lazy { view?.findViewById<View>(R.id.T4) as TextView }

    /**
     * May stay null; confirm and cancel then still save their flags and dismiss, but no one is
     * notified.
     */
    private var listener: PermissionCallback? = null

    fun setPermissionListener(listener: PermissionCallback?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.yf)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.F4, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // The window exists only once the dialog has started, so its attributes are set here:
            // wrap content, centered, with the given animation style.
            dialog!!.window?.let { window ->
                val attributes = window.attributes
                attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.CENTER
                attributes.windowAnimations = R.style.N4
                window.attributes = attributes
                val dm = DisplayMetrics()
                //获取屏幕大小
                activity?.windowManager?.defaultDisplay?.getMetrics(dm)
                // Width is forced to 90 percent of the screen while height stays wrap content; for
                // example, a 1080 px wide display gives (1080 * 0.9).toInt() = 972 px.
                window.setLayout((dm.widthPixels * 0.9).toInt(), window.attributes.height)
                // The transparent window background lets the inflated layout's own background show
                // instead.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A flag that was never saved reads as true, so both toggles start switched on the first
        // time the dialog appears.
        if (MmkvStore.getBoolean("isHave_EXTERNAL_STORAGE", true)) {
            storageSwitch.tag = true
            storageSwitch.setBackgroundResource(R.drawable.R5)
            storageIcon.visibility = View.VISIBLE
        } else {
            storageSwitch.tag = false
            storageSwitch.setBackgroundResource(R.drawable.S5)
            storageIcon.visibility = View.GONE
        }
        if (MmkvStore.getBoolean("isHave_PHONE_STATE", true)) {
            phoneSwitch.tag = true
            phoneSwitch.setBackgroundResource(R.drawable.R5)
            phoneIcon.visibility = View.VISIBLE
        } else {
            phoneSwitch.tag = false
            phoneSwitch.setBackgroundResource(R.drawable.S5)
            phoneIcon.visibility = View.GONE
        }
        // Back presses and outside touches are blocked, so the dialog can only end through confirm
        // or cancel.
        isCancelable = false
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // The handler casts the tag, so the Boolean set above must be in place before any click.
        // The look is switched first, then the tag is inverted.
        storageSwitch.setOnClickListener {
            if (!(it.tag as Boolean)) {
                it.setBackgroundResource(R.drawable.R5)
                storageIcon.visibility = View.VISIBLE
            } else {
                it.setBackgroundResource(R.drawable.S5)
                storageIcon.visibility = View.GONE
            }
            it.tag = !(it.tag as Boolean)
        }
        phoneSwitch.setOnClickListener {
            if (!(it.tag as Boolean)) {
                it.setBackgroundResource(R.drawable.R5)
                phoneIcon.visibility = View.VISIBLE
            } else {
                it.setBackgroundResource(R.drawable.S5)
                phoneIcon.visibility = View.GONE
            }
            it.tag = !(it.tag as Boolean)
        }
        // Storage adds two permissions and phone adds one, so the array holds zero to three
        // entries. With both toggles off, an empty array is still passed on.
        confirmButton.setOnClickListener {
            val permissionList = ArrayList<String>()
            if (storageSwitch.tag as Boolean) { // 存储权限
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                MmkvStore.putBoolean("isHave_EXTERNAL_STORAGE", true)
            } else { // 不要权限的，暂且存储起来
                MmkvStore.putBoolean("isHave_EXTERNAL_STORAGE", false)
            }
            if (phoneSwitch.tag as Boolean) {   // 读取电话权限
                permissionList.add(Manifest.permission.READ_PHONE_STATE)
                MmkvStore.putBoolean("isHave_PHONE_STATE", true)
            } else { // 不要权限的，暂且存储起来
                MmkvStore.putBoolean("isHave_PHONE_STATE", false)
            }
            // Permissions are requested before the shown flag is stored and the dialog is
            // dismissed.
            requestPermissions(permissionList.toTypedArray())
            markPermissionShown()
            dismiss()
        }
        // Unlike confirm, cancel leaves the saved toggle flags as they were.
        cancelButton.setOnClickListener {
            listener?.onPermissionsDenied()
            markPermissionShown()
            dismiss()
        }
    }

    private fun requestPermissions(permissions: Array<String>) {
        listener?.requestPermissions(*permissions)
    }

    /**
     * Both buttons set isFirstShowPermission to false, whichever choice was made.
     */
    private fun markPermissionShown() {
        MmkvStore.putBoolean("isFirstShowPermission", false)
    }
}
