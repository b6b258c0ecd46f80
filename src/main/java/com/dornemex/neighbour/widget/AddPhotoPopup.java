/*
 * Shows a full-width bottom-style popup offering camera, album and cancel, and dims the host
 * window while it is open. The constructor inflates the layout, sets the window flags and wires
 * the three buttons. Each button closes the popup, and the camera and album buttons then ask for
 * runtime permissions through RxPermissions. One explanation dialog is shared by both permission
 * requests; it is shown when the request is subscribed and hidden when the request finishes. On a
 * grant, the popup starts the camera with result code 22 or ChosePicAct with result code 21, and
 * the host activity receives those results.
 */
package com.dornemex.neighbour.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.photo.ChosePicAct;
import com.dornemex.neighbour.improve.widget.dialog.PermissionExplainDialog;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

public class AddPhotoPopup extends PopupWindow {
    /**
     * When true, the dim is applied to mActivity.getParent() rather than mActivity, for an
     * activity embedded in another one; it is fixed by the constructor.
     */
    private boolean useParentWindow = false;
    private View contentView;
    /**
     * Shared by the camera and album flows: created on first use, given new text before each show,
     * and dismissed when its permission request ends.
     */
    private PermissionExplainDialog permissionDialog;
    private Activity mActivity;

    /**
     * num travels unchanged to ChosePicAct as the "num" extra. The activity must be a
     * FragmentActivity, because both button handlers cast it for RxPermissions and would throw
     * ClassCastException otherwise.
     */
    public AddPhotoPopup(Activity activity, boolean flag, int num) {
        super(activity);
        mActivity = activity;
        useParentWindow = flag;
        setupPopup(num);
    }

    private void setupPopup(int num) {
        contentView = createContentView();
        setContentView(contentView);
        // The background drawable, outside touch and focus let a touch outside or the back key
        // close the popup; those paths call the overridden dismiss, so the dim is lifted too.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        init(num);
    }



    /**
     * Sets the chosen window to half opacity before showing; dismiss sets the same window back to
     * 1.0, so the two must keep choosing the same window.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ScreenUtils screenUtils = new ScreenUtils();
        if (useParentWindow){
            screenUtils.backgroundAlpha(mActivity.getParent(),0.5f);
        } else {
            screenUtils.backgroundAlpha(mActivity,0.5f);
        }
        super.showAtLocation(parent,gravity,x,y);
    }

    @Override
    public void dismiss() {
        ScreenUtils screenUtils = new ScreenUtils();
        if (useParentWindow){
            screenUtils.backgroundAlpha(mActivity.getParent(),1f);
        } else {
            screenUtils.backgroundAlpha(mActivity,1f);
        }
        super.dismiss();
    }

    private View createContentView() {
        return mActivity.getLayoutInflater().inflate(R.layout.popup_add_photo,null);
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Describes a new external JPEG row; the camera app writes its picture to the Uri that
        // insert returns, which is passed as EXTRA_OUTPUT.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.DISPLAY_NAME,"neighbour");
        values.put(MediaStore.Images.Media.DESCRIPTION,"neighbour");
        values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");

        Uri thisUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,thisUri);

        // Code 22 reaches the host activity's onActivityResult, which tells it apart from the
        // album picker's 21.
        mActivity.startActivityForResult(intent,22);
    }

    private void init(final int num){
        contentView.findViewById(R.id.btn_camera).setOnClickListener(v->{
            requestCameraPermission(v);
        });

        contentView.findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup first, so the dim is gone before the explanation dialog
                // appears.
                dismiss();

                // request emits a single Boolean that is true only if read-storage access is
                // granted; doFinally hides the dialog on completion, error or disposal.
                new RxPermissions((FragmentActivity)mActivity)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .doOnSubscribe(disposable -> {
                            check();
                        })
                        .doFinally(() -> {
                            check2();
                        }).subscribe(bool -> {
                            onStoragePermission(num,bool);
                        });
            }

            private void check() throws Exception {
                if (permissionDialog == null){
                    permissionDialog = new PermissionExplainDialog(mActivity);
                }
                permissionDialog.setExplainText("为了读取相册,进行设置头像、上传报事图片,请授予读取\"存储\"权限,拒绝后该功能不可用");
                permissionDialog.show();
            }

            private void check2() throws Exception {
                if (permissionDialog != null){
                    permissionDialog.dismiss();
                }
            }

            private void onStoragePermission(int num, Boolean aBoolean) throws Exception {
                if(aBoolean){
                    startChoosePic(num);
                } else {
                    Toast.makeText(mActivity, "请授予存储权限", Toast.LENGTH_LONG).show();
                }
            }
        });

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Follows the album pattern, but requestEachCombined folds CAMERA and WRITE_EXTERNAL_STORAGE
     * into one Permission whose granted flag is true only when both are granted.
     */
    private void requestCameraPermission(View v){
        dismiss();

        new RxPermissions((FragmentActivity)mActivity)
                .requestEachCombined(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnSubscribe(disposable -> {
                    showCameraRationale(disposable);
                })
                .doFinally(() ->{
                    dismissCameraRationale();
                }).subscribe(permission -> {
                    onCameraPermission(permission);
        });
    }

    private void showCameraRationale(Disposable disposable) throws Exception {
        if (permissionDialog == null){
            permissionDialog = new PermissionExplainDialog(mActivity);
        }
        permissionDialog.setExplainText("为了调用摄像头,进行拍照设置头像、拍照上传报事图片,请授予使用\"摄像头\"权限以及写入\"存储\"权限,拒绝后该功能不可用");
        permissionDialog.show();
    }

    private void dismissCameraRationale() throws Exception {
        if (permissionDialog != null){
            permissionDialog.dismiss();
        }
    }

    /**
     * A grant opens the camera; refusing either permission only shows a long toast.
     */
    private void onCameraPermission(Permission permission) throws Exception {
        if (permission.granted){
            //打开相机
            openCamera();
        } else {
            //照相权限,存储权限
            Toast.makeText(mActivity, "请授予拍照权限,存储权限!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the in-app picker with the count under "num" and result code 21; an exception during
     * start is only printed, and the popup has already been dismissed.
     */
    private void startChoosePic(int num) {
        try {
            Intent intent = new Intent(mActivity, ChosePicAct.class);
            intent.putExtra("num",num);
            mActivity.startActivityForResult(intent, 21);
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    private Intent createPickIntent()
    {
        Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        picIntent.setType("image/*");
        return picIntent;
    }
}
