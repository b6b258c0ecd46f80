/*
 * Forwards the account update calls to WalletManager's charge and withdraw helpers and turns their
 * callbacks into view updates. updateAccountInfo charges with an empty first argument plus the
 * phone and SMS code, then shows the returned integral count. updateAccountName withdraws with the
 * name and code and only signals that the account was updated, without reading the returned bean.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.common.bean.ChargeBean;
import com.dornemex.neighbour.improve.common.bean.WithdrawBean;
import com.dornemex.neighbour.improve.mine.contract.AccountUpdateContract;
import com.xh.lib.gui.BasePresenter;

public class ChargeWithdrawPresenter extends BasePresenter<AccountUpdateContract.View2>
        implements AccountUpdateContract.Presenter {

    public ChargeWithdrawPresenter(AccountUpdateContract.View2 updateDetailView) {
        super(updateDetailView);
    }

    @Override
    public void start() {

    }

    private void showChargeResult(ChargeBean chargeBean) {
        mView.showUpdateStatus(chargeBean.getIntegralCount());
    }

    @Override
    public void updateAccountInfo(String tel, String smsCode) {
        WalletManager.chargeWallet(mView, "", tel, smsCode, chargeBean -> showChargeResult(chargeBean));
    }

    private void showWithdrawResult(WithdrawBean withdrawBean) {
        mView.onAccountUpdated();
    }

    @Override
    public void updateAccountName(String accountName, String smsCode) {
        WalletManager.withdrawWallet(mView, accountName, smsCode, withdrawBean -> showWithdrawResult(withdrawBean));
    }
}
