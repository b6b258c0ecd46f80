package com.dornemex.neighbour.improve.login.auth;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.utils.EncodedValueCodec;
import com.dornemex.neighbour.utils.RsaUtils;
import com.xh.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The check a user passes before an SMS code is sent or a failed password login is retried, and
 * the holder of the server's RSA public key that the account screens encrypt with.
 * <p>
 * The dialog shows a four-digit code that {@link #codeOf} derives from a random ticket. Once the
 * user types it, the listener gets the answer as JSON {"ticket": ..., "randstr": ...}. Callers
 * send the ticket as it is and the rest RSA-encrypted with codeType "3"; the server checks the
 * typed code against the ticket.
 */
public class CaptchaDialog extends Dialog {

    /**
     * The server's public key (Base64 of an X.509 key) once fetched. Setting it to "" makes the
     * next {@link #fetchWithCache} ask the server again, as after an environment switch.
     */
    public static String cachedResult = "";
    private static Observable<String> pendingKey;

    private final OnCaptchaListener listener;
    private final TextView mTvCode;
    private final EditText mEtCode;
    private String ticket;

    public interface OnCaptchaListener {
        void onVerified(String result);
    }

    private CaptchaDialog(Activity activity, OnCaptchaListener listener) {
        super(activity);
        this.listener = listener;
        setContentView(R.layout.dialog_captcha);
        mTvCode = findViewById(R.id.tv_captcha_code);
        mEtCode = findViewById(R.id.et_captcha_code);
        mTvCode.setOnClickListener(v -> newTicket());
        findViewById(R.id.btn_captcha_confirm).setOnClickListener(this::onConfirm);
        newTicket();
    }

    public static void showCaptchaDialog(Activity activity, OnCaptchaListener listener) {
        if (!activity.isFinishing()) {
            new CaptchaDialog(activity, listener).show();
        }
    }

    /**
     * The cached key, or the answer of /system/v2/getPublicKey. A call without a cached key starts
     * the request at once, so a screen may call this only to warm the cache.
     */
    public static synchronized Observable<String> fetchWithCache() {
        if (!TextUtils.isEmpty(cachedResult)) {
            return Observable.just(cachedResult);
        }
        if (pendingKey == null) {
            pendingKey = ApiClient.getApi().getPublicKey()
                    .subscribeOn(Schedulers.io())
                    .map(CaptchaDialog::keepKey)
                    .doOnError(e -> pendingKey = null)
                    .cache();
            pendingKey.subscribe(key -> {
            }, e -> {
            });
        }
        return pendingKey;
    }

    private static synchronized String keepKey(ApiResult<String> result) {
        if (!result.isSuccess() || TextUtils.isEmpty(result.getResult())) {
            throw new IllegalStateException(result.getMsg());
        }
        cachedResult = result.getResult();
        pendingKey = null;
        return cachedResult;
    }

    /**
     * What goes in front of a phone number for the server: nothing for mainland numbers (no code
     * or "86"), else "+" and the country code, e.g. "+852".
     */
    public static String getRegionPrefix(String countryCode) {
        if (TextUtils.isEmpty(countryCode) || "86".equals(countryCode)) {
            return "";
        }
        return "+" + countryCode;
    }

    /**
     * The code shown for a ticket. The server computes the same to check the answer.
     */
    public static String codeOf(String ticket) {
        return String.format(Locale.US, "%04d", (ticket.hashCode() & 0x7fffffff) % 10000);
    }

    /**
     * The form fields code, codeType and ticket for a captcha answer: the answer without its
     * ticket, encrypted with the key; all null when there is no answer.
     */
    static String[] captchaFields(String key, String captchaResult) throws Exception {
        if (TextUtils.isEmpty(captchaResult)) {
            return new String[3];
        }
        JSONObject answer = new JSONObject(captchaResult);
        String ticket = (String) answer.remove("ticket");
        return new String[]{RsaUtils.encryptWithKeyString(key, answer.toString()), "3", ticket};
    }

    /**
     * A password or code as the "auth" field carries it: secret, marker and time encoded, then
     * encrypted with the key (the form VerifyCodeActivity sends its code in).
     */
    static String encodeSecret(String key, String secret) throws Exception {
        String validSecret = secret + "_exampleapp_" + System.currentTimeMillis();
        return RsaUtils.encryptWithKeyString(key, EncodedValueCodec.encode(validSecret));
    }

    /** The phone number, with its region prefix, encrypted with the key. */
    static String encryptPhone(String key, String countryCode, String phone) throws Exception {
        return RsaUtils.encryptWithKeyString(key, getRegionPrefix(countryCode) + phone);
    }

    /**
     * Asks /users/v3/sendPhoneVcode to text a code of the given type ("1" register, "2" reset the
     * password, "11" log in) to the phone, with the captcha answer.
     */
    static Observable<ApiResult> requestSmsCode(String countryCode, String phone, String type, String captchaResult) {
        return fetchWithCache().flatMap(key -> {
            String[] captcha = captchaFields(key, captchaResult);
            String number = encryptPhone(key, countryCode, phone);
            return ApiClient.getApi().sendVerifyCode(number, type, captcha[0], captcha[1], captcha[2]);
        });
    }

    private void newTicket() {
        ticket = UUID.randomUUID().toString();
        mTvCode.setText(codeOf(ticket));
        mEtCode.setText("");
    }

    private void onConfirm(View view) {
        String typed = mEtCode.getText().toString().trim();
        if (!codeOf(ticket).equals(typed)) {
            ToastUtils.show(getContext().getString(R.string.captcha_error));
            newTicket();
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("ticket", ticket);
            answer.put("randstr", typed);
            dismiss();
            listener.onVerified(answer.toString());
        } catch (Exception e) {
            ToastUtils.show(e.getMessage());
        }
    }
}
