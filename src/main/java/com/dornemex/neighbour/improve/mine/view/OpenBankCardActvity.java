/*
 * Runs a form for opening a personal bank account. The user photographs both sides of an ID card,
 * the OCR SDK fills in name, ID number, address and expiry date, and the picture is checked and
 * uploaded through AccountPresenter, which answers through the view callbacks below. The form can
 * be prefilled from an AccountInfo in the intent or, when selectOpenStatus is set, from a detail
 * refresh by WalletPresenter. Tapping next validates every field, rebuilds accountInfo and asks
 * for confirmation; confirming opens CheckCodeActivity with that AccountInfo.
 * WalletManager.channelType picks the protocol link and whether the presenter checks the ID
 * picture before upload.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.custom_view.action_bar.com.wesley.quickactionbar.util.QuickToast;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.bean.Bank;
import com.dornemex.neighbour.improve.mine.bean.CardProtocolStatus;
import com.dornemex.neighbour.improve.mine.contract.AccountContract;
import com.dornemex.neighbour.improve.mine.contract.AccountDetailContract;
import com.dornemex.neighbour.improve.mine.event.AccountOpenedEvent;
import com.dornemex.neighbour.improve.mine.presenter.AccountPresenter;
import com.dornemex.neighbour.improve.mine.presenter.WalletPresenter;
import com.dornemex.neighbour.improve.util.BankCardUtils;
import com.dornemex.neighbour.improve.util.ImageUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.widget.SelectTimeDialog;
import com.dornemex.neighbour.improve.widget.SpacedTextWatcher;
import com.dornemex.neighbour.improve.widget.wheelview.adapter.ArrayWheelAdapter;
import com.dornemex.neighbour.improve.widget.wheelview.WheelView;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人开通银行账户页面
 */
