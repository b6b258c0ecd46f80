/*
 * Screen where a wallet user edits the account fields the server allows them to change: ID card
 * photos with expiry date, occupation, ID address and tax statement. The intent extras supply the
 * account and a list of per-field modify statuses, and getModifyStatus reads that list throughout.
 * A status of "0" locks a field: it is filled from the account, left uneditable and neither
 * checked nor sent. Any other status, including a missing one, clears the field for new input.
 * Taking an ID photo runs Baidu OCR to prefill address and expiry, and the tvGoNext click checks
 * the open fields and hands a parameter map to ProfilePresenter.bindAccount, whose outcome arrives
 * in onBindSuccess.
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
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.custom_view.action_bar.com.wesley.quickactionbar.util.QuickToast;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.contract.AccountDetailContract;
import com.dornemex.neighbour.improve.mine.contract.BindAccountContract;
import com.dornemex.neighbour.improve.mine.presenter.ProfilePresenter;
import com.dornemex.neighbour.improve.util.FileBase64;
import com.dornemex.neighbour.improve.util.ImageUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.wallet.bean.ModifyType;
import com.dornemex.neighbour.improve.wallet.bean.QueryAccountInfoBean;
import com.dornemex.neighbour.improve.wallet.bean.UpdateAccInfoResult;
import com.dornemex.neighbour.improve.widget.SelectTimeDialog;
import com.dornemex.neighbour.improve.widget.wheelview.WheelView;
import com.dornemex.neighbour.improve.widget.wheelview.adapter.ArrayWheelAdapter;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.ImageUtils2;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改账户信息
 */
