package cn.pelmelix.impl;

import android.content.Context;

/** A link (URL text) in a robot answer was tapped. */
public interface LinkActionHandler {
    void handle(Context context, String text);
}
