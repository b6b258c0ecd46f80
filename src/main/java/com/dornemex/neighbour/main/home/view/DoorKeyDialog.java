/*
 * Shows a full-width dialog at the bottom of the screen that lists door keys. Tapping a row marks
 * that key selected, starts a door-opening check for it and clears the mark again after eight
 * seconds. The constructor inflates the layout and builds the adapter through initView, setData
 * replaces the list, and show stretches the container to screen width before displaying it. Each
 * row is styled from the key's isSelected flag and the characters in its open-type string, so
 * changing either and calling notifyDataSetChanged redraws it. While the dialog is started it
 * listens on the default EventBus for HomeStatus events, which clear every selection.
 */
package com.dornemex.neighbour.main.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.event.HomeStatus;
import com.dornemex.neighbour.utils.DoorOpenHelper;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoorKeyDialog extends Dialog {

  private RecyclerView rvFrequentKeys;
  private BaseQuickAdapter<DoorKey, BaseViewHolder> keyAdapter;
  private ImageView mIvClose;
  private TextView tvAllKeys;
  /**
   * Constructor context, kept for the door-opening helpers and for reading the screen width in
   * show.
   */
  private Context mContext;

  public DoorKeyDialog(Context context) {
    super(context, R.style.BottomDialogStyle);
    mContext = context;
    // Gravity is set on the window before the content view is attached, so the dialog sits at the
    // bottom of the screen.
    getWindow().setGravity(Gravity.BOTTOM);
    setContentView(R.layout.dialog_keys);
    initView();

    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initView() {
    rvFrequentKeys = findViewById(R.id.rv_frequent_keys);
    mIvClose = findViewById(R.id.iv_close);
    mIvClose.setOnClickListener(this::onCloseClicked);
    tvAllKeys = findViewById(R.id.tv_all_keys);
    tvAllKeys.setOnClickListener(this::onAllKeysClicked);
    // The adapter starts with an empty list, so the recycler can be attached before setData
    // supplies any keys.
    keyAdapter = new BaseQuickAdapter<DoorKey, BaseViewHolder>(R.layout.item_dialog_frequent_keys, new ArrayList()) {

      @Override
      protected void convert(BaseViewHolder helper, DoorKey item) {
        convertItem(helper, item);
      }

      @Override
      public int getItemCount() {
        return super.getItemCount();
      }

      protected void convertItem(BaseViewHolder helper, DoorKey doorKey) {
        helper.setText(R.id.tv_keys_name, doorKey.getDescription());
        LottieAnimationView mLottieArrow = helper.getView(R.id.lottie_arrow);
        TextView mTvShare = helper.getView(R.id.tv_keys_share);
        AppCompatImageView ivKeysBluetooth = helper.getView(R.id.iv_keys_bluetooth);
        AppCompatImageView ivQrCode = helper.getView(R.id.iv_qr_code);
        TextView tvQrCode = helper.getView(R.id.tv_qr_code);
        // Both branches set every styled view, because row holders are reused and a row drawn as
        // selected must be fully reset when it is rebound to an unselected key.
        if (doorKey.isSelected) {
          helper.setTextColor(R.id.tv_keys_name, DoorKeyDialog.this.getContext().getResources().getColor(R.color.white));
          helper.setBackgroundRes(R.id.keys_container, R.drawable.bg_frequent_keys_pressed);
          helper.setImageResource(R.id.iv_keys, R.drawable.ic_lock_white);
          ivKeysBluetooth.setImageResource(R.drawable.ic_bluetooth_white);
          mTvShare.setBackgroundResource(R.drawable.bg_share_key_tv_pressed);
          mTvShare.setSelected(true);
          mLottieArrow.setVisibility(View.VISIBLE);
          // The arrow animation plays only on the selected row. The other branch cancels it, so a
          // recycled holder does not keep animating.
          mLottieArrow.playAnimation();
        } else {
          helper.setTextColor(R.id.tv_keys_name, DoorKeyDialog.this.getContext().getResources().getColor(R.color.color_item_title_3));
          helper.setBackgroundRes(R.id.keys_container, R.drawable.bg_frequent_keys_normal);
          helper.setImageResource(R.id.iv_keys, R.drawable.ic_lock_green);
          ivKeysBluetooth.setImageResource(R.drawable.ic_vector_bluetooth_on);
          mTvShare.setBackgroundResource(R.drawable.bg_share_key_tv_normal);
          mTvShare.setSelected(false);
          mLottieArrow.setVisibility(View.INVISIBLE);
          mLottieArrow.cancelAnimation();
        }

        // The open type is tested with contains("3"), so a value such as "13" enables the QR
        // entry. onQrCodeClick repeats the same test, so tapping a dimmed QR entry does nothing.
        if (!TextUtils.isEmpty(doorKey.getOpenType()) && doorKey.getOpenType().contains("3")) {
          ivQrCode.setImageResource(R.drawable.ic_vector_qr_code_enable);
          tvQrCode.setTextColor(Color.parseColor("#FF00C2AF"));
        } else {
          ivQrCode.setImageResource(R.drawable.ic_vector_qr_code_disable);
          tvQrCode.setTextColor(Color.parseColor("#6600C2AF"));
        }
        // 设置蓝牙和网络空间的隐藏显示
        helper.setVisible(R.id.iv_keys_network, !TextUtils.isEmpty(doorKey.getOpenType()) && doorKey.getOpenType().contains("1"));
        // As with the network icon above, the bluetooth icon shows only when the open type
        // contains "2". A null or empty open type hides both icons.
        helper.setVisible(R.id.iv_keys_bluetooth, !TextUtils.isEmpty(doorKey.getOpenType()) && doorKey.getOpenType().contains("2"));
        View llQrCode = helper.getView(R.id.ll_qr_code);
        // The listener is set again on every bind, so it always captures the key currently shown
        // in this row and not one from an earlier bind of the holder.
        llQrCode.setOnClickListener(v -> onQrCodeClick(doorKey, v));
      }

      private void onQrCodeClick(DoorKey doorKey, View v) {
        if (!TextUtils.isEmpty(doorKey.getOpenType()) && doorKey.getOpenType().contains("3")) {
          DoorOpenHelper.openDoorWithProgress(mContext, doorKey);
        }
      }
    };
    keyAdapter.setOnRecyclerViewItemClickListener(this::onKeyItemClicked);
    rvFrequentKeys.setLayoutManager(new LinearLayoutManager(getContext()));
    rvFrequentKeys.setAdapter(keyAdapter);
  }

  private void onCloseClicked(View view) {
    dismiss();
  }

  private void onAllKeysClicked(View view) {
    Intent intent = new Intent(getContext(), MyDoorKeyActivity.class);
    intent.putExtra("from", "clickKeyTab");
    getContext().startActivity(intent);
  }

  private void onKeyItemClicked(View view, int pos) {
    for (int i = 0; i < keyAdapter.getData().size(); i++) {
      // Exactly one key ends up selected: the tapped index becomes true and every other index is
      // reset to false.
      keyAdapter.getData().get(i).isSelected = (pos == i) ? true : false;
    }
    keyAdapter.notifyDataSetChanged();
    // The door check runs after the list is redrawn, so the highlight is visible while the key is
    // being used.
    DoorOpenHelper.checkDoorStatusAndOpen(mContext, keyAdapter.getData().get(pos));
    // 8 秒后取消选中状态
    Observable.timer(8000, TimeUnit.MILLISECONDS)
      .compose(SwitchSchedulers.applySchedulers())
      .subscribe(
        along -> {
          // Each timer clears only the index it was started for. For example, tapping row 0 and
          // then row 2 three seconds later gives a clear of row 0 (already false) at eight seconds
          // and a clear of row 2 at eleven seconds.
          clearSelection(pos, along);
        }
      );
  }

  /**
   * The timer's emitted value is passed in but not used. The null check guards the adapter before
   * its data is touched.
   */
  private void clearSelection(int pos, Object along) throws Exception {
    if (keyAdapter != null) {
      keyAdapter.getData().get(pos).isSelected = false;
      keyAdapter.notifyDataSetChanged();
    }
  }


  /**
   * Replaces the whole list. Any isSelected flags already set on the new keys are drawn as they
   * are.
   */
  public void setData(List<DoorKey> doorKeys) {
    keyAdapter.setNewData(doorKeys);
  }

  @Override
  public void show() {
    View container = findViewById(R.id.container);
    ViewGroup.LayoutParams lp = container.getLayoutParams();
    // The container is widened to the full display width on every show, because the dialog window
    // would otherwise wrap the content.
    lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
    container.setLayoutParams(lp);
    super.show();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(HomeStatus event) {
    // Clears every selection whenever a HomeStatus event arrives, whatever its contents.
    if (keyAdapter != null) {
      for (int i = 0; i < keyAdapter.getData().size(); i++) {
        keyAdapter.getData().get(i).isSelected = false;
      }
      keyAdapter.notifyDataSetChanged();
    }

  }

  @Override
  protected void onStart() {
    super.onStart();
    // The dialog is registered only between onStart and onStop, so HomeStatus events posted while
    // it is hidden are not delivered to it.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }
}