public class ModifyAccountInfoActivity extends BaseActivity
        implements View.OnClickListener, AccountDetailContract.DetailView,
        BindAccountContract.View2, SelectTimeDialog.OnDateSelectedListener {

    /**
     * Request code whose result, when resultCode is 0 and data is present, supplies accountId from
     * the "accountID" extra in onActivityResult.
     */
    private static final int REQUEST_ACCOUNT_ID = 1001;
    @BindView(R.id.etUserName)
    EditText etUserName;
    @BindView(R.id.etIdentityNumber)
    EditText etIdentityNumber;
    @BindView(R.id.ivIdentityFront)
    ImageView ivIdentityFront;
    @BindView(R.id.ivDeleteFront)
    ImageView ivDeleteFront;
    @BindView(R.id.ivDeleteBack)
    ImageView ivDeleteBack;
    @BindView(R.id.ivIdentityBack)
    ImageView ivIdentityBack;
    @BindView(R.id.rlFront)
    RelativeLayout rlFront;
    @BindView(R.id.rlBack)
    RelativeLayout rlBack;
    @BindView(R.id.cbProtocol)
    CheckBox cbProtocol;
    @BindView(R.id.tvProtocolBaiXin)
    TextView tvProtocolBaiXin;
    @BindView(R.id.tvProtocolIndustry)
    TextView tvProtocolIndustry;
    @BindView(R.id.tvGoNext)
    TextView tvGoNext;
    @BindView(R.id.rlDefaultFront)
    RelativeLayout rlDefaultFront;
    @BindView(R.id.rlDefaultBack)
    RelativeLayout rlDefaultBack;
    @BindView(R.id.tvExpireDate)
    TextView tvExpireDate;
    /**
     * Account passed in the intent; applyModifyStatus may blank its address and ID picture fields
     * when those fields are open for change.
     */
    private AccountInfo accountInfo;
    private String accountId;
    private Dialog professionDialog;
    private WheelView professionWheel;
    private WheelView statementWheel;
    private SelectTimeDialog expireDatePicker;
    /**
     * Local paths of the compressed camera captures; submitModification requires them when
     * identification is open and sends them as Base64.
     */
    private String frontImagePath;
    private String backImagePath;
    /**
     * Picture URLs, first loaded from the account when identification is locked, then replaced by
     * onBindError with the content it gets for side type 1 or 2.
     */
    private String frontPicUrl;
    private String backPicUrl;
    /**
     * Display name and code of the chosen occupation, kept in step from parallel array indexes;
     * the code is what goes to the server.
     */
    private String profession;
    private String professionType;
    /**
     * Expiry in year-month-day form, set from the account, the date picker or OCR; an empty value
     * blocks submission when identification is open.
     */
    private String expireDate;
    @BindView(R.id.ll_bank_protocol)
    View llBankProtocol;
    @BindView(R.id.tvProtocolPerson)
    TextView tvProtocolPerson;
    private String protocolUrlSuffix;
    private String personProtocolTitle;
    @BindView(R.id.tvProfession)
    TextView tvProfession;

    /**
     * Per-field status list read from the intent; getModifyStatus loops over it, so it must be set
     * before initView runs.
     */
    private ArrayList<QueryAccountInfoBean> modifyTypes;
    @BindView(R.id.tv_statement)
    TextView tvStatement;
    /**
     * Set once the user confirms a date in the picker.
     */
    private boolean expireDateSelected;
    private Dialog statementDialog;
    @BindView(R.id.etIdentityAddress)
    EditText etIdentityAddress;
    private final int statusPending = 2;
    private final int statusReviewing = 3;
    private final int statusRejected = 4;
    private RxPermissions rxPermissions;


    @Override
    protected IPresenter getPresenter() {
        // Delegates to createPresenter, so each call builds a new ProfilePresenter bound to this
        // view.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    protected void initBundleData() {
        // Both extras are read before initView, which depends on them through fillAccountInfo and
        // getModifyStatus.
        accountInfo = getIntent().getParcelableExtra("accountInfo");
        modifyTypes = (ArrayList<QueryAccountInfoBean>) getIntent().getSerializableExtra("modifyTypes");
    }

    @Override
    protected void initView() {
        mTitleTv.setText(getResources().getString(R.string.title_modify_account_info));
        // Both dialogs are built before fillAccountInfo, because it moves professionWheel to the
        // saved occupation.
        initProfessionDialog();
        initStatementDialog();
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        // Expiry can be picked from 2008 to at least twenty years after the current year and
        // starts at today; Calendar.MONTH is zero-based, as the picker expects.
        expireDatePicker = new SelectTimeDialog(this, 2008, Math.max(2028, year + 20), year, month, day);
        expireDatePicker.setListener(this);
        if (accountInfo != null) {
            // fillAccountInfo fills only locked fields and the read-only name and ID number, and
            // applyModifyStatus then clears the open fields, so this order gives each field either
            // its saved value or an empty prompt.
            fillAccountInfo();
        }

        // Default suffix of the person-service agreement page; channel 1 replaces the title and
        // suffix and hides the bank-protocol row, and channel 2 replaces only the suffix.
        protocolUrlSuffix = "#/commerce/perSerAgreement/2";
        personProtocolTitle = getResources().getString(R.string.person_bank_protocol);
        if (WalletManager.channelType == 1) {
            personProtocolTitle = "《徽商银行互金机构网络交易资金账户服务》";
            protocolUrlSuffix = "#/commerce/perSerAgreement?type=1";
            llBankProtocol.setVisibility(View.GONE);
            tvProtocolPerson.setText(personProtocolTitle);
        } else if (WalletManager.channelType == 2) {
            protocolUrlSuffix = "#/commerce/perSerAgreement?type=2";
        }
        applyModifyStatus();
        rxPermissions = new RxPermissions(this);
    }

    /**
     * Applies each field's modify status to the views: locked fields lose their picker arrow or
     * editing, and open fields are reset so the user must enter them again.
     */
    private void applyModifyStatus() {
        // Name and ID number are never editable on this screen, whatever the statuses say.
        etUserName.setEnabled(false);
        etIdentityNumber.setEnabled(false);
        if ("0".equals(getModifyStatus(ModifyType.OCCUPATION))) {
            tvProfession.setCompoundDrawables(null, null, null, null);
        } else {
            // An open occupation starts empty, so submitModification rejects the form until a new
            // one is picked.
            tvProfession.setText("请选择");
            profession = "";
            professionType = "";
        }

        if ("0".equals(getModifyStatus(ModifyType.ADDRESS))) {
            etIdentityAddress.setEnabled(false);
        } else {
            if (accountInfo != null) {

                // Clears the address on the account object as well as the text box, so no saved
                // address remains for an open address field.
                accountInfo.setIdaddress("");
            }
            etIdentityAddress.setText("");
        }



        // With identification open, both photos, the saved picture fields and the expiry date are
        // cleared, which forces a new capture of both sides and a new date.
        if (!"0".equals(getModifyStatus(ModifyType.IDENTIFICATION))) {
            ivIdentityFront.setImageDrawable(null);
            ivIdentityBack.setImageDrawable(null);
            if (accountInfo != null) {
                accountInfo.setIdfrontpic(null);
                accountInfo.setIdbackpic(null);
            }
            tvExpireDate.setText("请选择");
            expireDate = "";
        } else {

            tvExpireDate.setCompoundDrawables(null, null, null, null);
        }
        // A locked statement shows the fixed tax-resident text; an open one gets a click listener,
        // since initListener does not register tv_statement.
        if ("0".equals(getModifyStatus(ModifyType.STATEMENT))){
            tvStatement.setText("中国税收居民");
            tvStatement.setCompoundDrawables(null, null, null, null);
        } else {
            tvStatement.setText("");
            tvStatement.setOnClickListener(this);
        }
    }

    /**
     * Loads saved values into the views for the locked fields, plus name and ID number, which
     * always come from the account.
     */
    private void fillAccountInfo() {
        if ("0".equals(getModifyStatus(ModifyType.IDENTIFICATION))) {
            frontPicUrl = accountInfo.getIdfrontpic();
            backPicUrl = accountInfo.getIdbackpic();
            Glide.with(this).load(frontPicUrl).into(ivIdentityFront);
            Glide.with(this).load(backPicUrl).into(ivIdentityBack);

            // Keeps only the part before the first space, so a value with a time after the date
            // leaves just the year-month-day text.
            expireDate = accountInfo.getIdExpiryDate().split(" ")[0];
            tvExpireDate.setTextColor(getResources().getColor(R.color.common_text));
            tvExpireDate.setText(expireDate);
            String[] dateStr = expireDate.split("-");
            // Month is reduced by one for the zero-based picker: a stored month "12" selects index
            // 11.
            expireDatePicker.setSelectedDate(Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]) - 1,  Integer.parseInt(dateStr[2]));
        }
        if ("0".equals(getModifyStatus(ModifyType.OCCUPATION))) {
            profession = accountInfo.getPersonprofession();
            professionType = accountInfo.getProfessiontype();
            tvProfession.setTextColor(getResources().getColor(R.color.common_text));
            tvProfession.setText(accountInfo.getPersonprofession());
            int cursor = 0;
            // Looks up the saved occupation code in professionCodes; with no match the wheel stays
            // on index 0, and with repeated codes the last match would win.
            for (int i = 0; i < professionCodes.length; i++) {
                if (professionCodes[i].equals(accountInfo.getProfessiontype())) {
                    cursor = i;
                }
            }
            professionWheel.setCurrentItem(cursor);
        }



        etUserName.setText(accountInfo.getPersonname());
        etIdentityNumber.setText(accountInfo.getIdnumber());
        if ("0".equals(getModifyStatus(ModifyType.ADDRESS))) {
            etIdentityAddress.setText(accountInfo.getIdaddress());
        }
    }

    /**
     * Display names that share indexes with professionCodes; the trailing comments give each one's
     * code, which is why code 2 is absent.
     */
    String[] professionNames = {"国家机关、党群组织、企业、事业单位负责人" //0
            , "专业技术人员"    //1
            , "办事人员和有关人员"  //3
            , "商业、服务业人员"    //4
            , "农、林、牧、渔、水利业生产人员"  //5
            , "生产、运输设备操作人员及有关人员"    //6
            , "军人"    //X
    };
    String[] statementNames = {
            "中国税收居民"
    };
    /**
     * Occupation codes sent to the server; the entry at a given index must match the name at the
     * same index.
     */
    String[] professionCodes = {"0", "1", "3", "4", "5", "6", "X"};
    /**
     * Builds the bottom-sheet occupation picker, a dialog with a wheel over professionNames and
     * confirm and cancel buttons.
     */
    private void initProfessionDialog() {
        professionDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_select_profession, null);
        view.findViewById(R.id.btnOkProfession).setOnClickListener(this::onProfessionConfirm);
        Window window = professionDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            View v = view;
            window.setContentView(v);
            //让 Dialog 宽度充满整个屏幕
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(wl);
        }
        ((Button) view.findViewById(R.id.btnCancelProfession)).setOnClickListener(this::onProfessionCancel);
        professionWheel = (WheelView) view.findViewById(R.id.wvSelectProfession);
        professionWheel.setViewAdapter(new ArrayWheelAdapter<>(this, professionNames));
    }

    private void onProfessionConfirm(View view) {
        professionDialog.dismiss();
        // Reads the wheel position once for both arrays, so name and code always come from the
        // same index.
        profession = professionNames[professionWheel.getCurrentItem()];
        professionType = professionCodes[professionWheel.getCurrentItem()];
        tvProfession.setTextColor(getResources().getColor(R.color.common_text));
        tvProfession.setText(profession);
    }

    private void onProfessionCancel(View view) {
        professionDialog.dismiss();
    }


    /**
     * Builds the tax-statement picker from the same popup layout as the occupation picker, so it
     * looks up the same button and wheel ids; its wheel lists only statementNames.
     */
    private void initStatementDialog() {
        statementDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_select_profession, null);
        view.findViewById(R.id.btnOkProfession).setOnClickListener(this::onStatementConfirm);
        Window window = statementDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            View v = view;
            window.setContentView(v);
            //让 Dialog 宽度充满整个屏幕
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(wl);
        }
        ((Button) view.findViewById(R.id.btnCancelProfession)).setOnClickListener(this::onStatementCancel);
        statementWheel = (WheelView) view.findViewById(R.id.wvSelectProfession);
        statementWheel.setViewAdapter(new ArrayWheelAdapter<>(this, statementNames));
    }

    /**
     * Confirming only closes the dialog; tvStatement keeps the text set in applyModifyStatus.
     */
    private void onStatementConfirm(View view){
        statementDialog.dismiss();
    }

    private void onStatementCancel(View view){
        statementDialog.dismiss();
    }

    @Override
    protected void initListener() {
        rlFront.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        tvProfession.setOnClickListener(this);
        tvExpireDate.setOnClickListener(this);
        tvGoNext.setOnClickListener(this);
        tvProtocolPerson.setOnClickListener(this);
        tvProtocolBaiXin.setOnClickListener(this);
        tvProtocolIndustry.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Token retrieval starts at screen setup, so photo capture is usually ready by the time
        // the user taps a photo slot.
        initOcrToken();
    }

    /**
     * Set from the OCR token callback; until then photo taps show a toast and request a token
     * again instead of opening the camera.
     */
    private boolean tokenReady = false;

    private void initOcrToken() {
        // Asks the OCR SDK for an access token with the key pair; success only sets tokenReady,
        // and errors are just printed.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                tokenReady = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext(),  "YOUR_OCR_API_KEY",  "YOUR_OCR_SECRET_KEY");
    }

    /**
     * Returns the token flag and, when false, shows a long toast explaining the token is not yet
     * available.
     */
    private boolean isOcrTokenReady() {
        if (!tokenReady) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.identity_token_has_not_get), Toast.LENGTH_LONG).show();
        }
        return tokenReady;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Photo slots do nothing while identification is locked; otherwise the camera opens
            // only after a token exists and camera plus storage permissions are granted together.
            case R.id.rlFront:
                if ("0".equals(getModifyStatus(ModifyType.IDENTIFICATION))) {
                    return;
                }
                if (!isOcrTokenReady()) {
                    initOcrToken();
                    return;
                }
                // requestEachCombined emits a single combined Permission, so granted is true only
                // when both permissions are given.
                rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(this::onFrontPermissionResult);
                break;
            case R.id.rlBack:
                if ("0".equals(getModifyStatus(ModifyType.IDENTIFICATION))) {
                    return;
                }
                if (!isOcrTokenReady()) {
                    initOcrToken();
                    return;
                }
                rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(this::onBackPermissionResult);

                break;
            case R.id.tvProtocolPerson:
                // Agreement pages open with the stored access token as a query parameter, followed
                // by the page fragment.
                WebPageLauncher.openPage(this, AppConstants.getBaseUrl() + "/mobile" + "?access_token=" + PreferenceStore.getAccessToken(this)
                        + protocolUrlSuffix);
                break;
            case R.id.tvProtocolBaiXin:
                WebPageLauncher.openPage(this, AppConstants.getBaseUrl() + "/mobile" + "?access_token=" + PreferenceStore.getAccessToken(this)
                        + "#/commerce/clearSerAgreement");
                break;
            case R.id.tvProtocolIndustry:
                WebPageLauncher.openPage(this, AppConstants.getBaseUrl() + "/mobile" + "?access_token=" + PreferenceStore.getAccessToken(this)
                        + "#/commerce/withdrawingAgreement");
                break;
            case R.id.tvGoNext:
                submitModification();
                break;
            case R.id.tvExpireDate:
                if ("0".equals(getModifyStatus(ModifyType.IDENTIFICATION))) {
                    return;
                }
                // The isFinishing and isShowing checks avoid showing a dialog on a closing
                // activity or stacking a second copy.
                if (!isFinishing() && !expireDatePicker.isShowing()) {
                    expireDatePicker.show();
                }
                break;
            case R.id.tvProfession:
                if ("0".equals(getModifyStatus(ModifyType.OCCUPATION))) {
                    return;
                }
                if (!isFinishing() && !professionDialog.isShowing()) {
                    professionDialog.show();
                }
                break;
            case R.id.tv_statement:
                if ("0".equals(getModifyStatus(ModifyType.STATEMENT))) {
                    return;
                }
                if (!isFinishing() && !statementDialog.isShowing()) {
                    statementDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the front-side camera when both permissions are granted, otherwise asks for them in a
     * long toast.
     */
    private void onFrontPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            openCamera(IDFRONT_REQUEST_CODE);
        } else {
            Toast.makeText(this, "请授予拍照权限,存储权限!", Toast.LENGTH_LONG).show();
        }
    }

    private void onBackPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            openCamera(IDBACK_REQUEST_CODE);
        } else {
            Toast.makeText(this, "请授予拍照权限,存储权限!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the open fields in order (front photo, back photo, expiry, occupation, address) and
     * then the agreement box, stopping at the first gap with a toast; only open fields are added
     * to the map before the presenter call.
     */
    private void submitModification() {
        Map<String, String> params = new HashMap<>();
        //在可修改字段内，必填项
        if (!"0".equals(getModifyStatus(ModifyType.IDENTIFICATION))) {
            if (TextUtils.isEmpty(frontImagePath)) {
                QuickToast.showToast(this, "请上传身份证正面照片");
                return;
            } else if (TextUtils.isEmpty(backImagePath)) {
                QuickToast.showToast(this, "请上传身份证反面照片");
                return;
            } else if (TextUtils.isEmpty(expireDate)) {
                QuickToast.showToast(this, "请选择证件到期日");
                return;
            }
            params.put("idExpiryDate", expireDate);

        }
        if (!"0".equals(getModifyStatus(ModifyType.OCCUPATION))) {
            if (TextUtils.isEmpty(professionType)) {
                QuickToast.showToast(this, "请选择您的职业");
                return;
            }
            params.put("occupationType", professionType);
        }
        if (!"0".equals(getModifyStatus(ModifyType.ADDRESS))) {
            // The address is trimmed before the check and before sending, so an address of only
            // spaces counts as empty.
            if (StringUtils.isEmptyOrNull(etIdentityAddress.getText().toString().trim())) {
                QuickToast.showToast(this, "请输入身份证地址");
                return;
            }
            params.put("address", etIdentityAddress.getText().toString().trim());
        }
        if (!cbProtocol.isChecked()) {
            QuickToast.showToast(this, "请先阅读和同意服务协议");
            return;
        }
        // A photo is sent whenever a local capture is present; its URL goes along only when one
        // has been returned.
        if (!TextUtils.isEmpty(frontImagePath)) {
            // The capture is read from disk and sent as Base64 under a fixed "jpg" type, since
            // openCamera and compressImage are taken to produce JPEGs.
            params.put("faceIdPhoto", FileBase64.readFileToBase64(frontImagePath));
            if (!TextUtils.isEmpty(frontPicUrl)) {
                params.put("IDfrontpic", frontPicUrl);
            }
            params.put("faceIdPhotoImgType", "jpg");
        }

        if (!TextUtils.isEmpty(backImagePath)) {
            params.put("emblemIdPhoto", FileBase64.readFileToBase64(backImagePath));
            if (!TextUtils.isEmpty(backPicUrl)) {
                params.put("IDbackpic", backPicUrl);
            }
            params.put("emblemIdPhotoImgType", "jpg");
        }
        ((ProfilePresenter) mPresenter).bindAccount(params);
    }


    /**
     * Side selectors passed to openCamera; they choose output path and content type, while the
     * activity request code is always 2.
     */
    private final static int IDFRONT_REQUEST_CODE = 1;
    private final static int IDBACK_REQUEST_CODE = 2;

    /**
     * Starts the OCR camera for one ID side, telling it where to write the image and which side
     * frame to show.
     */
    private void openCamera(int type) {
        Intent intent = new Intent(this, CameraActivity.class);
        if (type == IDFRONT_REQUEST_CODE) {
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, ImageUtils.getIdentityFrontPath());
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
        } else if (type == IDBACK_REQUEST_CODE){
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, ImageUtils.getIdentityBackPath());
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
        }
        // Request code 2 is used for both sides; onActivityResult tells them apart by the
        // content-type extra the camera returns.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // accountId is taken only when resultCode is 0 and data exists.
        if (resultCode == 0 && data != null) {
            if (REQUEST_ACCOUNT_ID == requestCode) {
                accountId = data.getStringExtra("accountID");
            }
        }
        // The camera branch ignores resultCode and runs whenever data comes back with request code
        // 2.
        if (data != null) {
            if (requestCode == 2) {
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                        // The fixed capture path is compressed and the resulting path kept; Glide
                        // skips both caches because the same file path is rewritten for each new
                        // capture.
                        frontImagePath = ImageUtils2.compressImage(ImageUtils.getIdentityFrontPath());
                        Glide.with(this).load(new File(frontImagePath)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivIdentityFront);
                        // OCR runs on the compressed image; the trailing 1 or 2 is the side type
                        // passed on to the presenter and matched later in onBindError.
                        recognizeIdCard("front", frontImagePath, 1);
                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                        backImagePath = ImageUtils2.compressImage(ImageUtils.getIdentityBackPath());
                        Glide.with(this).load(new File(backImagePath)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivIdentityBack);
                        recognizeIdCard("back", backImagePath, 2);
                    }
                }
            }
        }
    }


    /**
     * Sends one ID side to Baidu OCR with direction detection and quality 20, then prefills the
     * address and expiry from the result.
     */
    private void recognizeIdCard(String idCardSide, String filePath, int type) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);
        param.setImageQuality(20);

        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null){
                    // An address from OCR replaces whatever is in the address box, even when that
                    // field is locked and disabled.
                    if (result.getAddress() != null &&  !StringUtils.isEmptyOrNull(result.getAddress().toString())) {
                        etIdentityAddress.setText(result.getAddress().toString());
                    }
                    if (result.getExpiryDate() != null) {
                        String temp = result.getExpiryDate().toString();
                        // The expiry is taken as digits yyyyMMdd: characters 0-4 are the year, 4-6
                        // the month and the rest the day, so month "12" is shown as "12" but sets
                        // picker index 11; a value of six characters or fewer is skipped.
                        if (temp != null && temp.length() > 6) {
                            int year = Integer.parseInt(temp.substring(0, 4));
                            int month = Integer.parseInt(temp.substring(4, 6));
                            int day = Integer.parseInt(temp.substring(6));
                            expireDate = temp.substring(0, 4) + "-" +
                                    temp.substring(4, 6) + "-" +
                                    temp.substring(6);
                            tvExpireDate.setTextColor(getResources().getColor(R.color.common_text));
                            tvExpireDate.setText(expireDate);
                            expireDatePicker.setSelectedDate(year, month - 1, day);
                        }
                    }

                    // Only for wallet channel 2 is the image path handed to the presenter with its
                    // side type.
                    if (WalletManager.channelType == 2) {
                        ((ProfilePresenter) mPresenter).unbindAccount(filePath, type);
                    }
                }
            }
            @Override
            public void onError(OCRError error) {
                // OCR failures show the SDK message in a dialog with an empty title.
                showErrorDialog("", error.getMessage());
            }
        });
    }

    private void showErrorDialog(String title, String message) {
        // runOnUiThread runs the dialog on the UI thread, so this can be called from the OCR
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ModifyAccountInfoActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases the OCR singleton with the screen; the catch keeps any release failure from
            // breaking destruction.
            OCR.getInstance(this).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_account_info;
    }

    @Override
    public void showDetailLoading() {

    }

    @Override
    public void showDetail(AccountInfo accountInfo) {
        // A detail response replaces the account and refills the views only when its certificate
        // status is 2; other responses are ignored.
        if (accountInfo != null && accountInfo.getCertificateStatus() == 2) {
            this.accountInfo = accountInfo;
            fillAccountInfo();
        }
    }

    @Override
    public void onDateSelected(String year, String month, String day) {
        expireDateSelected = true;
        tvExpireDate.setTextColor(getResources().getColor(R.color.common_text));
        expireDate = year + "-" + month + "-" + day;
        tvExpireDate.setText(expireDate);
    }

    @Override
    public void onBindError(String content, int type) {
        if (type == 1) {
            frontPicUrl = content;
        } else if (type == 2) {
            backPicUrl = content;
        }
    }

    @Override
    public void onBindFailed(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onBindSuccess(UpdateAccInfoResult result) {
        if (result == null) {
            showMessage("不需要变更信息");
            finish();
            return;
        }
        // A checkResult of "0", "2" or empty counts as passing; the screen then closes only if
        // ocrResult is also "0", "2" or empty, and "1" or "3" show the manual or automatic check
        // failure.
        if ("0".equals(result.checkResult) || "2".equals(result.checkResult) || TextUtils.isEmpty(result.checkResult)) {
            if ("0".equals(result.ocrResult) || "2".equals(result.ocrResult) || TextUtils.isEmpty(result.ocrResult)) {
                showMessage("自动核查通过");
                finish();
            } else if ("1".equals(result.ocrResult)) {
                showMessage("人工核查未通过");
            } else if ("3".equals(result.ocrResult)) {
                showMessage("自动核查未通过");
            }
        }else if ("1".equals(result.checkResult)) {
            showMessage("人工核查未通过");
        }else if ("3".equals(result.checkResult)) {
            showMessage("自动核查未通过");
        }
    }

    /**
     * Returns the status of the first list entry whose type equals the enum's mName, or null when
     * none does; callers compare with "0".equals, so null counts as modifiable.
     */
    public String getModifyStatus(ModifyType type) {
        for (QueryAccountInfoBean bean : modifyTypes) {
            if (type.mName.equals(bean.type)) {
                return bean.status;
            }
        }
        return null;
    }
}
