/*
 * Shows one trade record passed in the intent. initView picks the title and the payment-method
 * label from the transaction type. It then fills in the amount, payment method, status with its
 * icon, time and sequence number.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.mine.bean.TradeRecordEntity;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.text.DecimalFormat;

public class TradeRecordDetailActivity extends BaseActivity {

    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvPayWay)
    TextView tvPayWay;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvTradeTime)
    TextView tvTradeTime;
    @BindView(R.id.tvTradeNo)
    TextView tvTradeNo;
    @BindView(R.id.tvPayWayTag)
    TextView tvPayWayTag;

    private TradeRecordEntity tradeRecord;

    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void initBundleData() {
        // Read under the key tradeDetail. initView uses it without a null check, so the extra must
        // be supplied.
        tradeRecord = getIntent().getParcelableExtra("tradeDetail");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_trade_record_detail;
    }

    @Override
    protected void initView() {
        // 交易类型：0 提现，2 支付，3 充值
        if (tradeRecord.getTransType() == 0){
            mTitleTv.setText("提现明细");
            tvPayWayTag.setText("提现方式");
        }else if (tradeRecord.getTransType() == 2){
            mTitleTv.setText("支付明细");
            tvPayWayTag.setText("付款方式");
        }
        // This is a separate if rather than an else-if, but the type values are exclusive, so at
        // most one branch runs. Other types, such as 1, keep the layout's title and label.
        if (tradeRecord.getTransType() == 3){
            mTitleTv.setText("充值明细");
            tvPayWayTag.setText("付款方式");
        }

        // The pattern #0.00 gives two decimals and at least one integer digit, so 5 shows as ¥
        // 5.00 and 0.5 as ¥ 0.50.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        tvAmount.setText("¥ "+decimalFormat.format(tradeRecord.getTradeAmount()));
        // Pay type 1 is shown as a bank card; every other value, including 0, is shown as change.
        tvPayWay.setText(tradeRecord.getPayType() == 1 ? "银行卡":"零钱");
        if (tradeRecord.getTradeStatus() == 0){
            tvStatus.setText("处理中");
            // Processing uses the same success icon. Statuses outside 0, 1, 2 and -1 leave the
            // status text and icon unset.
            tvAmount.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.iv_open_card_success,0,0);
        }else if (tradeRecord.getTradeStatus() == 1){
            tvStatus.setText("成功");
            tvAmount.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.iv_open_card_success,0,0);
        }else if (tradeRecord.getTradeStatus() == 2 || tradeRecord.getTradeStatus() == -1){
            tvStatus.setText("失败");
            tvAmount.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.iv_open_card_fail,0,0);
        }
        tvTradeTime.setText(tradeRecord.getTradeTime());
        tvTradeNo.setText(tradeRecord.getTradeSeqNo());
    }

    @Override
    protected void initData() {
    }
}
