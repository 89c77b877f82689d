package com.britevik.suppliers.business.loading.privacyswitch

import com.networkbench.agent.impl.instrumentation.NBSWebViewClient

/**
 * Adds nothing of its own; every callback comes from NBSWebViewClient unchanged.
 */
internal class PrivacyWebViewClient : NBSWebViewClient()
