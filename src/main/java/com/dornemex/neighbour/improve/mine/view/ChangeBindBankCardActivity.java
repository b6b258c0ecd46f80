/*
 * Lets the user replace the card on an existing MyBankInfo, passed in under "myBankInfo", by
 * entering a card number, issuing bank and phone, then forwards the edited info to
 * CheckCodeActivity with "from" set to 2. The bank can come from BankListActivity through
 * onActivityResult. It can also be matched automatically when SpacedTextWatcher reports the first
 * six characters of the card number to onTextResult. Both paths set bankName and bankId, which
 * checkInput and onClick read.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.custom_view.action_bar.com.wesley.quickactionbar.util.QuickToast;
import com.dornemex.neighbour.improve.mine.bean.Bank;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfo;
import com.dornemex.neighbour.improve.mine.event.BindCardSuccessEvent;
import com.dornemex.neighbour.improve.util.BankCardUtils;
import com.dornemex.neighbour.improve.util.ImageUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.widget.SpacedTextWatcher;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChangeBindBankCardActivity extends BaseActivity
        implements View.OnClickListener, SpacedTextWatcher.TextResultListener {
    @BindView(R.id.etBankNo)
    EditText etBankNo;
    @BindView(R.id.etPhonenumber)
    EditText etPhonenumber;
    @BindView(R.id.tvGoNext)
    TextView tvGoNext;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.tvUserName)
    TextView tvUserName;

    /**
     * initView calls getAccountName on it directly, so the launching intent has to carry a
     * "myBankInfo" extra.
     */
    private MyBankInfo bankInfo;
    private String bankName;
    /**
     * Null means no bank is chosen, and checkInput refuses to continue. onTextResult sets it back
     * to null when the typed prefix matches no cached bank.
     */
    private String bankId;

    /**
     * Marks the BankListActivity request so onActivityResult can tell its result apart from
     * others.
     */
    private final int requestCode = 111;
    /**
     * Loaded lazily from the cache file the first time a six-character prefix arrives. If the
     * cache is empty it stays null, and the next prefix retries the load.
     */
    private List<Bank> bankList;

    @Override
    protected void initBundleData() {
        Intent intent = getIntent();
        bankInfo = intent.getParcelableExtra("myBankInfo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so a BindCardSuccessEvent closes this screen once the change completes.
        // It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mTitleTv.setText("更换银行卡");
        tvUserName.setText(bankInfo.getAccountName());
    }

    @Override
    protected void initListener() {
        tvBankName.setOnClickListener(this);
        tvGoNext.setOnClickListener(this);
        //设置银行卡号分隔规则
        etBankNo.addTextChangedListener(new SpacedTextWatcher(etBankNo, this));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_bind_bank_card;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBankName:
                Intent intent = new Intent(this, BankListActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.tvGoNext:
                // checkInput returns true when something is wrong, so the negation means every
                // field passed.
                if (!checkInput()) {
                    Intent intent2 = new Intent(this, CheckCodeActivity.class);
                    intent2.putExtra("from", 2);
                    // The same bankInfo object this activity holds is edited in place before it is
                    // sent.
                    bankInfo.setLinkedBankCode(bankId);
                    // Removes the spaces the watcher inserts for display, so "1234 5678 90" is
                    // sent as "1234567890".
                    bankInfo.setBankNo(etBankNo.getText().toString().replace(" ", ""));
                    bankInfo.setBankName(bankName);
                    bankInfo.setPhone(etPhonenumber.getText().toString());
                    intent2.putExtra("myBankInfo", bankInfo);
                    startActivity(intent2);
                }
                break;
        }

    }

    /**
     * Stops at the first failed check, in this order: card number, bank, empty phone, phone
     * format. It shows a toast and returns true. Only the card number is trimmed before its
     * emptiness test.
     */
    private boolean checkInput() {
        if (StringUtils.isEmptyOrNull(etBankNo.getText().toString().trim())) {
            QuickToast.showToast(this, "请输入银行卡号");
            return true;
        }
        if (bankId == null) {
            QuickToast.showToast(this, "请选择开户行");
            return true;
        }

        String phonenumber = etPhonenumber.getText().toString();
        if (StringUtils.isEmptyOrNull(phonenumber)) {
            QuickToast.showToast(this, "请输入手机号");
            return true;
        }

        if (!StringUtils.isPhoneNumber(phonenumber)) {
            QuickToast.showToast(this, "手机号码格式不对");
            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any non-null data intent for this request is taken as a
        // selection.
        if (requestCode == this.requestCode && data != null) {
            bankName = data.getStringExtra("bankName");
            bankId = data.getStringExtra("bankId");
            tvBankName.setTextColor(getResources().getColor(R.color.common_text));
            tvBankName.setText(bankName);
        }
    }

    /**
     * No threadMode is given, so EventBus delivers this on the thread that posted the event,
     * whatever the method name suggests.
     */
    @Subscribe
    public void onEventMainThread(BindCardSuccessEvent em) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTextResult(String result) {
        // Only a result exactly six characters long triggers a lookup; any other length leaves the
        // current bank choice as it is.
        if (result == null) {
            return;
        }
        if (result.length() == 6) { //银行卡前6位
            if (bankList == null) {
                // The cache is read as a JSON array of Bank objects through Gson and a TypeToken
                // for List<Bank>.
                String bankListCache = ImageUtils.readTempFile("bankList.cache");
                if (!StringUtils.isEmptyOrNull(bankListCache)) {
                    bankList = new Gson().fromJson(bankListCache, new TypeToken<List<Bank>>() {
                    }.getType());
                }
            }

            if (!StringUtils.isListEmpty(bankList)) {
                // Only the part of the looked-up text before the first "·" is compared with each
                // bank name. For "Alpha·Beta" only "Alpha" is matched, and text without "·" never
                // matches.
                String bankInfoText = BankCardUtils.getBankNameByBin(result);
                boolean hasHandle = false;
                if (!StringUtils.isEmptyOrNull(bankInfoText)) {
                    // The loop does not break, so if several cached banks share the matched name,
                    // the last one wins.
                    for (Bank bl : bankList) {
                        if (bankInfoText.contains("·") && bankInfoText.split("·")[0].equals(bl.getName())) {
                            hasHandle = true;
                            bankName = bl.getName();
                            bankId = bl.getBankNo();
                            tvBankName.setTextColor(getResources().getColor(R.color.common_text));
                            tvBankName.setText(bankName);
                        }
                    }
                }
                // A failed match also clears a bank picked earlier from the list. This happens
                // only when the cache holds banks; with no cache, nothing changes.
                if (!hasHandle) {
                    bankName = "";
                    bankId = null;
                    tvBankName.setTextColor(getResources().getColor(R.color.common_gray));
                    tvBankName.setText("请选择");
                }
            }
        }
    }
}
