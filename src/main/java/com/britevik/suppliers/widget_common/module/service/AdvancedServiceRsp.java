/*
 * Wraps an AdvancedServiceContent payload in a BaseResponse so that it can also be passed as a
 * Parcelable. writeToParcel writes only content, so nothing inherited from BaseResponse is written
 * by it. The Parcel constructor reads content back using that class's class loader.
 */
package com.britevik.suppliers.widget_common.module.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * 服务中心数据
 */
public class AdvancedServiceRsp extends BaseResponse implements Parcelable {

    public AdvancedServiceContent content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.content, flags);
    }

    public AdvancedServiceRsp() {
    }

    protected AdvancedServiceRsp(Parcel in) {
        this.content = in.readParcelable(AdvancedServiceContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<AdvancedServiceRsp> CREATOR = new Parcelable.Creator<AdvancedServiceRsp>() {
        @Override
        public AdvancedServiceRsp createFromParcel(Parcel source) {
            return new AdvancedServiceRsp(source);
        }

        @Override
        public AdvancedServiceRsp[] newArray(int size) {
            return new AdvancedServiceRsp[size];
        }
    };
}
