/*
 * Holds social SDK credentials and a list of SocialSdkProvider instances, built through the nested
 * Builder whose setters each return the same builder for chaining. build() copies the builder's
 * values into read-only properties. The callbacks property holds a reference to the builder's own
 * list, so addCallback calls made after build() still change the built config.
 */
package social

import app.social.SocialSdkProvider

class SocialConfig private constructor(builder: Builder) {
  val facebookAppId: String?
  val twitterKey: String?
  val twitterSecret: String?
  val weChatAppId: String?
  val qqAppId: String?
  val callbacks: ArrayList<SocialSdkProvider>?

  init {
    facebookAppId = builder.facebookAppId
    twitterKey = builder.twitterKey
    twitterSecret = builder.twitterSecret
    weChatAppId = builder.weChatAppId
    qqAppId = builder.qqAppId
    callbacks = builder.callbacks
  }

  class Builder {
    var facebookAppId: String? = null
    var twitterKey: String? = null
    var twitterSecret: String? = null
    var weChatAppId: String? = null
    var qqAppId: String? = null
    /**
     * Starts as an empty list so addCallback works without setup; if it is set to null,
     * addCallback silently drops callbacks.
     */
    var callbacks: ArrayList<SocialSdkProvider>? = ArrayList()

    fun withFacebookAppId(facebookAppId: String?): Builder {
      this.facebookAppId = facebookAppId
      return this
    }

    fun withTwitterKey(twitterKey: String?): Builder {
      this.twitterKey = twitterKey
      return this
    }

    fun withTwitterSecret(twitterSecret: String?): Builder {
      this.twitterSecret = twitterSecret
      return this
    }

    fun withWeChatAppId(weChatAppId: String?): Builder {
      this.weChatAppId = weChatAppId
      return this
    }

    fun withQqAppId(qqAppId: String?): Builder {
      this.qqAppId = qqAppId
      return this
    }

    fun addCallback(callback: SocialSdkProvider): Builder {
      callbacks?.add(callback)
      return this
    }

    fun build(): SocialConfig = SocialConfig(this)
  }
}
