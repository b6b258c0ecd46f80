/*
 * Binds coupon entities to list rows showing the name, the deduction amount in whole units, the
 * usage scope and the minimum spend. Each row also has a claim button whose label, color and
 * enabled state come from how many times the user has claimed the coupon against the per-user
 * limit. A click on the button is passed, with the row's position, to the ReceiveCallback set from
 * outside, if one is set. The adapter starts with no data, and items are supplied later through
 * the base adapter.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.home.bean.CouponEntity;

public class IndexCouponListAdapter extends BaseQuickAdapter {

    Context context;

    /**
     * May stay null, and claim clicks are then ignored.
     */
    private ReceiveCallback receiveCallback; // 领取按钮回调接收者
    public void setReceiveCallback(ReceiveCallback receiveCallback) {
        this.receiveCallback = receiveCallback;
    }

    public IndexCouponListAdapter(Context context) {
        // A null initial list means the base adapter's data is filled in later.
        super(R.layout.item_list_index_coupon, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindCoupon(holder, (CouponEntity)o);
    }

    protected void bindCoupon(BaseViewHolder holder, CouponEntity couponEntity) {
        holder.setText(R.id.tvName, couponEntity.getName());
        // Drops the fraction by cutting the string at the first dot, so "12.50" shows as 12 and
        // "8" as 8; text with no digits before the dot, or non-numeric text, throws
        // NumberFormatException.
        holder.setText(R.id.tvAmount, "" + (couponEntity.getDeductMoney().indexOf(".")!=-1?
                Integer.parseInt(couponEntity.getDeductMoney().substring(0, couponEntity.getDeductMoney().indexOf("."))):
                Integer.parseInt(couponEntity.getDeductMoney())));
        TextView tvGetCoupon = holder.getView(R.id.tvGetCoupon);

        // 可领取次数
        if(couponEntity.getGetedCount() == 0){
            tvGetCoupon.setText("领取");
            tvGetCoupon.setTextColor(context.getResources().getColor(R.color.light_red));
            tvGetCoupon.setEnabled(true);
        }else if (couponEntity.getGetedCount() < couponEntity.getUserlimitQuantity()){
            tvGetCoupon.setText("继续领取");
            tvGetCoupon.setTextColor(context.getResources().getColor(R.color.light_red));
            tvGetCoupon.setEnabled(true);
        }else if (couponEntity.getGetedCount() >= couponEntity.getUserlimitQuantity()) {
            tvGetCoupon.setText("已领取");
            tvGetCoupon.setTextColor(context.getResources().getColor(R.color.common_gray));
            tvGetCoupon.setEnabled(false);
        }

        tvGetCoupon.setOnClickListener(v -> onReceiveClick(couponEntity, holder, v));

        holder.setText(R.id.tvUseLimit, "可抵扣" + couponEntity.getRoomName() + couponEntity.getMoneyDefineName());
        // "满" + limitMoney + "元可用"
        holder.setText(R.id.tvDesc, "满" + (couponEntity.getLimitMoney().indexOf(".")!=-1?
                Integer.parseInt(couponEntity.getLimitMoney().substring(0, couponEntity.getLimitMoney().indexOf("."))):
                Integer.parseInt(couponEntity.getLimitMoney())) + "元可用");
    }

    private void onReceiveClick(CouponEntity couponEntity, BaseViewHolder holder, View v) {
        if (receiveCallback != null) {
            // The position is read when tapped, not when bound, so it matches the row's current
            // place in the layout.
            receiveCallback.receive(couponEntity, holder.getLayoutPosition());
        }
    }
}
