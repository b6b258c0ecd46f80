/*
 * Holds one bound bank card's details through getters and setters: logo, colour, bank name, card
 * number, account name, id, phone and linked bank code as strings, plus an int certification
 * status. It implements Parcelable. writeToParcel and the Parcel constructor handle the nine
 * fields in one fixed order, and CREATOR rebuilds instances. MyBankInfoOuter wraps one of these.
 */
package com.dornemex.neighbour.improve.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyBankInfo implements Parcelable {

    //绑定银行的logo
    private String bankLogo;
    //账户名称
    private String accountName;
    private String bankColor;
    private String bankName;
    //银行卡号
    private String bankNo;
    //实名认证状态
    private int certificateStatus;
    private String id;
    private String phone;
    private String linkedBankCode;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankColor() {
        return bankColor;
    }

    public void setBankColor(String bankColor) {
        this.bankColor = bankColor;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public int getCertificateStatus() {
        return certificateStatus;
    }

    public void setCertificateStatus(int certificateStatus) {
        this.certificateStatus = certificateStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLinkedBankCode() {
        return linkedBankCode;
    }

    public void setLinkedBankCode(String linkedBankCode) {
        this.linkedBankCode = linkedBankCode;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so the contents mask is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is accountName, bankColor, bankLogo, bankName, bankNo, then the int
        // certificateStatus sixth, then id, phone and linkedBankCode. It differs from declaration
        // order.
        dest.writeString(this.accountName);
        dest.writeString(this.bankColor);
        dest.writeString(this.bankLogo);
        dest.writeString(this.bankName);
        dest.writeString(this.bankNo);
        // The int sits between strings, so the constructor must call readInt at exactly the sixth
        // read, or every later field shifts.
        dest.writeInt(this.certificateStatus);
        dest.writeString(this.id);
        dest.writeString(this.phone);
        dest.writeString(this.linkedBankCode);
    }

    /**
     * Leaves the strings null and certificateStatus 0 until the setters fill them.
     */
    public MyBankInfo() {
    }

    /**
     * Mirrors writeToParcel read for read. It is protected, so callers rebuild instances through
     * CREATOR.
     */
    protected MyBankInfo(Parcel in) {
        this.accountName = in.readString();
        this.bankColor = in.readString();
        this.bankLogo = in.readString();
        this.bankName = in.readString();
        this.bankNo = in.readString();
        this.certificateStatus = in.readInt();
        this.id = in.readString();
        this.phone = in.readString();
        this.linkedBankCode = in.readString();
    }

    /**
     * Must stay a public static field named CREATOR, because Android finds it by reflection when
     * unparcelling.
     */
    public static final Parcelable.Creator<MyBankInfo> CREATOR = new Parcelable.Creator<MyBankInfo>() {
        @Override
        public MyBankInfo createFromParcel(Parcel source) {
            return new MyBankInfo(source);
        }

        @Override
        public MyBankInfo[] newArray(int size) {
            return new MyBankInfo[size];
        }
    };
}
