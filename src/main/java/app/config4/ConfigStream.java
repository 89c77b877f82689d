/*
 * Opens an InputStream lazily: getStream calls the subclass's openStream on first use and caches
 * it, and closeStream hands that cached stream to b_2.a.
 */
package app.config4;

import android.content.Context;

import java.io.InputStream;

@Deprecated
public abstract class ConfigStream {
    private final Context context;

    private InputStream inputStream;

    public ConfigStream(Context context) {
        this.context = context;
    }

    public final void closeStream() {
        com.huawei.agconnect.config.impl.b_2.a(inputStream);
    }

    public InputStream getStream() {
        // A null from openStream is not cached, so the next call tries to open again.
        if (inputStream == null) {
            inputStream = openStream(context);
        }
        return inputStream;
    }

    public abstract InputStream openStream(Context context);
}
