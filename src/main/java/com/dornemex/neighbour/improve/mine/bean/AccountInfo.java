/*
 * Holds a user's identity and account details as plain getters and setters: ID card images,
 * number, address and expiry, name and profession fields, bank card, settlement account and linked
 * phone, plus an int certification status and an int account type. It implements Parcelable so it
 * can be passed between Android components. writeToParcel and the Parcel constructor must handle
 * all sixteen fields in the same order, and CREATOR is what Android uses to rebuild an instance.
 */
package com.dornemex.neighbour.improve.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {

    //身份证正面
    private String idfrontpic;
    //身份证反面
    private String idbackpic;
    //身份证号码
    private String idnumber;
    //身份证地址
    private String idaddress;
    //职业
    private String professiontype;
    private String personprofession;
    //姓名
    private String personname;
    //银行卡号
    private String bankNumber;
    //有效期
    private String idExpiryDate;
    //账户名称
    private String accountName;
    //结算账户号
    private String accountId;
    //银行名称
    private String bankName;
    //绑定手机号
    private String linkedPhone;
    //绑定银行的编号
    private String linkedBankCode;

    //实名认证状态
    private int certificateStatus;
    //账户身份
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public int getCertificateStatus() {
        return certificateStatus;
    }

    public void setCertificateStatus(int certificateStatus) {
        this.certificateStatus = certificateStatus;
    }

    public String getIdExpiryDate() {
        return idExpiryDate;
    }

    public void setIdExpiryDate(String idExpiryDate) {
        this.idExpiryDate = idExpiryDate;
    }

    public String getIdaddress() {
        return idaddress;
    }

    public void setIdaddress(String idaddress) {
        this.idaddress = idaddress;
    }

    public String getIdbackpic() {
        return idbackpic;
    }

    public void setIdbackpic(String idbackpic) {
        this.idbackpic = idbackpic;
    }

    public String getIdfrontpic() {
        return idfrontpic;
    }

    public void setIdfrontpic(String idfrontpic) {
        this.idfrontpic = idfrontpic;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public String getLinkedBankCode() {
        return linkedBankCode;
    }

    public void setLinkedBankCode(String linkedBankCode) {
        this.linkedBankCode = linkedBankCode;
    }

    public String getLinkedPhone() {
        return linkedPhone;
    }

    public void setLinkedPhone(String linkedPhone) {
        this.linkedPhone = linkedPhone;
    }

    public String getPersonname() {
        return personname;
    }

    public void setPersonname(String personname) {
        this.personname = personname;
    }

    public String getPersonprofession() {
        return personprofession;
    }

    public void setPersonprofession(String personprofession) {
        this.personprofession = personprofession;
    }

    public String getProfessiontype() {
        return professiontype;
    }

    public void setProfessiontype(String professiontype) {
        this.professiontype = professiontype;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flattened, which holds because every field is a
        // String or an int.
        return 0;
    }

    /**
     * Parcels carry no field names, so each value is recovered purely by its position; flags are
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints go first, then fourteen strings, an order unrelated to declaration order.
        // The Parcel constructor reads in exactly this sequence.
        dest.writeInt(this.certificateStatus);
        dest.writeInt(this.type);
        // Null strings are allowed, since Parcel.writeString records null and readString returns
        // it.
        dest.writeString(this.personname);
        dest.writeString(this.personprofession);
        dest.writeString(this.professiontype);
        dest.writeString(this.idnumber);
        dest.writeString(this.idaddress);
        dest.writeString(this.idbackpic);
        dest.writeString(this.idfrontpic);
        dest.writeString(this.idExpiryDate);
        dest.writeString(this.accountId);
        dest.writeString(this.accountName);
        dest.writeString(this.bankName);
        dest.writeString(this.bankNumber);
        dest.writeString(this.linkedBankCode);
        // A new field must be added at the same position here and in the constructor. A mismatch
        // shifts every later value, e.g. linkedPhone would be read into linkedBankCode.
        dest.writeString(this.linkedPhone);
    }

    /**
     * Leaves all strings null and both ints 0, for code that fills the object through setters.
     */
    public AccountInfo() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. It is protected, so outside
     * code goes through CREATOR.
     */
    protected AccountInfo(Parcel in) {
        // Reads match the writes one for one: the ints certificateStatus and type first, then the
        // strings from personname to linkedPhone.
        this.certificateStatus = in.readInt();
        this.type = in.readInt();
        this.personname = in.readString();
        this.personprofession = in.readString();
        this.professiontype = in.readString();
        this.idnumber = in.readString();
        this.idaddress = in.readString();
        this.idbackpic = in.readString();
        this.idfrontpic = in.readString();
        this.idExpiryDate = in.readString();
        this.accountId = in.readString();
        this.accountName = in.readString();
        this.bankName = in.readString();
        this.bankNumber = in.readString();
        this.linkedBankCode = in.readString();
        this.linkedPhone = in.readString();
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new AccountInfo[size];
        }
    };
}
