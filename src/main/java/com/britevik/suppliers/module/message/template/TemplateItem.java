/*
 * Template entry that can be passed between Android components as a Parcelable. writeToParcel
 * writes eight strings in a fixed order, and the Parcel constructor reads them back in that same
 * order. Both lists must change together, because reordering one would shift values into the wrong
 * fields. The is* helpers compare string flags against literals, so a null field gives false.
 */
package com.britevik.suppliers.module.message.template;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateItem implements Parcelable {
    
    public String title;
    
    public String author;
    
    public String price;
    
    public String payFlag;
    
    public String buyTime;
    
    public TemplateItem() {
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public boolean isFree() {
        // Only the exact string "0" counts as free, so a price of "0.00" or null gives false.
        return "0".equals(price);
    }
    
    public boolean isOrdered() {
        return "1".equals(payFlag);
    }
    
    public boolean isVip() {
        return "1".equals(authorType);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(price);
        dest.writeString(payFlag);
        dest.writeString(buyTime);
        dest.writeString(templateId);
        dest.writeString(content);
        dest.writeString(authorType);
    }
    
    public String templateId;
    
    public String content;
    
    public String authorType;
    
    protected TemplateItem(Parcel in) {
        title = in.readString();
        author = in.readString();
        price = in.readString();
        payFlag = in.readString();
        buyTime = in.readString();
        templateId = in.readString();
        content = in.readString();
        authorType = in.readString();
    }
    
    /**
     * Required by Parcelable. It rebuilds items through the protected Parcel constructor.
     */
    public static final Creator<TemplateItem> CREATOR = new Creator<TemplateItem>() {
        @Override
        public TemplateItem createFromParcel(Parcel in) {
            return new TemplateItem(in);
        }
        
        @Override
        public TemplateItem[] newArray(int size) {
            return new TemplateItem[size];
        }
    };
    
}
