// Stand-in for the chenenyu Router (com.chenenyu.router), which no registry serves: only the members the app calls.
package com.chenenyu.router;

import android.content.Context;

/** The app registers no chenenyu routes, so every path is unmatched and opens nothing. */
public class Router {
    public static IRouter build(final String path) {
        return new IRouter() {
            @Override
            public void go(Context context) {
            }
        };
    }
}
