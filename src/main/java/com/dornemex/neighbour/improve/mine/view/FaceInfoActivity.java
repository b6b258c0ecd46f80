/*
 * Shows and replaces the user's face photo for a face-type door key. initView picks that key from
 * the cached door-key groups, and initData loads the current face image for it. The save button
 * opens an image picker, and onActivityResult starts uploadFace with the chosen path. A successful
 * upload stores the returned file id and calls submitFaceInfo, which registers the face against
 * the key. syncFace then calls deleteFile with whichever id faceFileId holds after the outcome.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.bean.SaveFileBean;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.common.network.SimpleObserver;
import com.dornemex.neighbour.improve.mine.bean.FaceInfoBean;
import com.dornemex.neighbour.improve.mine.bean.FaceUploadBean;
import com.dornemex.neighbour.improve.util.PathUtils;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.bean.DoorKeyGroup;
import com.dornemex.neighbour.utils.ImageUtils2;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.widget.ImagePickPopup;
import com.orhanobut.logger.Logger;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.utils.Utils;
import com.xh.lib.view.ProgressBarDialog;
import com.xh.lib.vp.IPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FaceInfoActivity extends BaseActivity {

  /**
   * Local path of the photo to upload. showPhotoPicker sets a fresh path, and picking from the
   * gallery may replace it.
   */
  private String imagePath;
  public static void start(Context context) {
    Intent intent = new Intent(context, FaceInfoActivity.class);
    context.startActivity(intent);
  }

  private View containerView;
  private ImageView ivFace; // 人脸头像
  private View hintContainer; // 错误提示的容器
  private TextView takePhotoText;
  private TextView hintText; // 上传错误的提示语
  private View saveButton; // 保存按钮
  private TextView emptyHintText;

  private ProgressBarDialog progressDialog;
  /**
   * Holds the id of the newly uploaded file until submitFaceInfo resolves. After that it holds the
   * previous face's file id, or null, and syncFace reads it.
   */
  private String faceFileId;
  /**
   * The first key of type "17" or "18" found in the cache. It stays null when there is none, and
   * then the load and submit calls are skipped.
   */
  private DoorKey doorKey;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_face_info;
  }

  @Override
  protected IPresenter getPresenter() {
    return null;
  }

  @Override
  protected void initView() {
    setTitle("人脸信息");
    containerView = findViewById(R.id.container);
    ivFace = findViewById(R.id.iv_face);
    hintContainer = findViewById(R.id.ll_hint_container);
    takePhotoText = findViewById(R.id.tv_take_picture);
    hintText = findViewById(R.id.tv_hint);
    saveButton = findViewById(R.id.btn_save);
    emptyHintText = findViewById(R.id.tv_empty_hint);
    saveButton.setOnClickListener(view->showPhotoPicker(view));
    // Created only once, with back-cancel allowed but outside touches ignored. The load and the
    // upload share it.
    if (progressDialog == null) {
      progressDialog = new ProgressBarDialog(this);
      progressDialog.setCancelable(true);
      progressDialog.setCanceledOnTouchOutside(false);
    }
    // The cache key is the login phone joined directly to the project id. For example, "123" and
    // "45" give "12345".
    String key = PreferenceStore.getLoginPhone(this) + PreferenceStore.getLoginProjectId(this);
    List<DoorKeyGroup> doorKeyGroups = Constants.groupCache.get(key);
    // A missing or empty cache entry leaves doorKey null, so initData only shows the empty hint.
    if (ListUtils.isEmpty(doorKeyGroups)) {
      return;
    }
    // 查找人脸类型（17、18）的门禁钥匙
    for (DoorKeyGroup group : doorKeyGroups) {
      // This break leaves only the inner loop. The check after the inner loop stops the outer loop
      // at the first group that has a match.
      for (DoorKey doorKey : group.getKeyList()) {
        if (!"17".equals(doorKey.getType()) && !"18".equals(doorKey.getType())) {
          continue;
        }
        this.doorKey = doorKey;
        break;
      }
      if (this.doorKey != null) {
        break;
      }
    }

  }

  private void showPhotoPicker(View view) {
    // Each pick gets a new file name built from the current time in milliseconds, inside the
    // "face" cache subdirectory.
    imagePath = new File(PathUtils.getCacheSubDir("face"),Calendar.getInstance().getTimeInMillis()+".jpg").getAbsolutePath();
    ImagePickPopup pickPopup = new ImagePickPopup(this,false,1,new ArrayList<>(),false,imagePath);
    pickPopup.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
  }

  @Override
  protected void initData() {
    // Without a face-type key there is nothing to load, so the empty hint is shown straight away.
    if (doorKey == null) {
      emptyHintText.setVisibility(View.VISIBLE);
      return;
    }
    // The first subscribeOn runs the request on the io scheduler. The later
    // subscribeOn(mainThread) makes doOnSubscribe show the dialog on the main thread, and
    // doFinally dismisses it after either success or failure.
    ApiClient.getApi().getFaceInfo(doorKey.getId())
      .compose(LifecycleUtils.bindToLifecycle(this))
      .subscribeOn(Schedulers.io())
      .doOnSubscribe(this::showLoading4)
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doFinally(this::hideLoading2)
      .subscribe(new ApiObserver() {
      @Override
      protected void onSuccess(Object result) {
        // Keeps the result in faceInfo, so a later successful submit can reuse its fileID.
        onFaceLoaded((FaceInfoBean) result);
      }

      protected void onFaceLoaded(FaceInfoBean result) {
        faceInfo = result;
        // A null result or an empty faceUrl counts as "no face" and shows the empty hint instead
        // of loading an image.
        if(result!=null&&!TextUtils.isEmpty(result.faceUrl)){
          emptyHintText.setVisibility(View.GONE);
          Glide.with(FaceInfoActivity.this)
            .load(result.faceUrl)
            .apply(
              new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(Utils.dip2px(4))))
            .into(  ivFace);
        }else{
          emptyHintText.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        // The base observer handles the failure first, then the empty hint is shown.
        super.onFailure(code, msg);
        emptyHintText.setVisibility(View.VISIBLE);
      }
    });
  }

  private void showLoading4(Disposable disposable) throws Exception {
    progressDialog.show();
  }
  private void hideLoading2() throws Exception {
    progressDialog.dismiss();
  }

  private Intent buildCaptureIntent(File tempFile) {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // 将获取的手机里相机照片的Uri存到该文件
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
      Uri uriForFile = FileProvider.getUriForFile(this, "com.dornemex.neighbour.fileProvider", tempFile);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
    } else {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
    }
    // 设置前置拍照
    intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
    intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
    return intent;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, such as a cancel, leaves the screen unchanged.
    if(Activity.RESULT_OK!=resultCode){
      return;
    }
    // For request 22, the current imagePath is uploaded as it is. For request 21, the first entry
    // of the "images" extra replaces it first, and an empty list uploads nothing.
    if(requestCode==22){
      hintText.setVisibility(View.GONE);
      uploadFace();
    }else if(requestCode==21){
      ArrayList<String> images = data.getStringArrayListExtra("images");
      if(!ListUtils.isEmpty( images)){
        imagePath = images.get(0);
        hintText.setVisibility(View.GONE);
        uploadFace();
      }
    }
  }

  private void uploadFace() {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    // The compressed copy returned here is what gets sent. imagePath still points to the original
    // and is later shown on success.
    String path = ImageUtils2.compressImage(imagePath);
    File file = new File(path);
    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
    // The part name "file", the "billID" user id and the "billType" of "UserFace" form the
    // multipart body the upload endpoint receives.
    builder.addFormDataPart("file", System.currentTimeMillis()+"_face.jpg", body);
    builder.addFormDataPart("billID"   , PreferenceStore.getLoginUserId(this));
    builder.addFormDataPart("billType" , "UserFace"  );
    ApiClient.getApi().uploadFile(builder.build())
      .compose(LifecycleUtils.bindToLifecycle(this))
      .subscribeOn(Schedulers.io())
      .doOnSubscribe(this::showUploading)
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doFinally(this::hideUploading)
      .subscribe(new ApiObserver(){
      @Override
      protected void onSuccess(Object result) {
        onFaceUploaded((SaveFileBean) result);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
      }

      protected void onFaceUploaded(SaveFileBean result) {
        // The id is stored before submitting so that syncFace can act on this upload if the submit
        // fails.
        faceFileId = result.id;
        submitFaceInfo();
      }

      @Override
      public void onFailure(int code, String msg) {
        super.onFailure(code, msg);
        // An upload failure never reaches submitFaceInfo, so faceFileId keeps its earlier value.
        showMessage("上传失败,"+msg);
        Logger.d( "人脸上传失败",msg);
      }
    });
  }
  /**
   * Same dialog as the face load, shown and hidden by the same scheduler arrangement.
   */
  private void showUploading(Disposable disposable) throws Exception {
    progressDialog.show();
  }
  private void hideUploading() throws Exception {
    progressDialog.dismiss();
  }

  public void syncFace(){
    // With an empty or null id, no request is made.
    if(!TextUtils.isEmpty(faceFileId)) {
      ApiClient.getApi().deleteFile(faceFileId)
        .compose(SwitchSchedulers.applySchedulers())
        .subscribe(new SimpleObserver() {
          @Override
          public void onNext(Object result) {
            onSyncResult((ApiResult) result);
          }

          public void onSyncResult(ApiResult result) {
          }

          @Override
          public void onError(Throwable e) {
          }
        });
    }
  }

  public void submitFaceInfo(){
    // Without a door key there is no submit, and syncFace is not called.
    if(doorKey==null){
      return;
    }
    ApiClient.getApi().submitFace(doorKey.getId())
      .compose(LifecycleUtils.bindToLifecycle(this))
      .compose(SwitchSchedulers.applySchedulers())
      .subscribe(new SimpleObserver() {
        @Override
        public void onNext(Object result) {
          onSubmitResult((ApiResult) result);
        }

        public void onSubmitResult(ApiResult<FaceUploadBean> result) {
          // The result counts as a failure when it is null, not successful, has no payload, or has
          // an empty score or level. All of these show the returned message in the hint area.
          if(result==null||!result.isSuccess()||result.getResult()==null||TextUtils.isEmpty(result.getResult().score)||TextUtils.isEmpty(result.getResult().level)){
            String msg = result == null ? null : result.getMsg();
            hintContainer.setVisibility(View.VISIBLE);//展示错误提示
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(msg);
            showMessage("上传失败,"+msg);
            // faceFileId still holds the id just uploaded, so that file is the one passed to
            // deleteFile.
            syncFace(); // 无论成功还是失败，都需要同步
            return;
          }
          showMessage("人脸信息上传成功");
          hintContainer.setVisibility(View.GONE);//隐藏错误提示
          // On success, the id switches to the earlier face's fileID, or to null when there was
          // none. With null, syncFace makes no request.
          if(faceInfo!=null&&!TextUtils.isEmpty(faceInfo.fileID)){
            faceFileId = faceInfo.fileID;// 使用原有的人脸文件id重新同步
          }else{
            faceFileId = null;
          }
          // The local image path is shown rather than a server URL, so the new face appears
          // without reloading.
          Glide.with(FaceInfoActivity.this)
            .load(imagePath)
            .apply(
              new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(Utils.dip2px(4))))
            .into(  ivFace);
          syncFace(); // 无论成功还是失败，都需要同步
        }
        @Override
        public void onError(Throwable e) {
          // Errors follow the failure path: the hint shows the exception message, and the uploaded
          // id is passed to deleteFile.
          hintContainer.setVisibility(View.VISIBLE);//展示错误提示
          hintText.setVisibility(View.VISIBLE);
          hintText.setText(e.getMessage());
          showMessage("人脸上传失败,"+e.getMessage());
          syncFace(); // 无论成功还是失败，都需要同步
          Logger.e(e,"同步人脸");
        }
      });
  }
  /**
   * Set only by the face load in initData. It is null until that succeeds.
   */
  private FaceInfoBean faceInfo;
}
