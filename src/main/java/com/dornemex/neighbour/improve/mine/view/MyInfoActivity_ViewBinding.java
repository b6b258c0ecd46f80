/*
 * Connects a MyInfoActivity to its layout. The constructor looks up each view by id under a root
 * view and stores four of them in the activity's fields. It also gives five of them a click
 * listener that forwards to the activity's single onViewClicked(View). unbind must run only once;
 * it clears those fields and listeners.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class MyInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private MyInfoActivity target;

  /**
   * These five view fields are kept only so unbind can remove their click listeners.
   * arrowPortraitView and llAccountView are never stored in the activity.
   */
  private View ivHeaderView;

  private View tvNicknameView;

  private View lLFaceInfoView;

  private View arrowPortraitView;

  private View llAccountView;

  /**
   * Searches from the window's decor view, so the views are found only once the activity's content
   * view has been set.
   */
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, naming the field and method in its
    // message. castView throws if the found view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.ivHeader, "field 'ivHeader' and method 'onViewClicked'");
    target.ivHeader = Utils.castView(view, R.id.ivHeader, "field 'ivHeader'", ImageView.class);
    ivHeaderView = view;
    // Every listener calls the same onViewClicked, so the activity must tell the clicks apart by
    // the view's id. The debouncing base class drops a click that follows another too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvNickname, "field 'tvNickname' and method 'onViewClicked'");
    target.tvNickname = Utils.castView(view, R.id.tvNickname, "field 'tvNickname'", TextView.class);
    tvNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_face_info, "field 'lLFaceInfo' and method 'onViewClicked'");
    target.lLFaceInfo = Utils.castView(view, R.id.ll_face_info, "field 'lLFaceInfo'", LinearLayout.class);
    lLFaceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a click target: no activity field receives this view, so only the listener holds on to
    // it.
    view = Utils.findRequiredView(source, R.id.arrow_portrait, "method 'onViewClicked'");
    arrowPortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account, "method 'onViewClicked'");
    llAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyInfoActivity target = this.target;
    // A second call finds target already null and throws instead of clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.tvUserName = null;
    target.tvNickname = null;
    target.lLFaceInfo = null;

    ivHeaderView.setOnClickListener(null);
    ivHeaderView = null;
    tvNicknameView.setOnClickListener(null);
    tvNicknameView = null;
    lLFaceInfoView.setOnClickListener(null);
    lLFaceInfoView = null;
    arrowPortraitView.setOnClickListener(null);
    arrowPortraitView = null;
    llAccountView.setOnClickListener(null);
    llAccountView = null;
  }
}
