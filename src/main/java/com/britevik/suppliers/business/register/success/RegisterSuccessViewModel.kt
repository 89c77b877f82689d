/*
 * Holds the click listener that RegisterSuccessActivity assigns for its binding.
 */
package com.britevik.suppliers.business.register.success

import android.view.View
import androidx.lifecycle.ViewModel

class RegisterSuccessViewModel : ViewModel() {
    
    var clickListener: View.OnClickListener? = null
    
}
