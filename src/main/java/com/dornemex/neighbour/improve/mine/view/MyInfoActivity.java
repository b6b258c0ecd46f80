/*
 * Shows and edits the logged-in user's profile: nickname, user name and avatar read from
 * PreferenceStore, plus a face-enrolment entry that appears only when a cached door-key group
 * holds a key of type "17" or "18". Tapping the avatar opens AddPhotoPopup, and a picked or
 * captured image arriving in onActivityResult is compressed, previewed at once and uploaded. The
 * upload is two chained background requests, each posting its OperationResult to a main-thread
 * Handler: the file upload returns ids, and those ids then set the avatar URL stored in
 * PreferenceStore. A LoginContractPresenter event on EventBus refreshes the nickname, with
 * registration held from onCreate to onDestroy.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.api.ServerApi;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.login.contract2.LoginContractPresenter;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.bean.DoorKeyGroup;
import com.dornemex.neighbour.model.SubmitImageResultEntity;
import com.dornemex.neighbour.ui.UserSafeActivity;
import com.dornemex.neighbour.utils.BitmapUtil2;
import com.dornemex.neighbour.utils.ImageUtils2;
import com.dornemex.neighbour.utils.OperationResult;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.widget.AddPhotoPopup;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息
 */
public class MyInfoActivity extends BaseActivity {
    @BindView(R.id.ivHeader)
    ImageView ivHeader;
    @BindView(R.id.tvNickname)
    TextView tvNickname;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.ll_face_info)
    LinearLayout lLFaceInfo;

    private AddPhotoPopup avatarPopup;


    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rereads the stored nickname rather than anything carried by the event; the user-name row is
     * left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginContractPresenter event) {
        String nickName = PreferenceStore.getLoginNickName(this);
        tvNickname.setText(nickName);
    }

    @Override
    protected void initView() {
        setTitle("个人信息");
        refreshUserInfo();
        loadHeader(PreferenceStore.getLoginUserImageUrl(this), ivHeader);
        lLFaceInfo.setVisibility(View.GONE);
        //检测人脸录入的按钮是否显示
        String sectionId = PreferenceStore.getLoginPhone(this) + PreferenceStore.getLoginProjectId(this);
        List<DoorKeyGroup> list = Constants.groupCache.get(sectionId);
        // The entry becomes visible if any key in any group has type "17" or "18"; the break only
        // leaves the inner loop, so later groups are still scanned, but the result is the same.
        if (!ListUtils.isEmpty(list)) {
            Iterator<DoorKeyGroup> iterator = list.iterator();
            while (iterator.hasNext()) {
                DoorKeyGroup main = iterator.next();
                for (DoorKey doorKey : main.getKeyList()) {
                    if ("17".equals(doorKey.getType()) || "18".equals(doorKey.getType())) {
                        lLFaceInfo.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    private void loadHeader(String headerUrl, ImageView imageView) {
        Glide.with(this).load(headerUrl).error(R.drawable.ic_portrait).placeholder(R.drawable.ic_portrait).into(imageView);
    }

    private void refreshUserInfo() {
        String rawNickname = PreferenceStore.getLoginNickName(this);
        // An empty or null nickname shows the "设置昵称" prompt instead, and an empty user name shows
        // blank.
        String nickname = !StringUtils.isEmptyOrNull(rawNickname) ? PreferenceStore.getLoginNickName(this) : "设置昵称";
        String rawUserName = PreferenceStore.getLoginUserName(this);
        String userName = !StringUtils.isEmptyOrNull(rawUserName) ? PreferenceStore.getLoginUserName(this) : "";
        tvUserName.setText(userName);
        tvNickname.setText(nickname);

    }

    @OnClick({R.id.arrow_portrait, R.id.tvNickname, R.id.ll_account, R.id.ivHeader, R.id.ll_face_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.arrow_portrait:
            case R.id.ivHeader:
                // A new popup is built on every tap and anchored to the bottom of the lyt_parent
                // view.
                avatarPopup = new AddPhotoPopup(this, false, 1);
                avatarPopup.showAtLocation((View) findViewById(R.id.lyt_parent), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvNickname:
                Intent intent = new Intent(MyInfoActivity.this, ModifyNicknameActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_account:
                intent = new Intent();
                intent.setClass(MyInfoActivity.this, UserSafeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_face_info:
                FaceInfoActivity.start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        // Cancelled or failed results return before data is read, so a null intent is never
        // touched in that case.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 21:
                // 从相册选择
                List<String> imagePathList = data.getStringArrayListExtra("images");
                if (ListUtils.isEmpty(imagePathList)) {
                    return;
                }
                path = imagePathList.get(0);
                path = ImageUtils2.compressImage(path);
                showHeaderPreview(path);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(path);
                uploadHeaderImages(paths);
                break;
            case 22:
                // 拍照
                path = ImageUtils2.getLatestImagePath(this);
                path = ImageUtils2.compressImage(path);
                showHeaderPreview(path);
                paths = new ArrayList<>();
                paths.add(path);
                uploadHeaderImages(paths);
                break;
        }
    }

    private void showHeaderPreview(String path) {
        BitmapUtil2 bitmapUtil = new BitmapUtil2();
        // 128 * 128 = 16384 is passed as the decode limit, keeping the preview bitmap small.
        int limitHeight = 128 * 128;
        Bitmap bitmap = bitmapUtil.decodeFile(path, limitHeight);
        ivHeader.setImageBitmap(bitmap);
    }


    private void uploadHeaderImages(ArrayList<String> paths) {

        uploadImages(paths);
    }

    /**
     * 上传图片
     */
    private void uploadImages(final ArrayList<String> paths) {
        // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
        // handleMessage can touch views and show toasts.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                OperationResult result = new OperationResult();
                hideProgressDialog();
                // Only status 2 counts as success; any other status, including the one left when
                // the request threw, shows the network-error toast.
                if (msg.what != 2) {
                    Toast.makeText(MyInfoActivity.this,
                            getString(R.string.net_error_hint), Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                result = (OperationResult) msg.obj;
                SubmitImageResultEntity entity = ((SubmitImageResultEntity) result.data);
                // Upload success is code "0", and the returned idList is passed on to set the
                // avatar.
                if (entity.resultEntity.code.equals("0")) {
                    uploadFaceImage(entity.idList);
                } else {
                    Toast.makeText(MyInfoActivity.this, entity.resultEntity.msg, Toast.LENGTH_LONG)
                            .show();
                }
            }

        };

        // Shown before the worker starts and hidden in handleMessage; the second step shows it
        // again for its own request.
        showProgressDialog();

        new Thread() {
            public void run() {
                Message msg = new Message();
                OperationResult result = new OperationResult();
                ServerApi api = new ServerApi(MyInfoActivity.this);
                // If the call throws, the freshly constructed result is sent instead, and its
                // status decides the outcome.
                try {
                    result = api.uploadFiles(paths);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg.what = result.status;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 用上传后的文件id更新头像
     */
    private void uploadFaceImage(final String fileId) {
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                OperationResult result = new OperationResult();
                hideProgressDialog();
                if (msg.what != 2) {
                    Toast.makeText(MyInfoActivity.this, getString(R.string.net_error_hint), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                result = (OperationResult) msg.obj;
                SubmitImageResultEntity entity = ((SubmitImageResultEntity) result.data);
                // This step treats code "1" as success and stores entity.data as the new avatar
                // URL; the preview set earlier stays on screen.
                if (entity.resultEntity.code.equals("1")) {
                    PreferenceStore.setLoginUserImageUrl(MyInfoActivity.this, entity.data);
                } else {
                    Toast.makeText(MyInfoActivity.this, entity.resultEntity.msg, Toast.LENGTH_LONG)
                            .show();
                }


            }

        };

        showProgressDialog();

        new Thread() {
            public void run() {
                Message msg = new Message();
                OperationResult result = new OperationResult();
                ServerApi api = new ServerApi(MyInfoActivity.this);
                try {
                    result = api.getUserAvatar(fileId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg.what = result.status;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
