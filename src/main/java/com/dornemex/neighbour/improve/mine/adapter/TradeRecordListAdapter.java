/*
 * Binds TradeRecordEntity items into item_list_trade_record rows. convert forwards each row to
 * bindRecordItem, which formats the amount, picks a sign and a type label from transType, and
 * shows the trade time string as given.
 */
package com.dornemex.neighbour.improve.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.mine.bean.TradeRecordEntity;

import java.text.DecimalFormat;
import java.util.List;

public class TradeRecordListAdapter extends BaseQuickAdapter<TradeRecordEntity, BaseViewHolder> {

    public TradeRecordListAdapter(List data) {
        super(R.layout.item_list_trade_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeRecordEntity item) {
        bindRecordItem(helper, item);
    }

    protected void bindRecordItem(BaseViewHolder holder, TradeRecordEntity record) {
        // The pattern #0.00 always gives two decimals and at least one integer digit, e.g. 12.5
        // becomes 12.50 and 0.456 becomes 0.46.
        DecimalFormat df = new DecimalFormat("#0.00");
        String amount = df.format(record.getTradeAmount());
        // Only type 3 (top-up) gets a plus sign. Types 0, 2 and every other value get a minus
        // sign.
        if (record.getTransType() == 3) {
            //充值
            holder.setText(R.id.tvAmountChange, "+" + amount + "元");
            holder.setText(R.id.tvTypeName, "充值");
        } else {
            holder.setText(R.id.tvAmountChange, "-" + amount + "元");
            if (record.getTransType() == 0) {
                //提现
                holder.setText(R.id.tvTypeName, "提现");
            } else if (record.getTransType() == 2) {
                //支付
                holder.setText(R.id.tvTypeName, "支付");
            } else {
                // Unknown types such as 1 get an empty label, so a recycled row never keeps the
                // label of the record it showed before.
                holder.setText(R.id.tvTypeName, "");
            }
        }
        holder.setText(R.id.tvDate, record.getTradeTime());
    }
}
