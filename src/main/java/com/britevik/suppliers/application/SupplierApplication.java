package com.britevik.suppliers.application;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import app.App;
import app.config2.CommonConfig2;

import com.britevik.router.AppRoutes;
import com.britevik.suppliers.components.router.H5LaunchRouter;
import com.britevik.suppliers.components.router.NativeRouter;
import com.britevik.suppliers.widget_common.router.WidgetRouter;
import app.drateto.WebViewRouteHandler;
import com.britevik.suppliers.components.TmLoginHelper;
import com.britevik.suppliers.manager.AccountAnomalyManager;
import com.prirator.britevik.httpclient.MicHttpClientHelper;
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper;
import com.britevik.suppliers.module.LanguageType;
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager;
import com.britevik.suppliers.widget_common.manager.MmkvStore;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Locale;

@NBSInstrumented
public class SupplierApplication extends App {

    /**
     * Sets the CHN language and the China locale on every start, whatever the device locale.
     */
    private void setChineseLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        CommonConfig2.setLanguage(LanguageType.CHN.toString());
        configuration.setLocale(Locale.CHINA);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext, before any further setup runs.
        MultiDex.install(this);
        // The locale is applied to the base context's resources.
        setChineseLocale(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        // Cleared before super.onCreate, so any handler that super.onCreate installs stays in
        // place.
        Thread.setDefaultUncaughtExceptionHandler(null);
        super.onCreate();
        // The app's own interceptors (user agent, AB switch, data preview) on every client the request centers build.
        FMFHttpClientConfigHelper.getClientInitBuilder().addInterceptors(MicHttpClientHelper.getMicDefaultInterceptors());
        // Expired session, locked or paused account (AccountAnomalyReceiver): re-login or the login screen.
        MicHttpClientHelper.INSTANCE.setAccountAnomalyListener(AccountAnomalyManager.getInstance());
        // The app's key-value store behind the Mmkv*Delegate settings (privacy agreement, tips, flags).
        MmkvStore.init(this);
        // LoginUserInfoManager calls the AccountService as soon as a saved user is loaded.
        ExpandListenerManager.INSTANCE.register(new TmLoginHelper());
        // The string router (Router.getInstance() throws until it is started) and its screens.
        AppRoutes.init(this);
        // WidgetRouter's handlers: supplier:// screens, micsupplier:// H5 launches, in-app web pages.
        WidgetRouter.addListener(new NativeRouter());
        WidgetRouter.addListener(new H5LaunchRouter());
        WidgetRouter.addListener(new WebViewRouteHandler());
        // Analytics, push and socket start once the privacy agreement is given (AppLifecycleCallbacks).
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        registerActivityLifecycleCallbacks(new GlobalEventHandler());
        StrictModeMonitor.INSTANCE.install(this);
        DevToolsInitializer.init(this);
        NBSAppInstrumentation.applicationCreateEndIns();
    }
}