public class OpenBankCardActvity extends BaseActivity implements View.OnClickListener
        , AccountContract.View2, AccountDetailContract.DetailView, SelectTimeDialog.OnDateSelectedListener
        , SpacedTextWatcher.TextResultListener {

    /**
     * Chosen bank, set from the bank list result, the card-number prefix lookup in onTextResult,
     * or a prefilled AccountInfo. A null bankId is what validateInput treats as "no bank chosen";
     * an empty bankName alone does not block.
     */
    private String bankName;
    private String bankId;

    /**
     * Request code for CheckCodeActivity; onActivityResult reads the returned account ID only for
     * this code.
     */
    private static final int requestCodeCheckCode = 1001;
    /**
     * Account ID carried into the rebuilt AccountInfo, taken from the old accountInfo, from
     * CheckCodeActivity's result, or from onAccountOpened.
     */
    private String accountId;

    @BindView(R.id.ivDeleteFront)
    ImageView ivDeleteFront;
    @BindView(R.id.ivDeleteBack)
    ImageView ivDeleteBack;
    @BindView(R.id.ivIdentityFront)
    ImageView ivIdentityFront;
    @BindView(R.id.ivIdentityBack)
    ImageView ivIdentityBack;
    @BindView(R.id.rlDefaultFront)
    RelativeLayout rlDefaultFront;
    @BindView(R.id.rlFront)
    RelativeLayout rlFront;
    @BindView(R.id.rlDefaultBack)
    RelativeLayout rlDefaultBack;
    @BindView(R.id.rlBack)
    RelativeLayout rlBack;
    @BindView(R.id.etUserName)
    EditText etUserName;
    @BindView(R.id.tvProfession)
    TextView tvProfession;
    @BindView(R.id.etIdentityNumber)
    EditText etIdentityNumber;
    @BindView(R.id.tvExpireDate)
    TextView tvExpireDate;
    @BindView(R.id.etIdentityAddress)
    EditText etIdentityAddress;
    @BindView(R.id.etBankCardNumber)
    EditText etBankCardNumber;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.tvProtocolPerson)
    TextView tvProtocolPerson;
    @BindView(R.id.etPhonenumber)
    EditText etPhonenumber;
    @BindView(R.id.cbProtocol)
    CheckBox cbProtocol;
    @BindView(R.id.tvGoNext)
    TextView tvGoNext;
    @BindView(R.id.tvProtocolBaiXin)
    TextView tvProtocolBaiXin;
    @BindView(R.id.tvProtocolIndustry)
    TextView tvProtocolIndustry;

    /**
     * ID picture locations, either the URLs from a prefilled AccountInfo or the URL returned by a
     * successful upload. onVerifySuccess sets one back to null until its upload succeeds, so
     * validateInput blocks on that side in the meantime.
     */
    private String idFrontPath;
    private String idBackPath;

    /**
     * Side codes passed to recognizeIdCard and on to verification and upload; onUploadSuccess and
     * onVerifySuccess use 1 for the front and 2 for the back.
     */
    private final int typeFront = 1;
    private final int typeBack = 2;
    private final int typeThird = 3;
    private final int typeFourth = 4;
    private RxPermissions rxPermissions;

    /**
     * Bank list parsed lazily from the cached file on the first six-digit card prefix, then reused
     * for later lookups.
     */
    private List<Bank> bankList;

    /**
     * Display name and code of the chosen profession, taken from the same index of professionNames
     * and professionCodes. A null professionCode fails validation.
     */
    private String profession;
    private String professionCode;
    private Dialog professionDialog;
    private WheelView professionWheel;
    private SelectTimeDialog expiryDatePicker;
    /**
     * Expiry date as a year-month-day string joined with dashes, set by the picker, OCR or a
     * prefilled AccountInfo; null fails validation.
     */
    private String expiryDate;
    private Dialog resultDialog;
    /**
     * Tells the shared tvAction button of the result dialog whether to go on to password setup or
     * just close the dialog.
     */
    private boolean openSucceeded;

    private Dialog confirmDialog;
    /**
     * When true, initData asks WalletPresenter for the current account detail, which showDetail
     * may use to prefill the form.
     */
    private boolean selectOpenStatus;

    @BindView(R.id.ll_bank_protocol)
    View llBankProtocol;

    /**
     * Protocol page fragment and title; initView replaces the defaults according to
     * WalletManager.channelType.
     */
    private String protocolUrl;
    private String protocolTitle;
    /**
     * Starts as the intent's AccountInfo and is replaced by a new one built from the form each
     * time validateInput passes; showConfirmDialog and showProtocolStatus read that rebuilt
     * instance.
     */
    private AccountInfo accountInfo;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the activity gets AccountOpenedEvent
        // for its whole lifetime.
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    /**
     * Builds an AccountPresenter with this activity as its view.
     */
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    protected void initBundleData() {
        // Both extras are optional: without accountInfo the form starts empty, and
        // selectOpenStatus defaults to false.
        accountInfo = getIntent().getParcelableExtra("accountInfo");
        selectOpenStatus = getIntent().getBooleanExtra("selectOpenStatus", false);
    }

    @Override
    protected void initView() {
        mTitleTv.setText(getResources().getString(R.string.open_account));

        // The profession dialog must exist before fillFromAccountInfo runs, because that method
        // moves professionWheel.
        initProfessionDialog();

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // The expiry picker covers the years 2008 to at least twenty years after the current
        // year and starts on today's date.
        // Calendar.MONTH is already zero-based, which is what the picker expects.
        expiryDatePicker = new SelectTimeDialog(this, 2008, Math.max(2028, year + 20), year, month, day);
        expiryDatePicker.setListener(this);

        // Prefilling comes after the picker is created, since fillFromAccountInfo sets its
        // selected date.
        if (accountInfo != null) {
            fillFromAccountInfo();
        }

        protocolUrl = "#/commerce/perSerAgreement/2";
        protocolTitle = getResources().getString(R.string.person_bank_protocol);
        // Channel 1 uses its own protocol title and link, puts that title on tvProtocolPerson and
        // hides the extra protocol block. Channel 2 only changes the link, and any other value
        // keeps the defaults.
        if (WalletManager.channelType == 1) {
            protocolTitle = "《徽商银行互金机构网络交易资金账户服务》";
            protocolUrl = "#/commerce/perSerAgreement?type=1";
            llBankProtocol.setVisibility(View.GONE);
            tvProtocolPerson.setText(protocolTitle);


        } else if (WalletManager.channelType == 2) {

            protocolUrl = "#/commerce/perSerAgreement?type=2";
        }

        rxPermissions = new RxPermissions(this);
    }

    private void fillFromAccountInfo() {

        // The stored picture URLs count as uploaded pictures, so a prefilled form passes the photo
        // checks without retaking them.
        idFrontPath = accountInfo.getIdfrontpic();
        idBackPath = accountInfo.getIdbackpic();

        Glide.with(this)
                .load(idFrontPath)
                .into(ivIdentityFront);

        Glide.with(this)
                .load(idBackPath)
                .into(ivIdentityBack);

        etUserName.setText(accountInfo.getPersonname());

        profession = accountInfo.getPersonprofession();
        professionCode = accountInfo.getProfessiontype();
        tvProfession.setTextColor(getResources().getColor(R.color.common_text));
        tvProfession.setText(accountInfo.getPersonprofession());

        // Finds the wheel position of the stored profession code, keeping the last match and
        // staying at 0 when none matches.
        int index = 0;
        for (int i = 0; i < professionCodes.length; i++) {
            if (professionCodes[i].equals(accountInfo.getProfessiontype())) {
                index = i;
            }
        }

        professionWheel.setCurrentItem(index);

        etIdentityNumber.setText(accountInfo.getIdnumber());
        // Keeps only the date part of a value such as "2030-12-31 00:00:00", giving "2030-12-31".
        expiryDate = accountInfo.getIdExpiryDate().split(" ")[0];
        tvExpireDate.setTextColor(getResources().getColor(R.color.common_text));
        tvExpireDate.setText(expiryDate);

        String[] ss = expiryDate.split("-");

        // The picker's month is zero-based, so month 12 of "2030-12-31" is passed as 11.
        expiryDatePicker.setSelectedDate(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]) - 1, Integer.parseInt(ss[2]));

        etIdentityAddress.setText(accountInfo.getIdaddress());

        // Groups the stored card number in blocks of four with no trailing space: "12345678"
        // becomes "1234 5678", because the space after the eighth digit is skipped as it is the
        // last character.
        StringBuffer bankCardNumberBuffer = new StringBuffer();
        String bankNumber = accountInfo.getBankNumber();

        if (!StringUtils.isEmptyOrNull(bankNumber)) {
            for (int i = 0; i < bankNumber.length(); i++) {
                bankCardNumberBuffer.append(bankNumber.charAt(i));
                if ((i + 1) % 4 == 0 && i != bankNumber.length() - 1) {
                    bankCardNumberBuffer.append(" ");
                }
            }

            etBankCardNumber.setText(bankCardNumberBuffer.toString());
        }

        bankName = accountInfo.getBankName();
        tvBankName.setTextColor(getResources().getColor(R.color.common_text));
        tvBankName.setText(bankName);

        bankId = accountInfo.getLinkedBankCode();

        etPhonenumber.setText(accountInfo.getLinkedPhone());
    }

    /**
     * Parallel to professionCodes: the wheel position indexes both arrays, so the two must keep
     * the same length and order.
     */
    String[] professionNames = new String[]{
            "国家机关、党群组织、企业、事业单位负责人",
            "专业技术人员",
            "办事人员和有关人员",
            "商业、服务业人员",
            "农、林、牧、渔、水利业生产人员",
            "生产、运输设备操作人员及有关人员",
            "军人"
    };

    String[] professionCodes = new String[]{
            "0",
            "1",
            "3",
            "4",
            "5",
            "6",
            "X"
    };

    /**
     * Builds the profession picker once as a bottom dialog at full display width. Its OK and
     * Cancel buttons are handled in onClick like the page's views.
     */
    private void initProfessionDialog() {
        professionDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_select_profession, null);
        Window dialogWindow = professionDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setContentView(contentView);

            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();

            dialogWindow.setAttributes(params);
        }

        Button btnOk = (Button) contentView.findViewById(R.id.btnOkProfession);
        btnOk.setOnClickListener(this);

        Button btnCancel = (Button) contentView.findViewById(R.id.btnCancelProfession);
        btnCancel.setOnClickListener(this);

        professionWheel = (WheelView) contentView.findViewById(R.id.wvSelectProfession);

        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<>(this, professionNames);
        professionWheel.setViewAdapter(wheelAdapter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_open_bank_card;
    }

    @Override
    protected void initListener() {
        rlFront.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        tvBankName.setOnClickListener(this);
        tvProfession.setOnClickListener(this);
        tvExpireDate.setOnClickListener(this);
        tvGoNext.setOnClickListener(this);
        etBankCardNumber.addTextChangedListener(new SpacedTextWatcher(etBankCardNumber, this));
        tvProtocolPerson.setOnClickListener(this);
        tvProtocolBaiXin.setOnClickListener(this);
        tvProtocolIndustry.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The OCR token is requested on every start; tapping a photo area before it arrives shows
        // a toast and requests it again.
        initOcrAccessToken();
        if (selectOpenStatus) {
            new WalletPresenter(this).refreshDetail();
        }
    }

    private boolean ocrTokenReady = false;

    private void initOcrAccessToken() {
        // The callback only flips ocrTokenReady; on error the flag stays false and the user is
        // asked to retry through checkOcrTokenReady.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();

                ocrTokenReady = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    /**
     * Shows a toast when the OCR token has not arrived and returns whether it has.
     */
    private boolean checkOcrTokenReady() {
        if (!ocrTokenReady) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.identity_token_has_not_get), Toast.LENGTH_LONG).show();
        }
        return ocrTokenReady;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOkProfession:
                professionDialog.dismiss();

                // The wheel position picks the name and code from the same index of the two
                // parallel arrays.
                profession = professionNames[professionWheel.getCurrentItem()];
                professionCode = professionCodes[professionWheel.getCurrentItem()];
                tvProfession.setTextColor(getResources().getColor(R.color.common_text));
                tvProfession.setText(profession);
                break;

            case R.id.btnCancelProfession:
                professionDialog.dismiss();
                break;

            case R.id.rlFront:
                // Without an OCR token the tap only requests a new token and does nothing else, so
                // the user taps again once it is ready.
                if (!checkOcrTokenReady()) {
                    initOcrAccessToken();
                    return;
                }

                // requestEachCombined emits one combined result that is granted only if both
                // camera and storage permissions are granted.
                rxPermissions.requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                startCardCamera(1);
                            } else {
                                Toast.makeText(this, "请授予拍照权限,存储权限!", Toast.LENGTH_LONG).show();
                            }
                        });
                break;

            case R.id.rlBack:
                if (!checkOcrTokenReady()) {
                    initOcrAccessToken();
                    return;
                }

                rxPermissions.requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                startCardCamera(2);
                            } else {
                                Toast.makeText(this, "请授予拍照权限,存储权限!", Toast.LENGTH_LONG).show();
                            }
                        });
                break;

            case R.id.tvBankName:
                // Request code 1 marks the bank list result in onActivityResult.
                startActivityForResult(new Intent(this, BankListActivity.class), 1);
                break;

            case R.id.tvProfession:
                if (!isFinishing() && !professionDialog.isShowing()) {
                    professionDialog.show();
                }
                break;

            case R.id.tvExpireDate:
                if (!isFinishing() && !expiryDatePicker.isShowing()) {
                    expiryDatePicker.show();
                }
                break;

            case R.id.tvGoNext:
                // validateInput returns true when a check failed, so the confirmation dialog
                // appears only when every check passes and accountInfo has been rebuilt.
                if (!validateInput()) {
                    showConfirmDialog();
                }
                break;

            case R.id.btnReEdit:
                confirmDialog.dismiss();
                break;

            case R.id.btnConfirm:
                // Confirming goes straight to showProtocolStatus with no protocol status, which
                // opens CheckCodeActivity and hides the progress dialog again.
                showProgressDialog();
                showProtocolStatus(null);
                confirmDialog.dismiss();
                break;

            case R.id.tvAction:
                // tvAction belongs to both result dialogs; openSucceeded, set by whichever dialog
                // was shown last, picks the behaviour.
                if (openSucceeded) {
                    hideProgressDialog();
                    startActivity(new Intent(this, SetPayPasswordActivity.class));
                    finish();
                } else {
                    if (resultDialog != null) {
                        resultDialog.dismiss();
                    }
                }
                break;
            case R.id.tvProtocolPerson:
                // Each protocol link is the base URL plus the mobile page, the stored access token
                // as a query parameter, and a route fragment.
                WebPageLauncher.openPage(OpenBankCardActvity.this, AppConstants.getBaseUrl() + "/mobile?access_token=" + PreferenceStore.getAccessToken(OpenBankCardActvity.this) + protocolUrl);
                break;

            case R.id.tvProtocolBaiXin:
                WebPageLauncher.openPage(OpenBankCardActvity.this, AppConstants.getBaseUrl() + "/mobile?access_token=" + PreferenceStore.getAccessToken(OpenBankCardActvity.this) + "#/commerce/clearSerAgreement");
                break;

            case R.id.tvProtocolIndustry:
                WebPageLauncher.openPage(OpenBankCardActvity.this, AppConstants.getBaseUrl() + "/mobile?access_token=" + PreferenceStore.getAccessToken(OpenBankCardActvity.this) + "#/commerce/withdrawingAgreement");
                break;
        }
    }

    /**
     * Side 1 captures the front and side 2 the back. Each sets the output file and content type
     * the camera screen is started with, and onActivityResult tells the sides apart by the
     * contentType in the returned data. Request code 2 marks camera results.
     */
    private void startCardCamera(int side) {
        Intent intent = new Intent(this, CameraActivity.class);

        if (side == 1) {
            intent.putExtra("outputFilePath", ImageUtils.getIdentityFrontPath());
            intent.putExtra("contentType", "IDCardFront");
        } else if (side == 2) {
            intent.putExtra("outputFilePath", ImageUtils.getIdentityBackPath());
            intent.putExtra("contentType", "IDCardBack");
        }

        startActivityForResult(intent, 2);
    }

    /**
     * Builds a new confirmation dialog on each call, showing name, bank and card number from the
     * accountInfo just rebuilt by validateInput. It cannot be dismissed by back or outside taps,
     * so only Re-edit or Confirm closes it.
     */
    private void showConfirmDialog() {
        confirmDialog = new Dialog(this, R.style.round_corner_mask_dialog);

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_open_card_info, null);

        TextView tvPersonName = (TextView) contentView.findViewById(R.id.tvPersonName);
        TextView tvBankName = (TextView) contentView.findViewById(R.id.tvBankName);
        TextView tvCardNo = (TextView) contentView.findViewById(R.id.tvCardNo);

        tvPersonName.setText("姓名:  " + accountInfo.getPersonname());
        tvBankName.setText("开户行:  " + accountInfo.getBankName());
        tvCardNo.setText("卡号:  " + accountInfo.getBankNumber());

        contentView.findViewById(R.id.btnReEdit).setOnClickListener(this);
        contentView.findViewById(R.id.btnConfirm).setOnClickListener(this);

        // The dialog is the screen width less 300 pixels and as tall as its content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(this) - 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.setContentView(contentView, layoutParams);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);

        if (!isFinishing() && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast, returning true.
     * Photos come first, then name, profession, ID number (15 or 18 characters), expiry date,
     * address, card number, bank, phone number (must pass isPhoneNumber and be 11 characters) and
     * the protocol checkbox. When all pass it replaces accountInfo with one built from the form
     * and returns false.
     */
    private boolean validateInput() {
        if (idFrontPath == null) {
            QuickToast.showToast(this, "请上传身份证正面照片");
            return true;
        }

        if (idBackPath == null) {
            QuickToast.showToast(this, "请上传身份证反面照片");
            return true;
        }

        String personName = etUserName.getText().toString().trim();

        if (StringUtils.isEmptyOrNull(personName)) {
            QuickToast.showToast(this, "请输入您的姓名");
            return true;
        }

        if (professionCode == null) {
            QuickToast.showToast(this, "请选择您的职业");
            return true;
        }

        String idNumber = etIdentityNumber.getText().toString().trim();

        if (StringUtils.isEmptyOrNull(idNumber)) {
            QuickToast.showToast(this, "请输入身份证号");
            return true;
        } else {
            if (idNumber.length() != 15 && idNumber.length() != 18) {
                QuickToast.showToast(this, "身份证号格式有误");
                return true;
            }
        }

        if (expiryDate == null) {
            QuickToast.showToast(this, "请选择证件到期日");
            return true;
        }

        String identityAddress = etIdentityAddress.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(identityAddress)) {
            QuickToast.showToast(this, "请输入身份证地址");
            return true;
        }

        String bankNumber = etBankCardNumber.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(bankNumber)) {
            QuickToast.showToast(this, "请输入银行卡号");
            return true;
        }

        if (bankId == null) {
            QuickToast.showToast(this, "请选择开户行");
            return true;
        }

        String phoneNumber = etPhonenumber.getText().toString().trim();

        if (StringUtils.isEmptyOrNull(phoneNumber)) {
            QuickToast.showToast(this, "请输入手机号码");
            return true;
        } else {
            if (!StringUtils.isPhoneNumber(phoneNumber)) {
                QuickToast.showToast(this, "手机号码格式不对");
                return true;
            } else {
                if (phoneNumber.length() != 11) {
                    QuickToast.showToast(this, "请输入正确的手机号码");
                    return true;
                }
            }
        }

        if (!cbProtocol.isChecked()) {
            QuickToast.showToast(this, "请先阅读和同意服务协议");
            return true;
        }

        // The old account ID is saved before accountInfo is replaced, so a resubmission keeps the
        // ID of the existing account.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccountId())) {
            accountId = accountInfo.getAccountId();
        }

        accountInfo = new AccountInfo();
        accountInfo.setIdfrontpic(idFrontPath);
        accountInfo.setIdbackpic(idBackPath);
        accountInfo.setPersonname(etUserName.getText().toString());
        accountInfo.setProfessiontype(professionCode);
        accountInfo.setPersonprofession(profession);
        accountInfo.setIdnumber(etIdentityNumber.getText().toString());
        accountInfo.setIdExpiryDate(expiryDate);
        accountInfo.setIdaddress(etIdentityAddress.getText().toString());
        // The stored card number has the display spaces removed, so "1234 5678" is saved as
        // "12345678".
        accountInfo.setBankNumber(etBankCardNumber.getText().toString().replace(" ", ""));
        accountInfo.setBankName(bankName);
        accountInfo.setLinkedBankCode(bankId);
        if (!TextUtils.isEmpty(accountId)) {
            accountInfo.setAccountId(accountId);
        }
        accountInfo.setLinkedPhone(etPhonenumber.getText().toString());

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 0 (RESULT_CANCELED) from CheckCodeActivity with data still carries an
        // account ID, which is kept for the next submission.
        if (0 == resultCode && data != null && requestCodeCheckCode == requestCode) {
            accountId = data.getStringExtra("accountID");
        }
        if (null != data) {
            if (requestCode == 1) {
                bankName = data.getStringExtra("bankName");
                bankId = data.getStringExtra("bankId");
                tvBankName.setTextColor(getResources().getColor(R.color.common_text));
                tvBankName.setText(bankName);
            } else if (requestCode == 2) {
                // Only the returned contentType decides which side was captured; the picture is
                // then read from the fixed path for that side.
                String contentType = data.getStringExtra("contentType");

                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        String identityFrontPath = ImageUtils.getIdentityFrontPath();
                        // Disk and memory caching are turned off so the picture is decoded from
                        // the file each time rather than served from Glide's caches.
                        Glide.with(this).load(new File(identityFrontPath))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(ivIdentityFront);

                        recognizeIdCard("front", identityFrontPath, typeFront);
                    } else if ("IDCardBack".equals(contentType)) {
                        String identityBackPath = ImageUtils.getIdentityBackPath();
                        Glide.with(this).load(new File(identityBackPath))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(ivIdentityBack);
                        recognizeIdCard("back", identityBackPath, typeBack);
                    }
                }
            }
        }
    }

    /**
     * Sends the picture to OCR as the given side with direction detection and image quality 20.
     * Recognised non-empty values replace the name, ID number and address fields.
     */
    private void recognizeIdCard(String idCardSide, String contentFile, int updateType) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(contentFile));
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);
        param.setImageQuality(20);

        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    if (result.getName() != null && !StringUtils.isEmptyOrNull(result.getName().toString())) {
                        etUserName.setText(result.getName().toString());
                    }

                    if (result.getIdNumber() != null && !StringUtils.isEmptyOrNull(result.getIdNumber().toString())) {
                        etIdentityNumber.setText(result.getIdNumber().toString());
                    }

                    if (result.getAddress() != null && !StringUtils.isEmptyOrNull(result.getAddress().toString())) {
                        etIdentityAddress.setText(result.getAddress().toString());
                    }

                    if (result.getExpiryDate() != null) {
                        String rawExpiryDate = result.getExpiryDate().toString();

                        // Expects an eight-digit value such as "20301231", which becomes year
                        // 2030, month 12 and day 31, shown as "2030-12-31" and set on the picker
                        // as month 11. Values of six characters or fewer are ignored.
                        if (rawExpiryDate != null && rawExpiryDate.length() > 6) {
                            int year = Integer.parseInt(rawExpiryDate.substring(0, 4));
                            int month = Integer.parseInt(rawExpiryDate.substring(4, 6));
                            int day = Integer.parseInt(rawExpiryDate.substring(6));

                            expiryDate = rawExpiryDate.substring(0, 4) + "-" + rawExpiryDate.substring(4, 6) + "-" + rawExpiryDate.substring(6);
                            tvExpireDate.setTextColor(getResources().getColor(R.color.common_text));
                            tvExpireDate.setText(expiryDate);
                            expiryDatePicker.setSelectedDate(year, month - 1, day);
                        }
                    }

                    // Channel 2 has the presenter verify the ID number and name before upload,
                    // channel 1 skips to onVerifySuccess, and any other channel uploads nothing.
                    if (WalletManager.channelType == 2) {
                        ((AccountPresenter) mPresenter).verifyAccount(
                                etIdentityNumber.getText().toString(),
                                updateType,
                                etUserName.getText().toString(),
                                contentFile);
                    } else if (WalletManager.channelType == 1) {
                        onVerifySuccess(updateType, contentFile);
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                // OCR errors are shown in an alert with an empty title; the form fields stay as
                // they were.
                showAlertDialog("", error.getMessage());
            }
        });
    }

    /**
     * Builds the alert on the UI thread, so the method can be called from any thread, such as an
     * SDK callback.
     */
    private void showAlertDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(OpenBankCardActvity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    /**
     * Cleared only by onAccountSuccess and set again by showProtocolStatus.
     */
    private boolean finishOnEvent = true;

    /**
     * Has no threadMode, so EventBus delivers on the posting thread whatever the method is called.
     * It finishes on every AccountOpenedEvent while finishOnEvent is true; onAccountSuccess clears
     * the flag before posting, so the event from this same activity does not finish it.
     */
    @Subscribe
    public void onEventMainThread(AccountOpenedEvent event) {
        if (finishOnEvent) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // OCR release failures are only logged, so the EventBus unregister below still runs.
        try {
            OCR.getInstance(OpenBankCardActvity.this).release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDateSelected(String year, String month, String day) {
        tvExpireDate.setTextColor(getResources().getColor(R.color.common_text));
        // Joins the picker's strings as given, so the format depends on how the picker pads month
        // and day.
        expiryDate = year + "-" + month + "-" + day;

        tvExpireDate.setText(expiryDate);
    }

    // ----------------------------------------------实现View  Start----------------------------------------
    @Override
    public void onUploadSuccess(String picUrl, int type) {
        // Stores the returned URL for side 1 or 2; this is what makes validateInput accept that
        // photo.
        if (type == 1) {
            idFrontPath = picUrl;
        } else if (type == 2) {
            idBackPath = picUrl;
        }
    }

    @Override
    public void onUploadFailed(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showDetailLoading() {
    }

    /**
     * Marks the activity to finish on later AccountOpenedEvents, then opens CheckCodeActivity with
     * the rebuilt accountInfo and "from" set to 1 under requestCodeCheckCode.
     */
    @Override
    public void showProtocolStatus(CardProtocolStatus protocolStatus) {
        finishOnEvent = true;
        Intent intent = new Intent(this, CheckCodeActivity.class);
        intent.putExtra("accountInfo", accountInfo);
        intent.putExtra("from", 1);
        startActivityForResult(intent, requestCodeCheckCode);
        hideProgressDialog();
    }

    @Override
    public void onProtocolFailed(String msg) {
        QuickToast.showToast(this, msg);
    }

    @Override
    public void onAccountSuccess() {
        // The flag is cleared before posting so this activity stays open to show the success
        // dialog, while any other subscribed instance with the flag set finishes.
        finishOnEvent = false;
        EventBus.getDefault().post(new AccountOpenedEvent());
        showOpenSuccessDialog();
    }

    @Override
    public void onSubmitFailed(String msg) {
        showOpenFailedDialog(msg);
    }

    @Override
    public void onVerifySuccess(int type, String path) {
        // Any type other than 1 clears the back path. Clearing it here means the old picture no
        // longer counts until the upload below succeeds.
        if (type == 1) {
            idFrontPath = null;
        } else {
            idBackPath = null;
        }
        ((AccountPresenter) mPresenter).uploadImage(path, type);
    }

    @Override
    public void onVerifyFailed(String msg, int type, String path) {
        // Unlike onVerifySuccess, a failed check keeps the current path and still uploads the
        // picture.
        ToastUtils.show(msg);

        ((AccountPresenter) mPresenter).uploadImage(path, type);
    }

    @Override
    public void showDetail(AccountInfo accountInfo) {
        // Prefills only when the certificate status is 2; any other detail is ignored.
        if (accountInfo != null && accountInfo.getCertificateStatus() == 2) {
            this.accountInfo = accountInfo;
            fillFromAccountInfo();
        }
    }

    @Override
    public void onTextResult(String number) {
        if (number == null) {
            return;
        }
        // Acts only when exactly six digits have been entered, the length used as the card prefix
        // for the bank lookup.
        if (number.length() == 6) {
            if (null == bankList) {
                String banks = ImageUtils.readTempFile("bankList.cache");
                if (!StringUtils.isEmptyOrNull(banks)) {
                    Gson gson = new Gson();
                    bankList = gson.fromJson(banks, new TypeToken<List<Bank>>() {
                    }.getType());
                }
            }

            // With no cached bank list the lookup is skipped and the current bank choice stays.
            if (!StringUtils.isListEmpty(bankList)) {
                String bank = BankCardUtils.getBankNameByBin(number);
                boolean findBank = false;

                if (!StringUtils.isEmptyOrNull(bank)) {
                    for (Bank jsonBank : bankList) {
                        // A bank is matched only when the prefix lookup gives a name containing
                        // "·" and the part before it equals a cached bank name. The loop does not
                        // stop early, so the last match wins.
                        if (bank.contains("·")) {
                            if (bank.split("·")[0].equals(jsonBank.getName())) {
                                findBank = true;
                                bankName = jsonBank.getName();
                                bankId = jsonBank.getBankNo();
                                tvBankName.setTextColor(getResources().getColor(R.color.common_text));
                                tvBankName.setText(bankName);
                            }
                        }
                    }
                }

                // When nothing matches, the bank is cleared and the placeholder shown again, so
                // validateInput requires a manual choice.
                if (!findBank) {
                    bankName = "";
                    bankId = null;
                    tvBankName.setTextColor(getResources().getColor(R.color.common_gray));
                    tvBankName.setText("请选择");//无法自动识别，请选择开户银行
                }
            }
        }
    }

    @Override
    public void onAccountOpened(String taskId) {
        // The task ID reported by the presenter is used as the account ID for later submissions.
        accountId = taskId;
    }
    // ----------------------------------------------实现View  End----------------------------------------

    // 成功和失败公用弹框
    private void showOpenFailedDialog(String msg) {
        // Both result dialogs inflate the same layout and set openSucceeded so the shared tvAction
        // button knows which dialog it belongs to. This one shows the failure message and offers
        // re-editing.
        openSucceeded = false;
        resultDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_open_card_result, null);
        TextView tvAction = contentView.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(this);
        tvAction.setText("重新编辑");

        TextView tvDialogResult = contentView.findViewById(R.id.tvResult);
        tvDialogResult.setText("开户失败");
        tvDialogResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_open_card_fail, 0, 0);

        TextView tvMessage = contentView.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(msg);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(this) - 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultDialog.setContentView(contentView, layoutParams);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        resultDialog.show();
    }

    private void showOpenSuccessDialog() {
        // The success variant hides the message line and offers going on to set the transaction
        // password.
        openSucceeded = true;
        resultDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_open_card_result, null);
        TextView tvAction = contentView.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(this);
        tvAction.setText("设置交易密码");

        TextView tvDialogResult = contentView.findViewById(R.id.tvResult);
        tvDialogResult.setText("开户成功");
        tvDialogResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_open_card_success, 0, 0);

        TextView tvMessage = contentView.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(this) - 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultDialog.setContentView(contentView, layoutParams);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        resultDialog.show();
    }
}
