/*
 * Describes one trade record: amount, transaction type, status, serial number, time string and
 * payment method. TradeRecordListAdapter reads the amount, type and time to fill a row. Parcelable
 * support lets a record be passed between Android components.
 */
package com.dornemex.neighbour.improve.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeRecordEntity implements Parcelable {

    //支付方式
    private int payType;
    /**
     * A double, which the adapter shows with two decimals, so 99.999 displays as 100.00.
     */
    private double tradeAmount;
    //0. 提现；2.支付；3.充值
    private int transType;
    //交易状态
    private int tradeStatus;
    //交易流水号
    private String tradeSeqNo;
    //交易时间
    private String tradeTime;

    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getTradeSeqNo() {
        return tradeSeqNo;
    }

    public void setTradeSeqNo(String tradeSeqNo) {
        this.tradeSeqNo = tradeSeqNo;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is tradeAmount, transType, tradeTime, tradeStatus, tradeSeqNo, payType.
        // payType is written last although it is declared first.
        dest.writeDouble(this.tradeAmount);
        dest.writeInt(this.transType);
        dest.writeString(this.tradeTime);
        dest.writeInt(this.tradeStatus);
        dest.writeString(this.tradeSeqNo);
        dest.writeInt(this.payType);
    }

    /**
     * Defaults are amount 0.0, all ints 0 and strings null. With transType 0 the adapter would
     * label the record as a withdrawal.
     */
    public TradeRecordEntity() {
    }

    /**
     * Reads in the same order as writeToParcel, with one typed read per field. Changing either
     * side alone shifts every later value.
     */
    protected TradeRecordEntity(Parcel in) {
        this.tradeAmount = in.readDouble();
        this.transType = in.readInt();
        this.tradeTime = in.readString();
        this.tradeStatus = in.readInt();
        this.tradeSeqNo = in.readString();
        this.payType = in.readInt();
    }

    public static final Parcelable.Creator<TradeRecordEntity> CREATOR = new Parcelable.Creator<TradeRecordEntity>() {
        @Override
        public TradeRecordEntity createFromParcel(Parcel source) {
            return new TradeRecordEntity(source);
        }

        @Override
        public TradeRecordEntity[] newArray(int size) {
            return new TradeRecordEntity[size];
        }
    };
}
