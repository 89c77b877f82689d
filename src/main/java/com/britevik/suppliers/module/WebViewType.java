package com.britevik.suppliers.module;

import android.text.TextUtils;

/**
 * Apply （0申请），
 * AboutUs（1 关于我们类），
 * Service （2opinbox常见问题，明日展汇常见问），
 * Discovery （3app发现相关模块），
 * AskBarRule （4问吧规则），
 * SuccessStory （5成功案例），
 * ShowUpgradeManual （6展示快速升级手册操作指南文件），
 * ShootConfirm （7拍照确认文件），
 * PhotoGuide （8拍照指南），
 * NewSuccessStory （9新版成功案例），
 * ConferenceEvaluation （10年度会议评价），
 * ConferenceEvaluationReview （11年度会议评价回顾），
 * Privacy （12 隐私声明），
 * License （13,关于界面（现UI改版） 协议），
 * CourseShare （14线上课程相关），
 * CustomerServiceChatUrl （15客服发送的消息），
 * UnKnow（未知-1）
 */

public enum WebViewType {
    UnKnow("-1"),
    Apply("0"),
    AboutUs("1"),
    Service("2"),
    Discovery("3"),
    AskBarRule("4"),
    SuccessStory("5"),
    ShowUpgradeManual("6"),
    ShootConfirm("7"),
    PhotoGuide("8"),
    NewSuccessStory("9"),
    ConferenceEvaluation("10"),
    ConferenceEvaluationReview("11"),
    Privacy("12"),
    License("13"),
    CourseShare("14"),
    CustomerServiceChatUrl("15"),
    /**
     * Codes 16 to 19 are not listed in the header comment.
     */
    TimeMachine("16"),
    Coupon("17"),
    Collection("18"),
    ThirdInfo("19");  //第三方SDK信息

    private String value;

    WebViewType(String value) {
        this.value = value;
    }

    public static String getValue(WebViewType webViewType) {
        return webViewType.value;
    }

    /**
     * Null, empty or unmatched codes give UnKnow. Matching is exact, so "07" does not find
     * ShootConfirm. Codes must stay unique because the first match wins.
     */
    public static WebViewType getValueByTag(String value) {
        if (TextUtils.isEmpty(value)) {
            return UnKnow;
        }
        WebViewType[] webViewTypes = WebViewType.values();
        for (WebViewType webViewType : webViewTypes) {
            if (webViewType.value.equals(value)) {
                return webViewType;
            }
        }
        return UnKnow;
    }

}
