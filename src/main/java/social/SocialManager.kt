/*
 * Stores the config and lets each provider initialize its SDK; findListener then looks providers
 * up by interface. initialize must run first, or reading socialConfig throws.
 */
package social

import android.app.Application

object SocialManager {
  lateinit var socialConfig: SocialConfig

  /**
   * 查找实现了 [targetClass] 接口的回调
   */
  fun <T> findListener(targetClass: Class<T>): T {
    socialConfig.callbacks?.find {
      // Checks only interfaces declared directly on the provider's class, not on its superclasses;
      // the first match wins.
      it.javaClass.interfaces.any { inte ->
        inte.toString() == targetClass.toString()
      }
    }?.also {
      return it as T
    }
    throw NullPointerException("Target Listener not found::$targetClass")
  }

  fun initialize(application: Application, socialConfig: SocialConfig) {
    this.socialConfig = socialConfig
    this.socialConfig.callbacks?.forEach {
      it.initSdk(application, socialConfig)
    }

  }
}
