/*
 * Shows a list of banks and hands the one the user taps back to the screen that opened it.
 * getPresenter creates a BankListPresenter, and initData asks it to load the list. The presenter
 * answers through showBankList, which builds the adapter and registers this activity as its click
 * listener. A tap writes the bank's name and bank number into the result under "bankName" and
 * "bankId", sets RESULT_OK and finishes.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.mine.adapter.BankListAdapter;
import com.dornemex.neighbour.improve.mine.bean.Bank;
import com.dornemex.neighbour.improve.mine.contract.BankListContract;
import com.dornemex.neighbour.improve.mine.presenter.BankListPresenter;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.util.List;

public class BankListActivity extends BaseActivity
        implements BaseQuickAdapter.OnRecyclerViewItemClickListener, BankListContract.View2 {
    @BindView(R.id.rvBank)
    RecyclerView rvBank;
    /**
     * Stays null until showBankList runs, and onItemClick reads from it, so item clicks depend on
     * the list having been delivered first.
     */
    private BankListAdapter adapter;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_list_bank;
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected void initView() {
        mTitleTv.setText("选择开户银行");

    }

    protected BankListPresenter createPresenter() {
        return new BankListPresenter(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        ((BankListPresenter) mPresenter).loadBankList();
    }

    /**
     * Each call creates a fresh layout manager and adapter, so a second delivery replaces the
     * whole list instead of appending to it.
     */
    @Override
    public void showBankList(List<Bank> bankList) {

        rvBank.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankListAdapter(mContext, bankList);

        adapter.setOnRecyclerViewItemClickListener(this);
        rvBank.setAdapter(adapter);

    }

    @Override
    public void onItemClick(View itemView, int position) {
        Bank bank = adapter.getData().get(position);
        // Reuses the intent that launched this activity rather than a new one, so any extras the
        // caller sent come back alongside the bank fields.
        Intent intent = getIntent();
        intent.putExtra("bankName", bank.getName());
        // The caller reads this under the key "bankId", but the value stored is the bank's
        // getBankNo.
        intent.putExtra("bankId", bank.getBankNo());
        setResult(RESULT_OK, intent);
        finish();
    }
}
