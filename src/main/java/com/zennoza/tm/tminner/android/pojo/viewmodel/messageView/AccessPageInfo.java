/*
 * Plain mutable bean describing the buyer's current page. Every field starts null and is set one
 * at a time, and no checks tie the fields together.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

/** The page a buyer is viewing (product, inquiry or exhibition hall), sent along with a chat message. */
public class AccessPageInfo {

    /**
     * Integer rather than int, so an unset equipment value is null, not 0; unboxing it into an int
     * would throw NullPointerException.
     */
    private Integer equipment;
    private String link;
    /**
     * The accessors for this field and for mInquiryUrl keep the lowercase m: getmLink and
     * setmLink, getmInquiryUrl and setmInquiryUrl.
     */
    private String mLink;
    private String inquiryUrl;
    private String mInquiryUrl;
    /**
     * The product id and name, inquiry id and name, and hall URL are independent strings; nothing
     * here requires any of them.
     */
    private String productId;
    private String productName;
    private String exhibitionHallUrl;
    private String inquiryId;
    private String inquiryName;
    /**
     * Also boxed, so null means not set.
     */
    private Integer accessPageEnterType;

    public Integer getEquipment() {
        return equipment;
    }

    public void setEquipment(Integer equipment) {
        this.equipment = equipment;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getmLink() {
        return mLink;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public String getInquiryUrl() {
        return inquiryUrl;
    }

    public void setInquiryUrl(String inquiryUrl) {
        this.inquiryUrl = inquiryUrl;
    }

    public String getmInquiryUrl() {
        return mInquiryUrl;
    }

    public void setmInquiryUrl(String mInquiryUrl) {
        this.mInquiryUrl = mInquiryUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExhibitionHallUrl() {
        return exhibitionHallUrl;
    }

    public void setExhibitionHallUrl(String exhibitionHallUrl) {
        this.exhibitionHallUrl = exhibitionHallUrl;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getInquiryName() {
        return inquiryName;
    }

    public void setInquiryName(String inquiryName) {
        this.inquiryName = inquiryName;
    }

    public Integer getAccessPageEnterType() {
        return accessPageEnterType;
    }

    public void setAccessPageEnterType(Integer accessPageEnterType) {
        this.accessPageEnterType = accessPageEnterType;
    }
}
