// Stand-in for the chenenyu Router (com.chenenyu.router), which no registry serves: only the members the app calls.
package com.chenenyu.router;

import android.content.Context;

public interface IRouter {
    /** Opens the route; a path that no module registered opens nothing. */
    void go(Context context);
}
