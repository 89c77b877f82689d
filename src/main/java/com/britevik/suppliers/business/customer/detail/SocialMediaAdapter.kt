/*
 * Shows each SocialMedia entry in item_social_media, setting only its icon. The icon comes from
 * matching the entry's service string against ServiceType values. Unmatched services get the Other
 * icon.
 */
package com.britevik.suppliers.business.customer.detail

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.message.fm.SocialMedia

class SocialMediaAdapter (var datas: List<SocialMedia>) : BaseQuickAdapter<SocialMedia, BaseViewHolder> (R.layout.item_social_media, datas) {

    // 按服务名（忽略大小写）查找图标，找不到时用 Other
    private fun getIconRes(type: String?): Int {
        // A linear scan in declaration order that returns the first value equal to type, ignoring
        // case; example: "LINKEDIN" matches "linkedIn" and gets its drawable.
        for (serviceType in ServiceType.values()) {
            // A null type compares unequal to every non-null value, so it falls through to Other
            // instead of throwing.
            if (type.equals(serviceType.value, true)) {
                return serviceType.iconRes
            }
        }
        // "other" itself also maps here, so unknown and explicit other share an icon.
        return ServiceType.Other.iconRes
    }

    override fun convert(helper: BaseViewHolder, item: SocialMedia) {
        helper.getView<ImageView> (R.id.iv_social_media).setImageResource(getIconRes(item.service))
    }


    /**
     * Because matching ignores case, the camel case in value does not matter, but two entries
     * whose values differ only in case would make the later one unreachable.
     */
    enum class ServiceType (var value: String, var iconRes: Int) {
        Aboutme ("aboutme", R.drawable.drawableRefAboutme),
        AngelList ("angelList", R.drawable.drawableRefAngelList),
        CrunchBase ("crunchBase", R.drawable.drawableRefCrunchBase),
        DingDing ("dingDing", R.drawable.drawableRefDingDing),
        Facebook ("facebook", R.drawable.drawableRefFacebook),
        Flickr ("flickr", R.drawable.drawableRefFlickr),
        Foursquare ("foursquare", R.drawable.drawableRefFoursquare),
        Gravatar ("gravatar", R.drawable.drawableRefGravatar),
        Instagram ("instagram", R.drawable.drawableRefInstagram),
        Klout ("klout", R.drawable.drawableRefKlout),
        LinkedIn ("linkedIn", R.drawable.drawableRefLinkedIn),
        Owler ("owler", R.drawable.drawableRefOwler),
        Picasa ("picasa", R.drawable.drawableRefPicasa),
        Pinterest ("pinterest", R.drawable.drawableRefPinterest),
        QQ ("qq", R.drawable.drawableRefQQ),
        Quora ("quora", R.drawable.drawableRefQuora),
        Reddit ("reddit", R.drawable.drawableRefReddit),
        Skype ("skype", R.drawable.drawableRefSkype),
        Telegram ("telegram", R.drawable.drawableRefTelegram),
        Twitter ("twitter", R.drawable.drawableRefTwitter),
        Viber ("viber", R.drawable.drawableRefViber),
        Vimeo ("vimeo", R.drawable.drawableRefVimeo),
        WangWang ("wangWang", R.drawable.drawableRefWangWang),
        WeChat ("weChat", R.drawable.drawableRefWeChat),
        WhatsApp ("whatsApp", R.drawable.drawableRefWhatsApp),
        YouTube ("youTube", R.drawable.drawableRefYouTube),
        Zalo ("zalo", R.drawable.drawableRefZalo),
        Other ("other", R.drawable.drawableRefOther)
    }
}
