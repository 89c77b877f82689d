/*
 * Holds the option lists for the message filter: handlers, inquiry labels, sources, countries and
 * continents. It parcels them as five typed lists in a fixed order. Any list may be null.
 */
package com.britevik.suppliers.module.message.filter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 *
 * 询盘筛选条件集合
 */

public class MessageConditions implements Parcelable {

    public ArrayList<MessageHandler> handlerList;
    public ArrayList<Item> inquiryLabelList;
    public ArrayList<Item> sourceList;
    public ArrayList<MessageCountry> countryList;
    public ArrayList<MessageContinent> continentList;


    public MessageConditions() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null marker for a null list, and createTypedArrayList returns
        // null for that marker, so null lists stay null.
        dest.writeTypedList(this.handlerList);
        dest.writeTypedList(this.inquiryLabelList);
        dest.writeTypedList(this.sourceList);
        dest.writeTypedList(this.countryList);
        dest.writeTypedList(this.continentList);
    }

    protected MessageConditions(Parcel in) {
        this.handlerList = in.createTypedArrayList(MessageHandler.CREATOR);
        // Labels and sources both hold Item, so only their position in the parcel tells them
        // apart; keep this order matched to writeToParcel.
        this.inquiryLabelList = in.createTypedArrayList(Item.CREATOR);
        this.sourceList = in.createTypedArrayList(Item.CREATOR);
        this.countryList = in.createTypedArrayList(MessageCountry.CREATOR);
        this.continentList = in.createTypedArrayList(MessageContinent.CREATOR);
    }

    public static final Creator<MessageConditions> CREATOR = new Creator<MessageConditions>() {
        @Override
        public MessageConditions createFromParcel(Parcel source) {
            return new MessageConditions(source);
        }

        @Override
        public MessageConditions[] newArray(int size) {
            return new MessageConditions[size];
        }
    };
}
