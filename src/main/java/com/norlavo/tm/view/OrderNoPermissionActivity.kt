/*
 * Shows a fixed layout and finishes itself when the back image Gg is tapped; it keeps no other
 * state.
 */
package com.norlavo.tm.view

import android.os.Bundle
import android.widget.ImageView
import com.norlavo.resources.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity

class OrderNoPermissionActivity : BaseCompatActivity() {
    lateinit var ivBack: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.P)
        ivBack = findViewById<ImageView>(R.id.Gg)

        ivBack.setOnClickListener {
           finish()
        }
    }




}
