/*
 * Shows a popup that lists coupons, with one row for each pairing of coupon and usable room.
 * initView inflates the layout, copies each coupon once per room into IndexCouponListAdapter and
 * sets the window height from the row count. showAtLocation dims the activity chosen by
 * useParentActivity, and dismiss restores it. A receive tap on a row goes to the listener from
 * setCouponListener with that row's position. markCouponReceived then raises the received count of
 * the row at that same position, and the go-use button opens a web page whose path depends on
 * AppStore.initialized.
 */
package com.dornemex.neighbour.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.AppStore;
import com.dornemex.neighbour.main.home.bean.CouponEntity;
import com.dornemex.neighbour.main.home.bean.RoomBean;
import com.dornemex.neighbour.main.home.view.adapter.IndexCouponListAdapter;
import com.dornemex.neighbour.main.home.view.adapter.ReceiveCallback;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.DensityUtils;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页优惠券弹出窗口
 */
public class CouponPopupWindow extends PopupWindow {
    private List<CouponEntity> coupons;
    private Activity activity;
    /**
     * Fixed at construction, so showAtLocation and dismiss always dim and restore the same
     * activity.
     */
    private boolean useParentActivity;

    private IndexCouponListAdapter couponAdapter;
    /**
     * May stay null, and onCouponReceive then drops receive taps.
     */
    private ReceiveCallback couponListener;

    public void setCouponListener(ReceiveCallback couponListener) {
        this.couponListener = couponListener;
    }

    /**
     * coupons is read only once, inside initView, so changes made to the list later are never
     * shown.
     */
    public CouponPopupWindow(Activity activity, boolean useParentActivity, List<CouponEntity> coupons) {
        super(activity);
        this.activity = activity;
        this.useParentActivity = useParentActivity;
        this.coupons = coupons;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.popup_index_coupon, null);
        ((ImageView)rootView.findViewById(R.id.ivClose)).setOnClickListener(view -> onCloseClick(view));
        ((TextView)rootView.findViewById(R.id.tvGoUse)).setOnClickListener(view -> onGoUseClick(view));
        RecyclerView couponRecyclerView = rootView.findViewById(R.id.rvCoupon);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        couponAdapter = new IndexCouponListAdapter(activity);
        // The adapter reports a position in the expanded per-room list, not an index into coupons.
        couponAdapter.setReceiveCallback((coupon, position) -> onCouponReceive(coupon, position));
        couponRecyclerView.setAdapter(couponAdapter);
        // 每张优惠券按可用房间拆分成多条展示
        List<CouponEntity> showCoupons = new ArrayList<>();
        // A coupon with three rooms and one with a single room give four rows, and a coupon whose
        // room list is empty gives none. Each row is a new entity, so a count changed on one row
        // never reaches its sibling rows or the template.
        for (CouponEntity templateCoupon : coupons) {
            for (RoomBean room : templateCoupon.getRoomCusList()) {
                CouponEntity coupon = new CouponEntity();
                coupon.setName(templateCoupon.getName());
                coupon.setDeductMoney(templateCoupon.getDeductMoney());
                coupon.setCanuseEndTime(templateCoupon.getCanuseEndTime());
                coupon.setCanuseStartTime(templateCoupon.getCanuseStartTime());
                coupon.setCouponId(templateCoupon.getCouponId());
                coupon.setGetedCount(templateCoupon.getGetedCount());
                coupon.setLimitMoney(templateCoupon.getLimitMoney());
                coupon.setUserlimitQuantity(templateCoupon.getUserlimitQuantity());
                coupon.setMoneyDefineId(templateCoupon.getMoneyDefineId());
                coupon.setMoneyDefineName(templateCoupon.getMoneyDefineName());
                coupon.setRoomId(room.getRoomId());
                coupon.setRoomName(room.getRoomName());
                showCoupons.add(coupon);
            }
        }
        couponAdapter.getData().addAll(showCoupons);
        couponAdapter.notifyDataSetChanged();
        // Height in dp is 112 per row plus 52 and 80 for the fixed parts. Two rows give
        // 2*112+52+80 = 356 dp. From three rows on it is capped at 468 dp, which is exactly what
        // three rows compute to, so longer lists scroll inside that height.
        int pageHeight = couponAdapter.getData().size() * 112 + 52 + 80;
        if (couponAdapter.getData().size() >= 3) {
            pageHeight = DensityUtils.dip2px(activity, 468);
        } else {
            pageHeight = DensityUtils.dip2px(activity, pageHeight);
        }
        setContentView(rootView);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);
        // With outside touch off, every touch is forwarded to the content view. The interceptor
        // returns true while the window is focusable, so the popup's own touch handling is skipped
        // and taps outside do not close it.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!CouponPopupWindow.this.isOutsideTouchable()) {
                    View contentView = CouponPopupWindow.this.getContentView();
                    if (contentView != null) {
                        contentView.dispatchTouchEvent(event);
                    }
                }
                return CouponPopupWindow.this.isFocusable() && !CouponPopupWindow.this.isOutsideTouchable();
            }
        });
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(pageHeight);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onGoUseClick(View view) {
        openCouponUsePage();
    }

    private void onCouponReceive(CouponEntity coupon, int position) {
        if (couponListener != null) {
            couponListener.receive(coupon, position);
        }
    }

    private void openCouponUsePage() {
        // When AppStore.initialized is set, the URL carries hideCop=1 and ends in /user/bill, and
        // otherwise it ends in /account/review. In both cases the path is appended after the
        // access-token parameter.
        if (AppStore.initialized) {
            WebPageLauncher.openPage(activity,
                    AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?hideCop=1&" + WebPageLauncher.getAccessTokenParam(activity)
                            + "/user/bill");
        } else {
            WebPageLauncher.openPage(activity,
                    AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(activity)
                            + "/account/review");
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ScreenUtils mScreenUtils = new ScreenUtils();
        // Dims the chosen activity to half alpha before showing, and dismiss brings it back to
        // 1.0.
        if (useParentActivity) {
            mScreenUtils.backgroundAlpha(activity.getParent(), 0.5f);
        } else {
            mScreenUtils.backgroundAlpha(activity, 0.5f);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ScreenUtils mScreenUtils = new ScreenUtils();
        // Also reached from the close button, and restores full alpha on the same activity that
        // showAtLocation dimmed.
        if (useParentActivity) {
            mScreenUtils.backgroundAlpha(activity.getParent(), 1.0f);
        } else {
            mScreenUtils.backgroundAlpha(activity, 1.0f);
        }
        super.dismiss();
    }

    /**
     * position must index the expanded per-room list, as passed to the listener, and get throws
     * IndexOutOfBoundsException outside it. Only that row's count grows, and then the whole list
     * is redrawn.
     */
    public void markCouponReceived(int position) {
        CouponEntity coupon = (CouponEntity)(couponAdapter.getData().get(position));
        coupon.setGetedCount(coupon.getGetedCount() + 1);
        couponAdapter.notifyDataSetChanged();
    }

}
