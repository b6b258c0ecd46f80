/*
 * Runs the main screen: a content frame whose fragments are switched by hide, show, add and remove
 * transactions, a left drawer with settings switches, and a right drawer that lists passwords for
 * the device picked in its spinner. Fragments built with this activity report back through
 * framentState, which opens device details, fills the device spinner, changes the title icon or
 * leaves the add-lock page. Password requests go through PasswordMananger as a chain of callbacks:
 * UpDataPassword connects, callBackPasswordConnect asks for a token, callBackToken starts a setup
 * write, and callBackSetUpWrite sends the request named by its flag. Results arrive in the
 * remaining callbacks, which edit list, the data behind the RecyclerView adapter. Passwords are
 * stored as comma-joined strings in the MySharedPreferences files "tp" and "cp" keyed by mac,
 * while flags such as "BLUETOOTH", "widgetstate" and "lowbattery" live in the "variable" file.
 */
package com.example.yyj.guosim;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.yyj.guosim.adapters.RightMeunAdapter;
import com.example.yyj.guosim.adapters.SpinnerAdapter;
import com.example.yyj.guosim.allfragment.AddLock;
import com.example.yyj.guosim.allfragment.DeviceDetails;
import com.example.yyj.guosim.allfragment.MyDevice;
import com.example.yyj.guosim.allfragment.NotificationCenter;
import com.example.yyj.guosim.allfragment.OpenLock1;
import com.example.yyj.guosim.allfragment.SendLock;
import com.example.yyj.guosim.entity.DivceInformation;
import com.example.yyj.guosim.model.PasswordMananger;
import com.example.yyj.guosim.model.modelcallbasck.PasswordCallBack;
import com.example.yyj.guosim.presenter.FramentCallBack;
import com.example.yyj.guosim.sqlite.DbMethod;
import com.example.yyj.guosim.untils.ClientManager;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.example.yyj.guosim.untils.MyToast;
import com.inuker.bluetooth.library.BluetoothClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FramentCallBack so that every fragment created here with this as its argument can
 * report events back through framentState, and handles the bottom tab and title clicks in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, FramentCallBack {
    private static final String TAG = "MainActivity";
    private ImageView title_img;
    private ImageView title_add;
    private DrawerLayout drawerLayout;
    private LinearLayout left_drawer;
    private LinearLayout rightmenu;
    private TextView senddevice;
    private TextView mylock;
    private TextView openlock;
    private TextView notification;
    private Switch inductiopenlock;
    private Switch lowbattery;
    private Button cancel;//取消按钮
    private Button confirm;//确定按钮
    private View inflateview;//自定义dialog 的view
    private TextView conunt;//内容
    private Dialog dialog;//自定义的dialog
    private MyDevice myDevice;//MyDevice的fragment界面
    private DeviceDetails deviceDetails;//DeviceDetails的fragment界面
    private OpenLock1 openLock;//openLock的fragment界面
    private SendLock sendLock;//SendLock的fragment界面
    private NotificationCenter notificationCenter;//NotificationCenter的fragment界面
    private AddLock addLock; //AddLock的fragment界面
    private FragmentManager supportFragmentManager;//fragment管理器
    private FragmentTransaction fragmentTransaction;//fragmentt事务
    private BluetoothClient mClient;//蓝牙扫描工具客户端
    /**
     * Stays false through onCreate and is set true in onStart, so the switch listeners ignore the
     * setChecked calls that initView makes when restoring stored values.
     */
    private boolean inductiopenlocktag = false;//挂件打开标志默认是关闭的
    /**
     * True while the AddLock fragment is in the container; each page switch removes it when this
     * is set, and the title add button refuses to add it a second time.
     */
    private boolean addlocktag = false;//判断是不是进入过addlock界面
    /**
     * True while DeviceDetails is shown; it turns the title image into a back button and makes
     * page switches remove the details fragment.
     */
    private boolean title_img_tag;//头布局img标志
    private LayoutInflater layoutInflater;
    private Spinner right_spinner;//右侧菜单上面的spinner
    private TextView right_Prompt;//右侧菜单当前设备提示
    private TextView right_Commonpassword;//常用密码
    private TextView right_TemporaryPassword;//临时密码
    private TextView right_RemotePassword;//远程密码
    private RecyclerView right_recyclerView_password;//密码列表
    /**
     * Bound devices delivered by MyDevice with the "MyDeviceDivceInfo" tag; spinner positions
     * index straight into this list.
     */
    private List<DivceInformation> DivceInfo;
    /**
     * Database row for the selected device, loaded when a connection succeeds; callBackToken needs
     * its key for the setup write, so it must be set before a token arrives.
     */
    private DivceInformation divceInformation;
    private Context context;

    private RightMeunAdapter rightMeunAdapter;

    /**
     * Entries 0 and 1 are action labels for the current tab and everything after them is a
     * password; entry 0 also tells the code which tab is active.
     */
    private List<String> list;//用来填充适配器的总数据
    /**
     * Selected device address in colon form, set only in onItemSelected; while it is null the two
     * read methods do nothing.
     */
    private String mac;
    /**
     * Type code of the selected device; null or "0201" blocks every password request.
     */
    private String devicetype;

    private SwipeRefreshLayout right_SwipeRefreshLayout;//下拉刷新


    private Dialog myDialog;//添加密码用的dialog
    private LinearLayout lin_password_name, lin_password, Prompt;//添加密码内部的三个布局
    private EditText en_password_name, en_password;//添加密码时候的密码名字和密码
    private Button add_password, add_password_q, undelete, confirmdelete;//添加密码dialog的按钮
    private ProgressBar Prompt_progressBar;
    private TextView Prompt_count;
    private ProgressBar progressBar;
    private PasswordMananger passwordMananger;//密码管理类
    private String passwordname;
    private String passwordc;
    /**
     * In-memory comma-joined string that password results are appended to before being written to
     * storage.
     */
    private String temporaryPassword;//临时密码
    /**
     * Device id of the selected spinner item, used as the key for the database lookup after
     * connecting.
     */
    private String address;
    /**
     * Zero-based password number sent with a delete; -1 means no delete is pending.
     */
    private int divceposition = -1;//设备位置
    private int listposition = -1;//密码列表位置
    /**
     * Delete confirmation dialog, built once in deletePassword and dismissed by
     * callBackDeleteTemporaryPassword once the lock answers.
     */
    Dialog mdialog;
    private View messagedialog;
    private Drawable drawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All views, fragments, listeners and the password manager are set up here, before onStart
        // runs its permission check.
        initView();
    }


    /**
     * @content: 初始化控件
     */
    private void initView() {
        context=this;
        // Shared Bluetooth client used by UpDataPassword to check and drop an existing connection
        // before each request.
        mClient = ClientManager.getClient();//蓝牙客户端

        layoutInflater = LayoutInflater.from(this);
        title_img = (ImageView) findViewById(R.id.title_img);
        title_add = (ImageView) findViewById(R.id.title_add);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        left_drawer = (LinearLayout) findViewById(R.id.left_drawer1);
        rightmenu = (LinearLayout) findViewById(R.id.rightmenu);
        senddevice = (TextView) findViewById(R.id.sendlock);
        mylock = (TextView) findViewById(R.id.mydevice);
        inductiopenlock = (Switch) findViewById(R.id.inductiopenlock);
        lowbattery = (Switch) findViewById(R.id.lowbattery);
        openlock = (TextView) findViewById(R.id.openlock);
        right_spinner = (Spinner) findViewById(R.id.right_spinner);
        right_Prompt = (TextView) findViewById(R.id.right_prompt);
        right_Commonpassword = (TextView) findViewById(R.id.right_Commonpassword);
        right_TemporaryPassword = (TextView) findViewById(R.id.right_TemporaryPassword);
        right_RemotePassword = (TextView) findViewById(R.id.right_RemotePassword);
        right_SwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.right_SwipeRefreshLayout);//下拉刷新
        right_recyclerView_password = (RecyclerView) findViewById(R.id.right_recyclerView_password);
        notification = (TextView) findViewById(R.id.notificationcenter);
        supportFragmentManager = getSupportFragmentManager();
        drawable=getResources().getDrawable(R.color.lines);



        //设置点击监听
        openlock.setOnClickListener(this);
        mylock.setOnClickListener(this);
        senddevice.setOnClickListener(this);
        notification.setOnClickListener(this);
        title_add.setOnClickListener(this);
        title_img.setOnClickListener(this);

        // Besides sizing the drawers this also adds the fragments, so the fragment fields are
        // non-null before any click can reach pageSwitching.
        setMeunWidth();//设置抽屉宽度
        setMenuFocus();//设置抽屉得到焦点
        inductiOpenLockListener();//挂件开锁监听

        // Both values are stored as the strings "true" or "false"; a missing key leaves the switch
        // at its layout default.
        String widgetstate = MySharedPreferences.getValue(this, "variable", "widgetstate");
        String lowbat = MySharedPreferences.getValue(this, "variable", "lowbattery");
        Log.i(TAG, "initView: 挂件显示值" + widgetstate);
        if (widgetstate != null) {

            // inductiopenlocktag is still false here, so this restore does not open the widget
            // dialog or rewrite the stored value.
            inductiopenlock.setChecked(Boolean.parseBoolean(widgetstate));
        }
        if (lowbat != null) {
            lowbattery.setChecked(Boolean.parseBoolean(lowbat));
        }
        // Creates passwordMananger, which every later UpDataPassword call relies on, and registers
        // the callbacks that finish each request.
        passwordCallBack();//密码
        // Builds the right drawer list in temporary-password mode and attaches its adapter.
        rightListener();//加载右侧菜单数据
    }


    @Override
    protected void onStart() {
        super.onStart();
        //回到前台开启权限
        inductiopenlocktag=true;
        // Runs on every return to the foreground, so the "BLUETOOTH" flag is refreshed each time
        // the screen becomes visible.
        Jurisdiction();//判断是否拥有定位和蓝牙权限权限
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img://返回按钮
                // With details open, the title image acts as a back button: it hides the other
                // pages, drops AddLock and DeviceDetails from the container and shows MyDevice;
                // otherwise it opens the left drawer.
                if (title_img_tag) {
                    fragmentTransaction = supportFragmentManager.beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.hide(openLock);//隐藏openlockfragment
                    fragmentTransaction.hide(sendLock);//隐藏sendlockfragment
                    fragmentTransaction.hide(notificationCenter);//隐藏notificationenterfragmen
                    // AddLock is added fresh on every visit, so it has to be removed here or the
                    // next add of the same instance would fail.
                    if (addlocktag) {
                        fragmentTransaction.remove(addLock);
                        addlocktag = false;
                    }
                    if (title_img_tag) {
                        //要移除的布局
                        fragmentTransaction.remove(deviceDetails);
                    }
                    fragmentTransaction.show(myDevice);//显示myDevicefragment
                    fragmentTransaction.commit();//提交事务
                } else {
                    //打开左侧菜单
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.title_add://添加按钮
                // Adding the fragment again while it is already in the container would throw, so a
                // second press only shows a toast.
                if (!addlocktag) {
                    String permission = MySharedPreferences.getValue(this, "variable", "BLUETOOTH");
                    // The flag is written by Jurisdiction and onRequestPermissionsResult; a
                    // missing value counts as not granted.
                    if (permission != null && Boolean.parseBoolean(permission)) {
                        // Searching needs the adapter switched on, so AddLock opens only when
                        // Bluetooth is on.
                        if (ClientManager.getClient().isBluetoothOpened()) {
                            pageSwitching(5);
                        } else {
                            MyToast.showToast(this, "请打开蓝牙");
                        }
                    } else {
                        MyToast.showToast(this, "没有蓝牙权限或者定位权限，请到设置界面赋予权限");
                    }

                } else {
                    Toast.makeText(this, "正在搜索设备.......", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.openlock://开锁按钮
                pageSwitching(1);//页面切换
                break;
            case R.id.mydevice://我的设备按钮
                pageSwitching(2);//页面切换
                break;
            case R.id.sendlock://职权下发按钮
                pageSwitching(3);//页面切换
                break;
            case R.id.notificationcenter://通知中心
                pageSwitching(4);//页面切换
                break;
        }
    }

    /**
     * @content: 设置抽屉的宽度
     */
    private void setMeunWidth() {
        ViewGroup.LayoutParams layoutParams = left_drawer.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = rightmenu.getLayoutParams();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        // Integer division runs first, so a 1080-pixel screen gives 1080 / 6 * 5 = 900 pixels, and
        // 1081 also gives 900; both drawers get the same width.
        layoutParams1.width = layoutParams.width = widthPixels / 6 * 5;
        // Called from here so fragment creation happens once, during initView.
        addAllFragment();
    }

    /**
     * @content: 添加所有的fragmnet
     */
    private void addAllFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction();//得到一个fragment事务
        if (openLock == null) {
            openLock = new OpenLock1(this);
        }
        if (sendLock == null) {
            sendLock = new SendLock(this);
        }
        if (notificationCenter == null) {
            notificationCenter = new NotificationCenter(this);
        }
        if (myDevice == null) {
            myDevice = new MyDevice(this);
        }
        // AddLock is created now but not added; pageSwitching case 5 adds it only when the user
        // starts adding a lock.
        if (addLock == null) {
            addLock = new AddLock(this);
        }
        // Four fragments live in the frame for the activity's lifetime; only OpenLock1 stays
        // visible, so the open-lock page is the start page.
        fragmentTransaction.add(R.id.content_frame, openLock);
        fragmentTransaction.add(R.id.content_frame, sendLock);
        fragmentTransaction.add(R.id.content_frame, notificationCenter);
        fragmentTransaction.add(R.id.content_frame, myDevice);
        fragmentTransaction.hide(sendLock);
        fragmentTransaction.hide(notificationCenter);
        fragmentTransaction.hide(myDevice);
        fragmentTransaction.commit();
        // Marks the start tab; the other tabs keep their layout colour until pageSwitching
        // recolours them.
        openlock.setBackgroundColor(Color.WHITE);//默认打开开锁界面
    }

    /**
     * @content: 底部按钮进行切换fragment
     * @param i 切换的碎片位置
     */
    private void pageSwitching(int i) {
        // Cases 1 to 4 each hide three long-lived fragments, show one and colour its tab white
        // with the others in button_foot; case 5 hides all four and adds AddLock; other values do
        // nothing.
        switch (i) {
            case 1:
                fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.hide(sendLock);//隐藏sendlockfragment
                fragmentTransaction.hide(notificationCenter);//隐藏notificationenterfragment
                fragmentTransaction.hide(myDevice);//隐藏myDevicefragment
                // Leaving the add-lock page removes AddLock so that case 5 can add it again next
                // time.
                if (addlocktag) {
                    fragmentTransaction.remove(addLock);
                }
                fragmentTransaction.show(openLock);//显示openlockfragment
                fragmentTransaction.commit();//提交事务
                openlock.setBackgroundColor(Color.WHITE);
                mylock.setBackgroundColor(getResources().getColor(R.color.button_foot));
                senddevice.setBackgroundColor(getResources().getColor(R.color.button_foot));
                notification.setBackgroundColor(getResources().getColor(R.color.button_foot));
                // Cleared after the removal above so a later switch does not try to remove AddLock
                // twice.
                addlocktag = false;
                if (title_img_tag) {
                    //要移除的布局
                    fragmentTransaction.remove(deviceDetails);
                }
                break;
            case 2:
                fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.hide(openLock);//隐藏openlockfragment
                fragmentTransaction.hide(notificationCenter);//隐藏notificationenterfragment
                fragmentTransaction.hide(sendLock);//隐藏sendlockfragment
                if (addlocktag) {
                    fragmentTransaction.remove(addLock);
                }
                fragmentTransaction.show(myDevice);//显示myDevicefragment
                fragmentTransaction.commit();
                openlock.setBackgroundColor(getResources().getColor(R.color.button_foot));
                mylock.setBackgroundColor(getResources().getColor(R.color.white));
                senddevice.setBackgroundColor(getResources().getColor(R.color.button_foot));
                notification.setBackgroundColor(getResources().getColor(R.color.button_foot));
                addlocktag = false;
                if (title_img_tag) {
                    //要移除的布局
                    fragmentTransaction.remove(deviceDetails);
                }
                break;
            case 3:
                fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.hide(openLock);//隐藏openlockfragment
                fragmentTransaction.hide(notificationCenter);//隐藏notificationenterfragmen
                fragmentTransaction.hide(myDevice);//隐藏myDevicefragment
                if (addlocktag) {
                    fragmentTransaction.remove(addLock);
                }
                fragmentTransaction.show(sendLock);//显示sendlockfragement
                fragmentTransaction.commit();
                openlock.setBackgroundColor(getResources().getColor(R.color.button_foot));
                mylock.setBackgroundColor(getResources().getColor(R.color.button_foot));
                senddevice.setBackgroundColor(getResources().getColor(R.color.white));
                notification.setBackgroundColor(getResources().getColor(R.color.button_foot));
                addlocktag = false;
                if (title_img_tag) {
                    //要移除的布局
                    fragmentTransaction.remove(deviceDetails);
                }
                break;
            case 4:
                fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.hide(openLock);//隐藏openlockfragment
                fragmentTransaction.hide(sendLock);//隐藏sendlockfragment
                fragmentTransaction.hide(myDevice);//隐藏myDevicefragment 
                if (addlocktag) {
                    fragmentTransaction.remove(addLock);
                }
                fragmentTransaction.show(notificationCenter);//显示notificationenterfragmen
                fragmentTransaction.commit();
                openlock.setBackgroundColor(getResources().getColor(R.color.button_foot));
                mylock.setBackgroundColor(getResources().getColor(R.color.button_foot));
                senddevice.setBackgroundColor(getResources().getColor(R.color.button_foot));
                notification.setBackgroundColor(getResources().getColor(R.color.white));
                addlocktag = false;
                if (title_img_tag) {
                    //要移除的布局
                    fragmentTransaction.remove(deviceDetails);
                }
                break;
            case 5:
                // Opens the add-lock page; reached only from the title add button once the
                // Bluetooth flag is true and the adapter is on.
                fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.hide(openLock);//隐藏openlockfragment
                fragmentTransaction.hide(sendLock);//隐藏sendlockfragme
                fragmentTransaction.hide(myDevice);//隐藏myDevicefragment
                fragmentTransaction.hide(notificationCenter);
                // AddLock was removed or never added, so it is added here; addlocktag below
                // records that it now needs removing.
                fragmentTransaction.add(R.id.content_frame, addLock);
                fragmentTransaction.show(addLock);//显示AddLockfragment
                fragmentTransaction.commit();
                openlock.setBackgroundColor(getResources().getColor(R.color.button_foot));
                mylock.setBackgroundColor(getResources().getColor(R.color.button_foot));
                senddevice.setBackgroundColor(getResources().getColor(R.color.button_foot));
                notification.setBackgroundColor(getResources().getColor(R.color.button_foot));
                // Marks AddLock as present, which makes the title add button show a searching
                // toast instead of adding it again.
                addlocktag = true;
                if (title_img_tag) {
                    //要移除的布局
                    fragmentTransaction.remove(deviceDetails);
                }
                break;
        }
    }

    /**
     * @content: 挂件开锁监听
     */
    private void inductiOpenLockListener() {
        // Turning the widget switch either way only shows instructions; the switch is reset from
        // storage when the dialog is confirmed.
        inductiopenlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores programmatic changes made before onStart, such as the restore in
                // initView.
                if (inductiopenlocktag) {
                    if (b) {
                        Log.i(TAG, "onCheckedChanged: 挂件锁打开");
                        myAlertDialog("要添加添加快捷开锁控件,请返回桌面,长按桌面选择挂件添加,添加我们的挂件即可.");
                    } else {
                        myAlertDialog("桌面快捷开锁已经开启,请返回桌面,长按住控件不方法然后删除即可.");
                        Log.i(TAG, "onCheckedChanged: 关闭挂件开锁");
                    }
                }
            }
        });

        // Persists the low-battery switch as a string under "lowbattery" in the "variable" file,
        // which initView reads back on the next start.
        lowbattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (inductiopenlocktag) {
                    if (isChecked) {
                        Log.i(TAG, "onCheckedChanged: 低电量开启");
                        MySharedPreferences.keep(MainActivity.this, "variable", "lowbattery", "true");
                    } else {
                        Log.i(TAG, "onCheckedChanged: 低电量关闭");
                        MySharedPreferences.keep(MainActivity.this, "variable", "lowbattery", "false");
                    }
                }
            }
        });
    }

    /**
     * @content: 自定义dialog对话框
     * @param message
     */
    public void myAlertDialog(String message) {
        // Dialog and its view are built once and reused; later calls only replace the message and
        // listener.
        if (dialog == null) {
            dialog = new Dialog(this);
        }
        if (inflateview == null) {
            inflateview = layoutInflater.inflate(R.layout.overallsituationdialog, null);
        }
        // confirm doubles as the marker that the child views have been looked up and the content
        // view set.
        if (confirm == null) {
            cancel = (Button) inflateview.findViewById(R.id.overallsituationcancel);
            confirm = (Button) inflateview.findViewById(R.id.overallsituationconfirm);
            conunt = (TextView) inflateview.findViewById(R.id.overallsituationconunt);
            dialog.setContentView(inflateview);
        }
        dialog.setCancelable(false);
        conunt.setText(message);
        // Only a confirm button is offered, and setCancelable(false) above means the dialog closes
        // only through it.
        cancel.setVisibility(View.GONE);
        dialog.show();
        // A new listener replaces the old one on each call, so one confirm press runs one handler.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch is put back to the stored "widgetstate" value, or to off when none is
                // stored, so its shown state follows storage rather than the tap; no code in this
                // class writes that key.
                String wigetstate = MySharedPreferences.getValue(MainActivity.this, "variable", "widgetstate");
                if (wigetstate != null) {
                    inductiopenlock.setChecked(Boolean.parseBoolean(wigetstate));
                } else {
                    inductiopenlock.setChecked(false);
                }
                Log.i(TAG, "onClick: 状态值：" + wigetstate);
                dialog.dismiss();
            }
        });
    }

    /**
     * @content: 设置抽屉焦点事件
     */
    private void setMenuFocus() {
        // Only the opened event is handled: the drawer view is made clickable so it takes the taps
        // made on its own area.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerView.setClickable(true);

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

        });

    }

    /**
     * @content: fragment与activity的回调 ,
     * @param fragmentName 碎片名
     * @param data  数据
     * @param position  附加数据
     */
    @Override
    public void framentState(String fragmentName, Object data, String... position) {
        // Every branch reads position[0], so callers must pass at least one extra string; a name
        // not listed here is ignored.
        switch (fragmentName) {
            case "MyDevice":
                // Any tag other than "MyDeviceDivceInfo" means a device was tapped and data is
                // that device's DivceInformation.
                if (!position[0].equals("MyDeviceDivceInfo")) {
                    //切换Deviceinformation界面
                    //显示返回图标
                    title_img_tag = true;
                    if (deviceDetails == null) {
                        deviceDetails = new DeviceDetails(this);
                    }
                    // The same DeviceDetails instance is reused, so its device is replaced before
                    // it is added again.
                    deviceDetails.setDivceInformation((DivceInformation) data);
                    fragmentTransaction = supportFragmentManager.beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.hide(openLock);//隐藏openlockfragment
                    fragmentTransaction.hide(sendLock);//隐藏sendlockfragm
                    fragmentTransaction.hide(myDevice);//隐藏myDevicefragment
                    fragmentTransaction.hide(notificationCenter);
                    // DeviceDetails is added on each visit and removed by the back button or a
                    // page switch.
                    fragmentTransaction.add(R.id.content_frame, deviceDetails);
                    fragmentTransaction.show(deviceDetails);//显示DeviceDetailsfragment
                    fragmentTransaction.commit();
                } else {
                    //绑定过的设备数据
                    DivceInfo = (List<DivceInformation>) data;
                    rightMenuInitialization();//初始化右侧边菜单

                }
                break;
            case "DeviceDetails":
                //更改返回按钮
                boolean flag = Boolean.parseBoolean(position[0]);
                // With no data, the event only switches the title image between back arrow and
                // logo and brings back all three password tabs.
                if (data == null) {
                    if (flag) {
                        title_img_tag = flag;
                        title_img.setImageDrawable(getDrawable(R.drawable.left));
                    } else {
                        title_img_tag = flag;
                        title_img.setImageDrawable(getDrawable(R.drawable.logo));
                    }
                    right_Commonpassword.setVisibility(View.VISIBLE);
                    right_RemotePassword.setVisibility(View.VISIBLE);
                    right_TemporaryPassword.setVisibility(View.VISIBLE);

                } else {
                    // With a device, position[0] names the tab to show, and the right drawer opens
                    // on it.
                    rightMenu((DivceInformation) data, position[0]);
                }
                break;
            case "AddLock":
                // AddLock reports "end" when it finishes, which returns to the open-lock page and
                // removes AddLock through addlocktag.
                if (position[0].equals("end")) {
                    pageSwitching(1);
                }
                break;
        }
    }

    /**
     * @content: 进行权限申请
     */
    public void Jurisdiction() {
        // Below API 23 permissions are granted at install, so only the flag is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The Bluetooth request is made only when both Bluetooth and fine location are
            // missing; otherwise the else branch turns on Bluetooth and sets the flag.
            if (ContextCompat.checkSelfPermission(this,//申请蓝牙权限
                    Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 0 asks for two permissions, which is why its result handler reads
                // two grant entries.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN}, 0);

                Log.i(TAG, "Jurisdiction: 申请蓝牙权限");
            } else {
                Log.i(TAG, "Jurisdiction: 已经蓝牙获得权限");
                BluetoothClient mClient = ClientManager.getClient();
                if (!mClient.isBluetoothOpened()) {
                    //如果没有打开蓝牙 则打开蓝牙
                    mClient.openBluetooth();
                }
                // The same "BLUETOOTH" key is written by the location check below, so it ends up
                // reflecting the last check that ran.
                MySharedPreferences.keep(this, "variable", "BLUETOOTH", "true");
            }
            if (ContextCompat.checkSelfPermission(MainActivity.this,//定位权限
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 2 is handled by its own case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                Log.i(TAG, "Jurisdiction: 申请定位权限");
            } else {
                Log.i(TAG, "Jurisdiction: 获得定位权限");
                MySharedPreferences.keep(this, "variable", "BLUETOOTH", "true");
            }
            if (ContextCompat.checkSelfPermission(MainActivity.this,//申请文件本地存储读取权限
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 5 only leads to log output; nothing here depends on the answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, 5);
                Log.i(TAG, "Jurisdiction: 申请读取权限");
            } else {
                Log.i(TAG, "Jurisdiction: 获得读取权限");
            }
        } else {
            MySharedPreferences.keep(this, "variable", "BLUETOOTH", "true");
        }
    }

    /**
     * @content: 权限申请回调
     * @param requestCode 区别申请的请求码
     * @param permissions 参数或状态数组
     * @param grantResults  参量或状态
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case writes the result into the shared "BLUETOOTH" flag, so when codes 0 and 2 both
        // come back the later answer decides, for example Bluetooth granted then location denied
        // leaves "false".
        switch (requestCode) {
            case 0://蓝牙权限申请回调
                // Both permissions from request code 0 must be granted; then Bluetooth is switched
                // on if needed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    BluetoothClient mClient = ClientManager.getClient();
                    if (!mClient.isBluetoothOpened()) {
                        //如果没有打开蓝牙 则打开蓝牙
                        mClient.openBluetooth();
                    }
                    MySharedPreferences.keep(this, "variable", "BLUETOOTH", "true");
                } else {
                    MyToast.showToast(this, "蓝牙权限被拒绝");
                    MySharedPreferences.keep(this, "variable", "BLUETOOTH", "false");
                }
                break;
            case 2://获取定位权限回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A location grant sets the same flag that the add button checks before
                    // searching.
                    MySharedPreferences.keep(this, "variable", "BLUETOOTH", "true");

                } else {
                    MyToast.showToast(this, "定位权限被拒绝");
                    MySharedPreferences.keep(this, "variable", "BLUETOOTH", "false");
                }
                break;
            case 5://申请本地文件 读取存储权限结果
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "Jurisdiction: 文件读取权限获得");

                } else {
                    Log.i(TAG, "Jurisdiction: 获得读取权限被拒绝");
                }
                break;
        }

    }


    public void rightMenu(DivceInformation divceInformation, String FLAG) {
        // Called from framentState with the tapped device; only the drawer label changes, and mac,
        // devicetype and list stay as the spinner set them.
        right_Prompt.setText("当前设备:" + divceInformation.getLockname());
        // Shows only the tab named by FLAG; an unknown FLAG leaves the three tabs as they were
        // before opening the drawer.
        switch (FLAG) {
            case "LinCommonpassword":
                right_Commonpassword.setVisibility(View.VISIBLE);
                right_RemotePassword.setVisibility(View.GONE);
                right_TemporaryPassword.setVisibility(View.GONE);
                break;
            case "linRemotePassword":
                right_Commonpassword.setVisibility(View.GONE);
                right_RemotePassword.setVisibility(View.VISIBLE);
                right_TemporaryPassword.setVisibility(View.GONE);
                break;
            case "LinTemporaryPassword":
                right_Commonpassword.setVisibility(View.GONE);
                right_RemotePassword.setVisibility(View.GONE);
                right_TemporaryPassword.setVisibility(View.VISIBLE);
                break;
        }
        // The drawer opens in every case, including an unknown FLAG.
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * @content: 初始化右侧菜单
     */
    public void rightMenuInitialization() {
        //填充适配器
        SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(this, DivceInfo);
        //spinner加载适配器
        right_spinner.setAdapter(spinnerArrayAdapter);
        //选择设备监听
        right_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a device updates mac, address and devicetype, then reloads the
                // password rows for whichever tab is active.
                right_Prompt.setText("当前设备:" + DivceInfo.get(position).getLockname());
                //更新mac
                String mac2 = DivceInfo.get(position).getMac();
                Log.i(TAG, "onItemSelected: 输出的mac  " + mac2);
                // Stored addresses may lack colons; each two-character chunk gets a colon, so
                // "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF:" after six passes, and the seventh
                // pass adds an empty tail and stops.
                if (!mac2.contains(":")) {
                    //每两个字符插入一个冒号
                    String macserah = "";
                    for (int i = 0; i < mac2.length(); i++) {
                        if ((i * 2 + 2) > mac2.length()) {
                            macserah += mac2.substring(i * 2, mac2.length());
                            break;
                        }
                        String substring = mac2.substring(i * 2, (i * 2 + 2));
                        macserah += substring + ":";
                    }
                    // Drops the trailing colon, giving "AA:BB:CC:DD:EE:FF" in the example.
                    mac2 = macserah.substring(0, macserah.length() - 1);//切除最后一个:
                }
                mac = mac2;
                // address is read later by callBackPasswordConnect to load this device's row from
                // the database.
                address = DivceInfo.get(position).getDeviceid();
                devicetype = DivceInfo.get(position).getDevicetype();

                // The first entry names the active tab: common passwords reload from "cp",
                // temporary ones from "tp", and the remote tab is not reloaded.
                String creat = list.get(0);
                switch (creat) {
                    case "获取已经添加的密码":
                        readConPassword();
                        rightMeunAdapter.notifyDataSetChanged();
                        break;
                    case "点击生成密码":
                        //加载手机里面的临时密码
                        readTemporaryPassword();
                        rightMeunAdapter.notifyDataSetChanged();
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Switches to common-password mode: highlights this tab, sets its two action labels and
        // appends the stored common passwords for mac.
        right_Commonpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_Commonpassword.setTextColor(getResources().getColor(R.color.red));
                right_RemotePassword.setTextColor(getResources().getColor(R.color.white));
                right_TemporaryPassword.setTextColor(getResources().getColor(R.color.white));
                list.clear();
                list.add("获取已经添加的密码");
                list.add("添加常用密码");
                readConPassword();//加载存储的常用密码

                // Refresh is enabled only around the notify and turned off again, so the list
                // cannot be pulled to refresh in this mode.
                right_SwipeRefreshLayout.setEnabled(true);
                rightMeunAdapter.notifyDataSetChanged();
                right_SwipeRefreshLayout.setEnabled(false);
            }
        });
        //临时密码
        right_TemporaryPassword.setOnClickListener(new View.OnClickListener() {
            // Switches back to temporary-password mode, the same state rightListener sets up at
            // start.
            @Override
            public void onClick(View v) {
                right_Commonpassword.setTextColor(getResources().getColor(R.color.white));
                right_RemotePassword.setTextColor(getResources().getColor(R.color.white));
                right_TemporaryPassword.setTextColor(getResources().getColor(R.color.red));
                list.clear();
                list.add("点击生成密码");
                list.add("点击同步密码");
                right_SwipeRefreshLayout.setEnabled(false);
                readTemporaryPassword();//加载手机里面的临时密码
                rightMeunAdapter.notifyDataSetChanged();

            }
        });
        //远程密码
        right_RemotePassword.setOnClickListener(new View.OnClickListener() {
            // Switches to remote mode; unlike the other tabs, pull-to-refresh stays enabled here.
            @Override
            public void onClick(View v) {
                right_Commonpassword.setTextColor(getResources().getColor(R.color.white));
                right_RemotePassword.setTextColor(getResources().getColor(R.color.red));
                right_TemporaryPassword.setTextColor(getResources().getColor(R.color.white));
                list.clear();

                // The remote tab shows a fixed label and two fixed entries rather than anything
                // read from storage or the device.
                list.add("点击添加");
                list.add("2336");
                list.add("5555");
                right_SwipeRefreshLayout.setEnabled(true);
                rightMeunAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * @content: 初始化右侧滑动菜单界面
     */
    public void rightListener() {
        // Builds the initial temporary-password state of the right drawer and the adapter that
        // dispatches taps on its rows.
        right_TemporaryPassword.setTextColor(getResources().getColor(R.color.red));//默认临时密码改颜色
        list = new ArrayList<>();
        list.add("点击生成密码");
        list.add("点击同步密码");
        right_SwipeRefreshLayout.setEnabled(false);//默认进入不是下拉刷新
        // mac is still null at this point, so this call adds nothing and the list holds only the
        // two labels.
        readTemporaryPassword();//加载手机里面的临时密码

        // The adapter reports the tapped TextView and its position; the text picks the action, so
        // label texts here must match those put into list.
        rightMeunAdapter = new RightMeunAdapter(this, list, new RightMeunAdapter.RightMeunAdaterCallBack() {
            @Override
            public void RightMeunAdaterCallBackData(TextView textView, int position) {
                String cau = textView.getText().toString();

                // Label texts map to actions 0 to 4; any other text, meaning a password row, stays
                // -1.
                int num = -1;
                switch (cau) {
                    case "点击生成密码":
                        num = 0;
                        break;
                    case "点击同步密码":
                        num = 1;
                        break;
                    case "获取已经添加的密码":
                        num = 2;
                        break;
                    case "添加常用密码":
                        num = 3;
                        break;
                    case "add":
                        num = 4;
                        break;
                }
                switch (num) {
                    case 0://点击生成密码
                        UpDataPassword(mac, "generate");
                        break;
                    case 1://点击同步密码
                        UpDataPassword(mac, "Sys");
                        break;
                    case 2://获取已经添加的密码
                        UpDataPassword(mac, "SysC");
                        break;
                    case 3://添加常用密码
                        // Checked before opening the dialog so the user does not type a password
                        // for a device that cannot take one.
                        if (devicetype == null || devicetype.equals("0201")) {
                            MyToast.showToast(context, "请选择门锁设备，门禁没有密码");
                            return;
                        }
                        myDialog();
                        break;
                    case 4:

                        break;
                    // A password row was tapped; the first entry of list tells which tab it
                    // belongs to, and only the common-password tab offers deletion.
                    case -1:
                            String macpassword = list.get(0);
                            if (macpassword.equals("点击生成密码") || macpassword.equals("点击同步密码")) {
                                //是临时密码
                                Log.i(TAG, "RightMeunAdaterCallBackData: 临时密码" + position);
                            } else if (macpassword.equals("获取已经添加的密码") || macpassword.equals("点击添加常用密码")) {
                                //是常用密码
                                Log.i(TAG, "RightMeunAdaterCallBackData: 常用密码" + position);
                                // cau is the row text, whose leading number before "-" picks the
                                // password to delete on the device.
                                deletePassword(position, cau);
                            } else {
                                Log.i(TAG, "RightMeunAdaterCallBackData: 远程密码" + position);
                            }
                        break;
                }


            }
        });
        // The adapter holds list itself, so later edits to list take effect after
        // notifyDataSetChanged.
        right_recyclerView_password.setAdapter(rightMeunAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        right_recyclerView_password.setLayoutManager(layoutManager);
    }


    /**
     * 修改密码参数
     *
     * @param mac
     * @param flag
     */
    public void UpDataPassword(String mac, String flag) {
        // Nothing is sent for device type "0201". For every other type, all flags except "addc"
        // and "Delete" first clear the password rows and show the refresh spinner, since results
        // arrive one at a time through callBackTemporaryPassword; a delete removes its own row.
        if (devicetype == null || devicetype.equals("0201")) {
            MyToast.showToast(context, "请选择门锁设备，门禁没有密码");
            return;
        }
        if (!flag.equals("addc") && !flag.equals("Delete")) {
            int size = list.size();
            //移除列表中已有的密码
            for (int i1 = 2; i1 < size; i1++) {
                list.remove(2);
                rightMeunAdapter.notifyDataSetChanged();
            }
            right_SwipeRefreshLayout.setEnabled(true);//设置刷新
            right_SwipeRefreshLayout.setRefreshing(true);
        }

        // The mac parameter is used only for this connection check; an existing connection is
        // dropped first so the request starts on a new one.
        int connectStatus = mClient.getConnectStatus(mac);
        Log.i(TAG, "onResponse: 返回状态mac:" + mac);
        if (connectStatus != 0) mClient.disconnect(mac);

        // The request always uses the field mac, so myDialog passing "" still targets the selected
        // device.
        passwordMananger.getPasswordConnect(this.mac, flag);

    }

    /**
     * 设置回调监听
     */
    public void passwordCallBack() {
        // Database handle kept by the callbacks to look up the selected device after each
        // connection.
        DbMethod dbMethod = DbMethod.getIstance(this, "sqlitedata", 1);
        // The chain runs connect, token, setup write, request: each callback starts the next step,
        // so a step that fails stops the chain without a further callback from this code.
        passwordMananger = new PasswordMananger(new PasswordCallBack() {

            @Override
            public void callBackPasswordConnect(boolean connect, String mac) {

                // A failed connection ends the chain here with no message and leaves the refresh
                // spinner as it was.
                if (connect) {
                    //获取token
                    passwordMananger.getToken(mac);
                    // address comes from the spinner selection, so the row matches the device
                    // currently chosen in the right drawer.
                    divceInformation = dbMethod.selectData(address);
                }
            }

            @Override
            public void callBackToken(String mac, byte[] token) {
                // A null token ends the chain; divceInformation from the connect step supplies the
                // key for the setup write.
                if (token != null) {
                    Log.i(TAG, "callBackToken: 获得token" + token + "mac : " + mac);
                    passwordMananger.SetUpWrite(mac, token, divceInformation.getKey());
                }
            }

            @Override
            public void callBackTemporaryPassword(String mac, String password, int result, String FLAG) {
                if (password != null) {

                    // Every password reported is shown, including the failure texts that the
                    // timeout reports in its place. Only the storage step below is skipped for those.
                    list.add(password);

                    rightMeunAdapter.notifyDataSetChanged();
                    //判断是不是失败的临时密码
                    if (password.contains("失败")) return;
                    // The joined string is written back under this mac only. Empty pieces in the
                    // joined string are skipped when readTemporaryPassword and readConPassword
                    // split it.
                    if (result != 1) {
                        switch (FLAG) {
                            case "generate":
                            case "Sys":
                                // After a reset to "" in callBackSetUpWrite, the first stored
                                // value begins with a comma, for example ",1234"; the readers drop
                                // that empty piece when splitting.
                                temporaryPassword = temporaryPassword + "," + password;
                                MySharedPreferences.keep(MainActivity.this, "tp", mac, temporaryPassword);
                                // The refresh spinner stops on the first stored result.
                                right_SwipeRefreshLayout.setRefreshing(false);//关闭刷新
                                right_SwipeRefreshLayout.setEnabled(false);//设置不能刷新

                                break;
                            // The "addc" branch shares the "cp" file with common-password sync; no
                            // reset happens before an add, so the new entry is joined to the
                            // in-memory string left by the previous request.
                            case "addc":
                            case "SysC":
                                temporaryPassword = temporaryPassword + "," + password;
                                MySharedPreferences.keep(MainActivity.this, "cp", mac, temporaryPassword);
                                right_SwipeRefreshLayout.setRefreshing(false);//关闭刷新
                                right_SwipeRefreshLayout.setEnabled(false);//设置不能刷新
                                break;

                        }
                    }
                    // Results with result equal to 1 skip storage above but are still joined to
                    // the in-memory string here.
                    if (temporaryPassword == null || temporaryPassword.equals("") || temporaryPassword.equals(" ")) {
                        temporaryPassword = password;
                    } else {

                        temporaryPassword = temporaryPassword + "," + password;
                    }

                }


            }

            @Override
            public void callBackSetUpWrite(String mac, boolean state, String FLAG) {
                Log.i(TAG, "callBackSetUpWrite: 进入设置" + state + "::" + mac);

                // A failed setup write does nothing further; on success the reported FLAG chooses
                // the request, and an unknown FLAG leaves i at -1 so no case runs.
                if (state) {
                    int i = -1;
                    switch (FLAG) {
                        case "Sys":
                            i = 0;
                            break;
                        case "generate":
                            i = 1;
                            break;
                        case "SysC":
                            i = 2;
                            break;
                        case "addc":
                            i = 3;
                            break;
                        case "Delete":
                            i = 4;
                            break;
                    }
                    switch (i) {
                        case 0:
                            passwordMananger.getTemporaryPassword(mac);
                            // Clearing the in-memory string starts each sync or generate run
                            // fresh, so only this run's results get stored under "tp" or "cp".
                            temporaryPassword = "";
                            Log.i(TAG, "callBackSetUpWrite: 同步临时密码");
                            break;
                        case 1:
                            passwordMananger.generateTpasswod(mac);
                            temporaryPassword = "";
                            Log.i(TAG, "callBackSetUpWrite: 生成临密码");
                            break;
                        case 2:
                            passwordMananger.getCommonPassword(mac);
                            temporaryPassword = "";
                            Log.i(TAG, "callBackSetUpWrite: 同步常用密码");
                            break;
                        case 3:
                            // Uses the name and password taken from the add dialog, then clears
                            // them so they are not sent again.
                            passwordMananger.addLockWrite(mac, passwordname, passwordc);
                            passwordc=null;
                            passwordname=null;
                            Log.i(TAG, "callBackSetUpWrite: 添加常用密码");
                            break;
                        case 4:
                            // divceposition was set by deletePassword just before UpDataPassword
                            // was called with "Delete".
                            passwordMananger.deletePassWord(mac, divceposition);
                                passwordc=null;
                                passwordname=null;
                            Log.i(TAG, "callBackSetUpWrite: 删除常用密码"+divceposition);
                            break;

                    }

                }
            }

            @Override
            public void callBackGenerateTemporaryPassword(String mac, boolean result, String FLAG) {
                // A successful generate fetches the lock's temporary passwords, and those arrive
                // one by one through callBackTemporaryPassword.
                if (result) {
                    passwordMananger.getTemporaryPassword(mac);
                } else {
                    MyToast.showToast(MainActivity.this, "生成失败,请靠近设备");
                }
            }

            @Override
            public void callBackAddTemporaryPassword(String mac, boolean result, String FLAG) {
                // On failure the connection is also dropped; on either outcome the add dialog
                // below is closed.
                if (result) {
                    MyToast.showToast(context, "添加成功");

                } else {
                    MyToast.showToast(context, "添加失败,请靠近设备");
                    //断开蓝牙连接
                    BluetoothClient mClient = ClientManager.getClient();
                    mClient.disconnect(mac);

                }
                // myDialog is null only if no add dialog was ever opened.
                if (myDialog != null) {
                    myDialog.dismiss();
                }

            }

            @Override
            public void callBackDeleteTemporaryPassword(String mac, boolean result, String FLAG) {
                // On success the deleted row is removed and both delete positions go back to -1;
                // on failure the row and positions are kept.
                if (result) {
                        MyToast.showToast(context, "\u522a\u9664\u6210\u529f");
                        // listposition is the adapter position saved by deletePassword, which
                        // matches the index in list.
                        list.remove(listposition);
                        divceposition=-1;
                        listposition=-1;
                        rightMeunAdapter.notifyDataSetChanged();
                } else {
                    MyToast.showToast(context, "\u522a\u9664\u5931\u8d25");
                }
                // Only the dismissal is posted to the UI thread; the list edit and toast above run
                // on the thread that delivered the callback.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mdialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * 读取存储的临时密码
     */
    public void readTemporaryPassword() {
        // Without a list or a selected mac there is nothing to load, and the rows are left
        // untouched.
        if (list != null && mac != null) {
            String s = MySharedPreferences.getValue(this, "tp", mac);
            int size = list.size();
            //移除列表中已有的密码
            for (int i1 = 2; i1 < size; i1++) {
                // Always removes index 2 so the two labels stay; with five entries the loop runs
                // three times and leaves two.
                list.remove(2);
                Log.i(TAG, "readConPassword: 移除" + list.size());
            }

            //加载有的临时密码
            if (s != null && !s.equals("")) {
                // Empty and blank pieces from the joined string, such as the one before a leading
                // comma, are skipped.
                String[] split = s.split(",");
                for (String s2 : split) {

                    if (s2 != null && !s2.equals("") && !s2.equals(" ") && s2 != "") {
                        list.add(s2);
                    }
                }
            }
        }
    }


    /**
     * 点击添加常用密码后读取sharedata的常用密码
     */
    public void readConPassword() {
        // Same as readTemporaryPassword but reads the "cp" file, where common passwords and added
        // passwords are stored.
        if (list != null && mac != null) {
            String s = MySharedPreferences.getValue(this, "cp", mac);
            int size = list.size();
            //移除列表中已有的密码
            for (int i1 = 2; i1 < size; i1++) {
                list.remove(2);
            }
            //加载有的密码
            if (s != null && !s.equals("")) {
                String[] split = s.split(",");
                for (String s2 : split) {
                    if (s2 != null && !s2.equals("") && !s2.equals(" ")) {
                        list.add(s2);
                    }
                }
            }
        }
    }

    /**
     * @content: 自定义dialog 用来添加常用密码
     */
    public void myDialog() {

        // The dialog and its views are built once; every later call only resets visibility and
        // listeners.
        if (myDialog == null) {
            myDialog = new Dialog(this);
            myDialog.setTitle("添加常用密码");
            myDialog.setContentView(R.layout.mydialog);
            myDialog.setCanceledOnTouchOutside(false);//设置不能取消
            //获取组件
            lin_password_name = (LinearLayout) myDialog.findViewById(R.id.lin_password_name);
            lin_password = (LinearLayout) myDialog.findViewById(R.id.lin_password);
            en_password_name = (EditText) myDialog.findViewById(R.id.en_password_name);
            en_password = (EditText) myDialog.findViewById(R.id.en_password);
            Prompt = (LinearLayout) myDialog.findViewById(R.id.Prompt);
            Prompt_progressBar = (ProgressBar) myDialog.findViewById(R.id.Prompt_progressBar);
            Prompt_count = (TextView) myDialog.findViewById(R.id.Prompt_count);
            add_password = (Button) myDialog.findViewById(R.id.add_password);
            add_password_q = (Button) myDialog.findViewById(R.id.add_password_q);
        }
        // Each opening restores the input view, since a previous add left the prompt showing and
        // the inputs hidden.
        Prompt.setVisibility(View.GONE);
        lin_password_name.setVisibility(View.VISIBLE);
        lin_password.setVisibility(View.VISIBLE);
        add_password.setVisibility(View.VISIBLE);
        add_password_q.setVisibility(View.VISIBLE);

        myDialog.show();
        //确认按钮监听
        add_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText().toString() returns an empty string for an empty field, so the empty
                // checks below decide validity.
                passwordname = en_password_name.getText().toString();
                passwordc = en_password.getText().toString();
                // Both fields must be non-empty; the values stay in the fields until
                // callBackSetUpWrite sends and clears them.
                if (passwordname != null && !passwordname.equals("") && passwordc != null && !passwordc.equals("")) {
                    lin_password_name.setVisibility(View.GONE);
                    lin_password.setVisibility(View.GONE);
                    Prompt.setVisibility(View.VISIBLE);
                    add_password.setVisibility(View.GONE);
                    add_password_q.setVisibility(View.GONE);
                    // The mac argument is only used for the connection check in UpDataPassword;
                    // the add goes to the selected device.
                    UpDataPassword("", "addc");
                } else {
                    MyToast.showToast(context, "密码或者名字不能空");
                }
            }
        });

        add_password_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; passwordname and passwordc keep whatever was
                // last set.
                myDialog.dismiss();
            }
        });
    }
    /**
     * 删除密码业务逻辑
     */
    public void deletePassword(int i,String cau) {
           // The delete is wrapped in a Runnable so it starts only when the user confirms in the
           // dialog.
           Runnable runnable=new Runnable() {
               @Override
               public void run() {
                   //密码条目以"序号-"开头
                   String[] split = cau.split("-");
                   // Row numbers start at 1 and the device expects zero-based ones, so "3-Home"
                   // gives divceposition 2.
                   divceposition=Integer.parseInt(split[0])-1;
                   listposition=i;
                   UpDataPassword(mac, "Delete");
               }
           };
        // Built once and reused; each call below sets fresh listeners that capture this row's
        // position and text.
        if (mdialog==null){
            mdialog=new Dialog(context);
            mdialog.setCanceledOnTouchOutside(false);
            messagedialog = LayoutInflater.from(context).inflate(R.layout.messagedialog, null);
            mdialog.setContentView(messagedialog);
            //获取组件
            progressBar= (ProgressBar) mdialog.findViewById(R.id.progressBar2);
            undelete= (Button) mdialog.findViewById(R.id.undelete);
            confirmdelete= (Button) mdialog.findViewById(R.id.confirmdelete);

        }

        // The dialog stays open after confirming and is closed by callBackDeleteTemporaryPassword
        // whether the delete succeeds or not.
        mdialog.show();
        undelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        confirmdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves both positions and sends the delete through the same connect, token and
                // setup chain as other requests.
                runnable.run();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan still running on the shared client, such as one started while adding a
        // lock.
        ClientManager.getClient().stopSearch();

    }



}
