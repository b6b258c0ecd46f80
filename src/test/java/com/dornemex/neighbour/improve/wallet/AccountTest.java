/*
 * Walks wallet account flows on screens built by WalletScreens against the fake wallet backend.
 * One path opens an account on OpenBankCardActvity with a bank, card, phone and SMS code through
 * CheckCodeActivity. Another path shoots ID photos with the OCR camera screen and hands them back
 * to the form. The wallet row in UserSettingActivity leads either to MyBankCardActivity or to
 * ModifyAccountInfoActivity. Tests set fields on wallet, the server's stored account, before a
 * screen starts, then wait on server state or screen text, because the requests finish
 * asynchronously.
 */
package com.dornemex.neighbour.improve.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.WalletEndpoints;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.mine.view.CheckCodeActivity;
import com.dornemex.neighbour.improve.mine.view.ModifyAccountInfoActivity;
import com.dornemex.neighbour.improve.mine.view.MyBankCardActivity;
import com.dornemex.neighbour.improve.mine.view.OpenBankCardActvity;
import com.dornemex.neighbour.improve.mine.view.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WalletScreens {

    /** Real-name details the server keeps from an earlier attempt (certificate status 2). */
    private void knownPerson() {
        WalletEndpoints.Account account = new WalletEndpoints.Account();
        // With status 2 the form fills in these details from the server, and openAccountForm waits
        // for the name field to show them.
        account.certificateStatus = 2;
        account.personname = "Ann";
        // The ID is stored with a lowercase x; after opening, the server holds it with an
        // uppercase X.
        account.idnumber = "11010519900307123x";
        account.idExpiryDate = "2035-05-01 00:00:00";
        account.idaddress = "北京市朝阳区1号";
        account.professiontype = "1";
        account.personprofession = "专业技术人员";
        account.idfrontpic = backend.server().baseUrl() + "/files/front";
        account.idbackpic = backend.server().baseUrl() + "/files/back";
        wallet.account = account;
    }

    private OpenBankCardActvity openAccountForm() throws Exception {
        knownPerson();
        OpenBankCardActvity open = start(OpenBankCardActvity.class,
                new Intent().putExtra("selectOpenStatus", true));
        loadWallet(open);
        EditText name = open.findViewById(R.id.etUserName);
        waitFor(() -> name.getText().length() > 0);
        return open;
    }

    @Test
    public void accountOpensWithChosenBankAndSmsCodeThenAsksForAPayPassword() throws Exception {
        OpenBankCardActvity open = openAccountForm();
        // The bank at list position 2 is linked with code 308 once the account is opened.
        chooseBank(open, 2);
        assertEquals("招商银行", ((TextView) open.findViewById(R.id.tvBankName)).getText().toString());
        type(open.findViewById(R.id.etBankCardNumber), "6225880012341234");
        type(open.findViewById(R.id.etPhonenumber), "13900000000");
        click(open, R.id.cbProtocol);
        click(open, R.id.tvGoNext);
        // Going on first shows a confirmation dialog with the card number; confirming starts the
        // SMS step.
        assertEquals("卡号:  6225880012341234", dialogText(R.id.tvCardNo));
        inDialog(R.id.btnConfirm).performClick();

        CheckCodeActivity check = next(open, CheckCodeActivity.class);
        // The fake backend keeps each sent code by phone number, so the test can type the real
        // code.
        waitFor(() -> stand.smsCodes.containsKey("13900000000"));
        type(check.findViewById(R.id.etCode), stand.smsCodes.get("13900000000"));
        click(check, R.id.tvCommit);
        // The test waits for the server to mark the account opened, then for the success dialog;
        // the form screen has finished by then.
        waitFor(() -> wallet.userOpenStatus == 1);
        waitFor(() -> "开户成功".equals(dialogText(R.id.tvResult)));
        assertTrue(open.isFinishing());
        assertEquals("6225880012341234", wallet.card.bankNo);
        assertEquals("308", wallet.card.linkedBankCode);
        assertEquals("11010519900307123X", wallet.account.idnumber);

        inDialog(R.id.tvAction).performClick();
        CheckCodeActivity setPassword = next(check, CheckCodeActivity.class);
        // The action button starts another CheckCodeActivity with "from" 4, the pay-password step
        // this test expects.
        assertEquals(4, setPassword.getIntent().getIntExtra("from", 0));
    }

    /**
     * For a new user: the OCR recognises nothing, each ID photo is checked with the name and ID
     * number typed so far, and both photos are kept whether or not the check passed.
     */
    @Test
    public void aNewUsersIdPhotosAreCheckedWithTheTypedNameAndKept() throws Exception {
        // knownPerson is not called here, so the form starts with no saved details.
        OpenBankCardActvity open = start(OpenBankCardActvity.class, new Intent().putExtra("selectOpenStatus", true));
        loadWallet(open);
        shadowOf(open.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shoot(open, R.id.rlFront);
        waitFor(() -> backend.calls("POST /api/file/uploadFiles") == 1);
        // The front photo is uploaded, but the OCR fills no name, and with name and ID empty a
        // toast asks for them first.
        assertEquals("", text(open, R.id.etUserName));
        assertEquals("请先填写姓名和身份证号，再上传身份证正面照片", ShadowToast.getTextOfLatestToast());

        type(open.findViewById(R.id.etUserName), "Ann");
        type(open.findViewById(R.id.etIdentityNumber), "11010519900307123X");
        // Counting toasts shows the back photo, checked with a typed name and ID, raises no new
        // toast.
        int toasts = ShadowToast.shownToastCount();
        shoot(open, R.id.rlBack);
        waitFor(() -> backend.calls("POST /api/file/uploadFiles") == 2);
        backend.settle();
        // Settling pending requests first, two image uploads mean both photos were kept, one per
        // side.
        assertEquals(2, backend.calls("POST /h5/wallet/image/upload"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(open, R.id.tvGoNext);
        // The photos do not complete the form: going on is still blocked until a profession is
        // chosen.
        assertEquals("请选择您的职业", ShadowToast.getTextOfLatestToast());
    }

    /** Takes one side's photo with the OCR camera screen and hands it back to the form. */
    private void shoot(OpenBankCardActvity open, int side) throws Exception {
        click(open, side);
        // Tapping a side starts the camera for a result, and that intent is used to build the
        // camera screen.
        Intent shoot = shadowOf(open).getNextStartedActivityForResult().intent;
        CameraActivity camera = start(CameraActivity.class, shoot);
        ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The camera's result is handed back to the form as its activity result.
        shadowOf(open).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void accountFormRefusesABadIdNumberOrPhoneAndAnUntickedAgreement() throws Exception {
        OpenBankCardActvity open = openAccountForm();
        EditText id = open.findViewById(R.id.etIdentityNumber);
        EditText phone = open.findViewById(R.id.etPhonenumber);
        chooseBank(open, 2);
        type(open.findViewById(R.id.etBankCardNumber), "6225880012341234");

        // A 16-digit ID is refused; the 15-digit one passes and the check moves to the phone,
        // refused when it starts with 2; with both valid, the unticked agreement stops the form.
        String[][] cases = {
                {"1101051990030712", "13900000000", "身份证号格式有误"},
                {"110105199003071", "23900000000", "手机号码格式不对"},
                {"110105199003071", "13900000000", "请先阅读和同意服务协议"}};
        for (String[] each : cases) {
            id.setText(each[0]);
            phone.setText(each[1]);
            click(open, R.id.tvGoNext);
            assertEquals(each[2], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) open.findViewById(R.id.cbProtocol)).setChecked(true);
        // With the agreement ticked, the same 15-digit ID reaches the confirmation dialog.
        click(open, R.id.tvGoNext);
        assertEquals("卡号:  6225880012341234", dialogText(R.id.tvCardNo));
    }

    private UserSettingActivity settings() throws Exception {
        openedWallet("135790", "66.00");
        wallet.account.linkedBankCode = "308";
        UserSettingActivity settings = start(UserSettingActivity.class, null);
        // WalletManager.accountInfo is static and filled by a request, so the test waits for it
        // before tapping anything.
        waitFor(() -> WalletManager.accountInfo != null);
        return settings;
    }

    @Test
    public void settingsShowTheWalletStateAndOpenTheCardOnceAccountInfoIsFine() throws Exception {
        // With integral pay setting 2 the settings screen shows the integral password as set.
        wallet.integralPaySetting = 2;
        wallet.agreementStatus = 1;
        UserSettingActivity settings = settings();
        TextView integral = settings.findViewById(R.id.tvIntegralPwdStatus);
        waitFor(() -> WalletManager.agreementStatus == 1 && "已设置".equals(integral.getText().toString()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlBankCard).getVisibility());
        assertEquals("66.00", WalletManager.walletInfo.balance);

        click(settings, R.id.rlBankCard);
        MyBankCardActivity cards = next(settings, MyBankCardActivity.class);
        assertEquals("308", cards.getIntent().getStringExtra("linkedBankCode"));
        // Opening the card screen also fetched the personal info image from the server.
        assertTrue(backend.server().calls.contains("GET /wallet/queryPersonInfoBitmap"));
    }

    @Test
    public void accountInfoToBeChangedIsAskedForAndChecked() throws Exception {
        UserSettingActivity settings = settings();
        wallet.account.idaddress = "旧地址";
        // Marking the address with status "1" after settings has loaded makes the card row open
        // the change form, with an empty address field, instead of the card list.
        wallet.infoStatus.put("address", "1");
        click(settings, R.id.rlBankCard);
        ModifyAccountInfoActivity modify = next(settings, ModifyAccountInfoActivity.class);
        EditText address = modify.findViewById(R.id.etIdentityAddress);
        assertEquals("", address.getText().toString());

        type(address, "上海市浦东新区2号");
        click(modify, R.id.tvGoNext);
        assertEquals("请先阅读和同意服务协议", ShadowToast.getTextOfLatestToast());
        click(modify, R.id.cbProtocol);
        click(modify, R.id.tvGoNext);
        // Once accepted, the server keeps the new address and resets its status to "0", and
        // settings starts no further screen.
        waitFor(modify::isFinishing);
        assertEquals("自动核查通过", ShadowToast.getTextOfLatestToast());
        assertEquals("上海市浦东新区2号", wallet.account.idaddress);
        assertEquals("0", wallet.infoStatus.get("address"));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
