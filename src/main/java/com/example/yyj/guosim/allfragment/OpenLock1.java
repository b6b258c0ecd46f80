/*
 * Registers with the lock server and starts unlocking, showing progress as text. onCreateView
 * restores the last appid, appsecret and user name and, if they are found, registers at once.
 * register stores the entered values through OpenLock.init before calling registerApp, which lets
 * the next visit restore them. Unlocking is handed to the shared OpenLockManager with this page as
 * its UnlockCallBack.
 */
package com.example.yyj.guosim.allfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.yyj.guosim.R;
import com.example.yyj.guosim.presenter.FramentCallBack;
import com.example.yyj.guosim.untils.MyToast;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.example.yyj.guosim.view.OpenLock;
import com.example.yyj.guosim.view.OpenLockManager;
import com.example.yyj.guosim.view.viewinterface.UnlockCallBack;

/**
 * 开锁页(默认页):用 appid、appsecret 和用户名向锁服务器注册(OpenLockManager.registerApp 取 token 与钥匙),
 * 注册信息按 OpenLock.init 的格式存在 "AppInIt" 里,下次进入自动注册;点开锁按钮扫描附近有钥匙的锁并开锁,
 * 结果文字显示在按钮下方。
 */
public class OpenLock1 extends Fragment implements UnlockCallBack {

    private EditText appid, appsecret, username;
    private TextView state;
    private OpenLockManager openLockManager;

    /**
     * MainActivity hands itself in like to the other pages; this page reports nothing back to it.
     */
    public OpenLock1(FramentCallBack framentCallBack) {
    }

    public OpenLock1() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guosim_fragment_openlock, container, false);
        appid = (EditText) view.findViewById(R.id.openlock_appid);
        appsecret = (EditText) view.findViewById(R.id.openlock_appsecret);
        username = (EditText) view.findViewById(R.id.openlock_username);
        state = (TextView) view.findViewById(R.id.openlock_state);
        // The manager is given the application context rather than the activity.
        openLockManager = OpenLockManager.getOpenLockManager(getContext().getApplicationContext());
        view.findViewById(R.id.openlock_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        view.findViewById(R.id.openlock_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.setText("正在开锁...");
                // The page passes itself as the callback, so step messages come back through
                // other() and the alert methods.
                openLockManager.startUnlocking(OpenLock1.this);
            }
        });
        //读取上次的注册信息: "AppInIt" 下存用户名,用户名下存 "appid,appsecret"
        String usid = MySharedPreferences.getValue(getContext(), "AppInIt", "AppInIt");
        // The user name is read first, because it is the key under which "appid,appsecret" is
        // stored.
        String app = usid == null ? null : MySharedPreferences.getValue(getContext(), "AppInIt", usid);
        // The stored value is split at the first comma: "abc,def,g" gives appid "abc" and
        // appsecret "def,g".
        if (app != null && app.contains(",")) {
            appid.setText(app.substring(0, app.indexOf(",")));
            appsecret.setText(app.substring(app.indexOf(",") + 1));
            username.setText(usid);
            // Registers automatically only when a stored pair was found. Otherwise the fields stay
            // empty for the user to fill in.
            register();
        }
        return view;
    }

    /**
     * 注册并获取钥匙
     */
    private void register() {
        String id = appid.getText().toString().trim();
        String secret = appsecret.getText().toString().trim();
        String user = username.getText().toString().trim();
        // The fields are trimmed first, so spaces alone count as empty and nothing is stored or
        // sent.
        if (id.equals("") || secret.equals("") || user.equals("")) {
            MyToast.showToast(getContext(), "请填写appid、appsecret和用户名");
            return;
        }
        // The values are stored before registering, so they are restored on the next visit
        // whatever registerApp then does.
        new OpenLock(getContext(), null).init(getContext(), id, secret, user);
        openLockManager.registerApp(id, secret, user);
        state.setText("正在获取钥匙...");
    }

    @Override
    public void unlockDoneSucceeded() {
    }

    @Override
    public void unlockDoneFailed() {
    }

    @Override
    public void unlockTimeout() {
    }

    @Override
    public void ekeyIsBeforeeEffectTime() {
    }

    @Override
    public void ekeyIsAfterEffectTime() {
    }

    @Override
    public void batteryLevelUpdated(String level) {
    }

    @Override
    public void batteryLowAlert() {
        MyToast.showToast(getContext(), "门锁电量低,请更换电池");
    }

    @Override
    public void signalWeakAlert() {
        MyToast.showToast(getContext(), "信号弱,请靠近门锁");
    }

    @Override
    public void other(String message) {
        //各步骤的提示文字
        state.setText(message);
    }
}
