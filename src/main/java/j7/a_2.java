/*
 * Keeps one instance per package name in a static map guarded by a lock: getInstanceForPackage
 * creates an e for an unseen package and returns the cached one afterwards, while getInstance
 * prefers the application context and uses its package name. Subclasses accept config sources,
 * streams, a credential and options.
 */
package j7;

import android.content.Context;

import app.config4.ConfigStream;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public abstract class a_2 implements com.huawei.agconnect.e {
    private static final Map<String, a_2> instances = new HashMap<String, a_2>();
    private static final Object lock = new Object();

    public static a_2 getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context rc = context;
        if (applicationContext != null) {
            rc = applicationContext;
        }
        return getInstanceForPackage(rc, rc.getPackageName());
    }

    public static a_2 getInstanceForPackage(Context context, String packageName) {
        synchronized(lock) {
            a_2 instance = instances.get(packageName);
            if (instance == null) {
                // The context from the first call for a package is the one kept; later calls for
                // that package get this instance whatever context they pass.
                instance = new com.huawei.agconnect.config.impl.e(context, packageName);
                instances.put(packageName, instance);
            }
            return instance;
        }
    }

    public abstract void addConfigSource(ConfigStream configStream);

    public abstract void loadConfigStream(InputStream inputStream);

    public abstract void setCredential(com.huawei.agconnect.b_2 credential);

    public abstract void setOption(String key, String value);
}
