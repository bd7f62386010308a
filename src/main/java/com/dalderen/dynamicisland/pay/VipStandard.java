/*
 * Holds three fee values and implements Parcelable so they can be passed between Android
 * components in a Bundle or Intent.
 */
package com.dalderen.dynamicisland.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class VipStandard implements Parcelable  {
   /**
    * The fees are kept as strings, in the form they are received, and are not parsed as numbers.
    */
   private String totalfee;
   private String yeartotalfee;
   private String sviptotalfee;


    public String getTotalfee() {
        return totalfee;
    }

    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }

    public String getYeartotalfee() {
        return yeartotalfee;
    }

    public void setYeartotalfee(String yeartotalfee) {
        this.yeartotalfee = yeartotalfee;
    }

    public String getSviptotalfee() {
        return sviptotalfee;
    }

    public void setSviptotalfee(String sviptotalfee) {
        this.sviptotalfee = sviptotalfee;
    }

    @Override
    public String toString() {
        return "VipStandard{" +
                "totalfee='" + totalfee + '\'' +
                ", yeartotalfee='" + yeartotalfee + '\'' +
                ", sviptotalfee='" + sviptotalfee + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or the fields would
        // be swapped on arrival.
        dest.writeString(this.totalfee);
        dest.writeString(this.yeartotalfee);
        dest.writeString(this.sviptotalfee);
    }

    public VipStandard() {
    }

    protected VipStandard(Parcel in) {
        this.totalfee = in.readString();
        this.yeartotalfee = in.readString();
        this.sviptotalfee = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<VipStandard> CREATOR = new Creator<VipStandard>() {
        @Override
        public VipStandard createFromParcel(Parcel source) {
            return new VipStandard(source);
        }

        @Override
        public VipStandard[] newArray(int size) {
            return new VipStandard[size];
        }
    };
}
