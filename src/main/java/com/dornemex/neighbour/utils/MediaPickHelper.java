/*
 * Starts photo capture and multi-image selection for a screen, asking for runtime permissions
 * first. For FragmentActivity hosts, both flows request permissions with RxPermissions on the UI
 * thread, show one shared explanation dialog while the request is subscribed, dismiss it when the
 * request ends, and launch only if permission is granted. Other activities launch directly without
 * asking. Results return to the activity's onActivityResult with request code 22 for the camera,
 * which writes the photo to the given path, and 21 for the picker. createImageFile supplies that
 * camera path.
 */
package com.dornemex.neighbour.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.ShareUtils;
import com.dornemex.neighbour.improve.common.AppStore;
import com.dornemex.neighbour.improve.photo.ChosePicAct;
import com.dornemex.neighbour.improve.widget.dialog.PermissionExplainDialog;
import com.dornemex.neighbour.model.ImageItem;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 多媒体选择按钮 点击
 */

public class MediaPickHelper {

    /**
     * One dialog is shared by both flows. It is created lazily with the first activity passed in,
     * then reused with its text replaced for each request.
     */
    private PermissionExplainDialog dialog;

    /**
     * Returns a path under the app's img subdirectory and creates the directory, but not the file.
     * The name comes from the current time in yyyyMMdd_HHmmss form, so two calls within the same
     * second return the same path.
     */
    public String createImageFile() {
        String dirPath = ShareUtils.PathUtils.getFilesSubDir("img");
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        return dirPath + File.separatorChar + timeStamp + ".jpg";
    }

    public void openCamera(Activity activity, boolean isOver9, String cameraPath) {
        // Covers the direct launch on non-fragment activities, for example a FileProvider failure
        // there, and turns it into a toast.
        try { //此处捕获异常
            if (activity instanceof FragmentActivity) {
                activity.runOnUiThread(() -> requestCameraPermission(activity, cameraPath));
            } else {
                launchCamera(activity, cameraPath);
            }
        } catch (Exception e) {
            Logger.e(e, "拍照跳转");
            Toast.makeText(activity, activity.getString(R.string.cannot_use_camera), Toast.LENGTH_LONG).show();
        }
    }

    private void requestCameraPermission(Activity activity, String cameraPath) {
        // requestEachCombined emits a single combined Permission, which is granted only if camera
        // and storage write are both granted.
        new RxPermissions((FragmentActivity) activity).requestEachCombined(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnSubscribe(disposable -> showCameraRationale(activity, disposable))
                .doFinally(this::dismissCameraRationale)
                .subscribe(permission -> onCameraPermissionResult(activity, cameraPath, permission));
    }

    private void showCameraRationale(Activity activity, Disposable disposable) throws Exception {
        if (dialog == null) {
            dialog = new PermissionExplainDialog(activity);
        }
        dialog.setExplainText("为了调用摄像头,进行拍照上传报事图片,请授予使用\"摄像头\"权限以及写入\"存储\"权限,拒绝后该功能不可用");
        dialog.show();
    }

    private void dismissCameraRationale() throws Exception {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onCameraPermissionResult(Activity activity, String cameraPath, Permission permission) throws Exception {
        if (permission.granted) {
            launchCamera(activity, cameraPath);
        } else {
            Toast.makeText(activity, "请授予拍照权限,存储权限!", Toast.LENGTH_LONG).show();
        }
    }

    private void launchCamera(Activity activity, String cameraPath) {
        String state = Environment.getExternalStorageState();
        // The photo is only attempted when external storage is mounted. The parent directory is
        // created before the URI is built so the camera app can write the file.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File file = new File(cameraPath);
            try {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The authority is the package name plus ".fileProvider". It must match a FileProvider
            // the app declares with a path covering cameraPath, otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileProvider",
                    file);
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            activity.startActivityForResult(openCameraIntent, 22);
        } else {
            Toast.makeText(activity, activity.getString(R.string.cannot_use_camera_path),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void openGallery(Activity activity, boolean isOver9, int imgLimit, ArrayList<ImageItem> pre_iamge_path) {
        if (activity instanceof FragmentActivity) {
            activity.runOnUiThread(() -> requestStoragePermission(activity, isOver9, imgLimit, pre_iamge_path));
        } else {
            openImagePicker(activity, isOver9, imgLimit, pre_iamge_path);
        }
    }

    private void requestStoragePermission(Activity activity, boolean isOver9, int imgLimit, ArrayList pre_iamge_path) {
        // request emits a single Boolean for read access to storage.
        new RxPermissions((FragmentActivity) activity).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .doOnSubscribe(disposable -> showStorageRationale(activity, disposable))
                .doFinally(this::dismissStorageRationale)
                .subscribe(granted -> onStoragePermissionResult(activity, isOver9, imgLimit, pre_iamge_path, granted));
    }

    private void showStorageRationale(Activity activity, Disposable disposable) throws Exception {
        if (dialog == null) {
            dialog = new PermissionExplainDialog(activity);
        }
        dialog.setExplainText("为了读取相册,进行上传报事图片,请授予读取\"存储\"权限,拒绝后该功能不可用");
        dialog.show();
    }

    private void dismissStorageRationale() throws Exception {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onStoragePermissionResult(Activity activity, boolean isOver9, int imgLimit, ArrayList pre_iamge_path, Boolean granted) throws Exception {
        if (granted) {
            openImagePicker(activity, isOver9, imgLimit, pre_iamge_path);
        } else {
            Toast.makeText(activity, "请授予存储权限", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The picker receives the selection limit as "num". When earlier selections exist, their paths
     * are sent as "images" so the picker can show them. Any exception here is only printed, and
     * the user sees nothing.
     */
    private void openImagePicker(Activity activity, boolean isOver9, int imgLimit, ArrayList<ImageItem> pre_iamge_path) {
        try {
            Intent intent = new Intent(activity, ChosePicAct.class);
            intent.putExtra("num", imgLimit);
            if (!AppStore.ListUtils.isEmpty(pre_iamge_path)) {
                ArrayList<String> paths = new ArrayList<String>();
                for (ImageItem item : pre_iamge_path) {
                    paths.add(item.imagePath);
                }
                intent.putExtra("images", paths);
            }
            activity.startActivityForResult(intent, 21);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
