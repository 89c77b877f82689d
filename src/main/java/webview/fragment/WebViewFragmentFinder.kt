/*
 * Maps a WebView back to the MicWebViewFragment hosting it by a depth-first search of the
 * activity's fragment tree, and from there to a TransitionWebViewFragment parent. The result is
 * null when the WebView's context is not itself a FragmentActivity.
 */
package webview.fragment

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.prirator.britevik.webview.MicWebViewFragment
import com.prirator.britevik.webview.transition.TransitionWebViewFragment

object WebViewFragmentFinder {

  /**
   * 递归遍历 FragmentManager 的 Fragment 树，查找包含指定 WebView 的 MicWebViewFragment
   */
  private fun findFragmentByWebView(fragmentManager: FragmentManager, targetWebView: WebView): MicWebViewFragment? {
    // Each fragment is checked before its children, so the first match in depth-first order is
    // returned.
    fragmentManager.fragments.forEach { fragment ->
      if (fragment is MicWebViewFragment && fragment.componentsFragment.getWebView() == targetWebView) {
        return fragment
      }
      val notAttachedFragmentManager = fragment.childFragmentManager
      findFragmentByWebView(notAttachedFragmentManager, targetWebView)?.let {
        return it
      }
    }
    return null
  }

  /**
   * 获取 WebView 对应的 MicWebViewFragment
   */
  fun findWebViewFragment(webView: WebView): MicWebViewFragment? {
    val activity = webView.context as? FragmentActivity ?: return null
    val fragmentManager = activity.supportFragmentManager
    return findFragmentByWebView(fragmentManager, webView)
  }
  /**
   * 获取 WebView 对应的 TransitionWebViewFragment
   */
  fun findTransitionFragment(webView: WebView): TransitionWebViewFragment? {
    // Null when no fragment is found or its parent is not a TransitionWebViewFragment.
    return findWebViewFragment(webView)?.parentFragment as? TransitionWebViewFragment ?: return null
  }
}
