/*
 * A GridLayoutManager with spanCount columns in the default vertical orientation, adding no
 * behaviour of its own.
 */
package cn.pelmelix.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** Grid of the photo picker. */
public class TMGridLayoutManager extends GridLayoutManager {

    public TMGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
