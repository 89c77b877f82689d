/*
 * Holds the service-center payload and turns its separate lists into the mixed SupplierService
 * lists a screen shows. getSupplierServiceList merges active services, executed authentications
 * and completed upgrade orders, then sorts them newest first by time.
 * getNoActiveSupplierServiceList sorts the inactive services, then pushes upgrade orders, shooting
 * entries and the authentication service to the front by position. Only five fields go through the
 * parcel, so the executed list and displayUpgradeService are null in a copy rebuilt from one.
 */
package com.britevik.suppliers.widget_common.module.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdvancedServiceContent implements Parcelable {
    //高级服务列表
    public ArrayList<AdvancedService> advancedService;
    //是否拥有寻源宝认证服务
    public String hasAuthenticService;
    //寻源宝认证服务
    public AuthenticService authenticService;
    //已办理的认证服务
    public ArrayList<ExecutedAuthenticService> authenticServiceExcutedList;
    //免费服务未激活列表集合
    public ArrayList<AdvancedService> noActiveAdvancedServiceList;
    //时候可以继续申请认证
    public String applyingAuthenticAble;

    //采购贸易提升服务
    public DisplayUpgradeService displayUpgradeService;

    public List<SupplierService> getSupplierServiceList() {
        List<SupplierService> serviceList = new ArrayList<>();
        if (advancedService != null) {
            serviceList.addAll(advancedService);
        }
        if (authenticServiceExcutedList != null) {
            serviceList.addAll(authenticServiceExcutedList);
        }
        if(displayUpgradeService!=null && displayUpgradeService.getCompleteOrderList()!=null){
            // Completed orders go in at the front before sorting; because Collections.sort is
            // stable, they stay ahead of other entries that share the same time.
            serviceList.addAll(0,displayUpgradeService.getCompleteOrderList());
        }

        Collections.sort(serviceList, new Comparator<SupplierService>() {
            @Override
            public int compare(SupplierService o1, SupplierService o2) {
                // Descending order: for times 100 and 200 the difference is -100, so compare
                // returns 1 and the entry with time 200 is placed first.
                long l = o1.time() - o2.time();
                return l > 0 ? -1 : l < 0 ? 1 : 0;
            }
        });

        return serviceList;
    }

    public List<SupplierService> getNoActiveSupplierServiceList() {
        List<SupplierService> serviceList = new ArrayList<>();
        if (noActiveAdvancedServiceList != null) {
            serviceList.addAll(noActiveAdvancedServiceList);
        }

        Collections.sort(serviceList, new Comparator<SupplierService>() {
            @Override
            public int compare(SupplierService o1, SupplierService o2) {
                long l = o1.time() - o2.time();
                return l > 0 ? -1 : l < 0 ? 1 : 0;
            }
        });
        // Each add at index 0 pushes earlier insertions down, so the final order is authentication
        // service, dealing entry, booking entry, executing orders, then the sorted inactive
        // services; these front entries are placed by position, not by their time values.
        if(displayUpgradeService!=null){
            if(displayUpgradeService.getExcutingOrderList()!=null){
                serviceList.addAll(0,displayUpgradeService.getExcutingOrderList());
            }
            if(displayUpgradeService.getBookingFlag()){
                // The booking entry copies only the three contact fields from getPhotographInfo,
                // and it is still added with empty fields when that info is null.
                ShootInfo shootInfo = new ShootInfo();
                ShootInfo showInfo = displayUpgradeService.getPhotographInfo();
                if(showInfo != null){
                    shootInfo.contactName = showInfo.contactName;
                    shootInfo.contactMobile = showInfo.contactMobile;
                    shootInfo.photographAddress = showInfo.photographAddress;
                }
                serviceList.add(0,shootInfo);
            }
            if(displayUpgradeService.getDealingFlag()){
                ShootInfo shootInfo = new ShootInfo();
                shootInfo.dealingFlag = displayUpgradeService.getDealingFlag();
                serviceList.add(0,shootInfo);
            }
        }

        if (hasAuthenticService()) {
            serviceList.add(0, authenticService);
        }

        return serviceList;
    }


    public String getServiceTimeInterval() {
        // Only the first active service supplies the interval; an absent or empty list yields an
        // empty string.
        if (advancedService == null || advancedService.isEmpty()) return "";
        AdvancedService advancedService = this.advancedService.get(0);
        return advancedService.formatServiceTimeInterval();
    }

    public int serviceCount() {
        // Counts the authentication service as one, plus one for each active service; executed and
        // inactive entries are not counted. For example, a valid authentication service and three
        // active services give 4.
        int count = hasAuthenticService() ? 1 : 0;
        if (advancedService != null) {
            count += advancedService.size();
        }
        return count;
    }

    public boolean hasAuthenticService() {
        // Requires both the exact string "true" and a non-null object, so a flag of "TRUE" or a
        // missing object both yield false.
        return "true".equals(hasAuthenticService) && authenticService != null;
    }

    public boolean isEmpty() {
        return !hasAuthenticService() && (advancedService == null || advancedService.isEmpty()) && (noActiveAdvancedServiceList == null || noActiveAdvancedServiceList.isEmpty());
    }

    public void setApplyingAuthenticAble(String applyingAuthenticAble) {
        this.applyingAuthenticAble = applyingAuthenticAble;
    }

    public String getApplyingAuthenticAble() {
        return applyingAuthenticAble;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.advancedService);
        dest.writeString(this.hasAuthenticService);
        dest.writeParcelable(this.authenticService, flags);
        dest.writeTypedList(this.noActiveAdvancedServiceList);
        dest.writeString(this.applyingAuthenticAble);
    }

    public AdvancedServiceContent() {
    }

    protected AdvancedServiceContent(Parcel in) {
        this.advancedService = in.createTypedArrayList(AdvancedService.CREATOR);
        this.hasAuthenticService = in.readString();
        this.authenticService = in.readParcelable(AuthenticService.class.getClassLoader());
        this.noActiveAdvancedServiceList = in.createTypedArrayList(AdvancedService.CREATOR);
        this.applyingAuthenticAble = in.readString();
    }

    public static final Parcelable.Creator<AdvancedServiceContent> CREATOR = new Parcelable.Creator<AdvancedServiceContent>() {
        @Override
        public AdvancedServiceContent createFromParcel(Parcel source) {
            return new AdvancedServiceContent(source);
        }

        @Override
        public AdvancedServiceContent[] newArray(int size) {
            return new AdvancedServiceContent[size];
        }
    };
}
