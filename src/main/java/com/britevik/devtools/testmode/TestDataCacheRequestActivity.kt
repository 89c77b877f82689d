/*
 * Shows the cached request messages in a vertical list with a back button and a title, using the
 * cache's contents at the moment the screen is built.
 */
package com.britevik.devtools.testmode

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.devtools.DevToolsBaseActivity
import com.britevik.devtools.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class TestDataCacheRequestActivity : DevToolsBaseActivity() {
    /**
     * These views are looked up on first use, so they must not be read before setContentView runs;
     * onCreate calls initView only after that.
     */
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.iv_back) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_cache_request) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_data_cache_request)
        initView()
    }

    /**
     * Enables the navigation bar in this screen's edge-to-edge setup; every other option keeps the
     * builder's default.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableNavBar(true)
            .build()
    }

    private fun initView() {
        // The back button behaves the same as the system back action.
        backButton.setOnClickListener { onBackPressed() }
        titleView.setText(R.string.cache_request_title)

        // Requests cached after this point do not appear until the screen is created again,
        // because the adapter is never told of later changes.
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Passes a copy taken under the cache's lock, so a request cached while this screen is open
        // does not change the list under the adapter.
        recyclerView.adapter = CacheRequestListAdapter(synchronized(RequestCache.messages) { ArrayList(RequestCache.messages) })
    }
}
