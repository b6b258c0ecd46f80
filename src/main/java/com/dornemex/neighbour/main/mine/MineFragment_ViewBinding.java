/*
 * Connects the views of the fragment's layout to a MineFragment: the constructor looks up each
 * required view in the source hierarchy, stores it in one of the fragment's view fields, and
 * attaches a click listener where the fragment handles taps. Every listener forwards to the single
 * target.onClick(v), so the fragment tells taps apart by the view it receives. Views that got a
 * listener are also kept in this object's own fields so unbind() can detach those listeners later.
 * unbind() may run only once per binding; it clears the fragment's fields and drops every
 * listener.
 */
package com.dornemex.neighbour.main.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

/**
 * Implements the ButterKnife Unbinder contract, so the owner keeps the returned object and calls
 * unbind() when the fragment's view is torn down.
 */
public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound/unbound flag: non-null from construction until the first unbind(), null
     * afterwards.
     */
    private MineFragment target;

    /**
     * These 19 references exist only to detach click listeners in unbind(); the fragment itself
     * never sees them.
     */
    private View viewUserHeader;
    private View viewUserName;
    private View viewPreAccount;
    private View viewStoreAccount;
    private View viewMyCoupon;
    private View viewMyActive;
    private View viewMyKey;
    private View viewMyHouse;
    private View viewMyAddress;
    private View viewRefund;
    private View viewSetting;
    private View viewMessage;
    private View viewBill;
    private View viewService;
    private View viewCart;
    private View viewOrder;
    private View viewCharge;
    private View viewWithdrawal;
    private View viewCommunityHome;

    /**
     * Every lookup here is required: if an id is absent from source, or the view has a different
     * class, ButterKnife throws IllegalStateException and the binding fails partway, leaving
     * earlier fields already set.
     */
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // The quoted description goes into the exception message when the id is missing, naming
        // both the field and the click method that depend on this view.
        view = Utils.findRequiredView(source, R.id.ivUserHeader, "field 'ivUserHeader' and method 'onClick'");
        // castView checks the found view against ImageView and throws with this description if the
        // layout uses another widget type.
        target.ivUserHeader = Utils.castView(view, R.id.ivUserHeader, "field 'ivUserHeader'", ImageView.class);
        viewUserHeader = view;
        // ButterKnife's debouncing listener ignores a click that arrives before an earlier
        // debounced click has been handled, so rapid double taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The same handler receives every tap bound in this constructor; v is the tapped
                // view, so the fragment must switch on v's id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvUserName, "field 'tvUserName' and method 'onClick'");
        target.tvUserName = Utils.castView(view, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        viewUserName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Display-only views use findRequiredViewAsType, which combines lookup and cast in one
        // call and attaches no listener.
        target.tvCartCount = Utils.findRequiredViewAsType(source, R.id.tvCartCount, "field 'tvCartCount'", TextView.class);
        target.tvOrderCount = Utils.findRequiredViewAsType(source, R.id.tvOrderCount, "field 'tvOrderCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rlPreAccount, "field 'rlPreAccount' and method 'onClick'");
        // The cast target is LinearLayout, so the layout element with this id must be a
        // LinearLayout or a subclass; a RelativeLayout there would throw at bind time.
        target.rlPreAccount = Utils.castView(view, R.id.rlPreAccount, "field 'rlPreAccount'", LinearLayout.class);
        viewPreAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvPreAccount = Utils.findRequiredViewAsType(source, R.id.tvPreAccount, "field 'tvPreAccount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rlStoreAccount, "field 'rlStoreAccount' and method 'onClick'");
        target.rlStoreAccount = Utils.castView(view, R.id.rlStoreAccount, "field 'rlStoreAccount'", LinearLayout.class);
        viewStoreAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvStoreAccount = Utils.findRequiredViewAsType(source, R.id.tvStoreAccount, "field 'tvStoreAccount'", TextView.class);
        target.tvLeftAmount = Utils.findRequiredViewAsType(source, R.id.tvLeftAmount, "field 'tvLeftAmount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rlMyCoupon, "field 'rlMyCoupon' and method 'onClick'");
        target.rlMyCoupon = Utils.castView(view, R.id.rlMyCoupon, "field 'rlMyCoupon'", RelativeLayout.class);
        viewMyCoupon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvCouponCount = Utils.findRequiredViewAsType(source, R.id.tvCouponCount, "field 'tvCouponCount'", TextView.class);
        target.llIntegral = Utils.findRequiredViewAsType(source, R.id.llIntegral, "field 'llIntegral'", LinearLayout.class);
        target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tvIntegral, "field 'tvIntegral'", TextView.class);
        target.tvIntegralName = Utils.findRequiredViewAsType(source, R.id.tvIntegralName, "field 'tvIntegralName'", TextView.class);
        target.rlMineTop = Utils.findRequiredViewAsType(source, R.id.rlMineTop, "field 'rlMineTop'", RelativeLayout.class);
        target.tvMyBill = Utils.findRequiredViewAsType(source, R.id.tvMyBill, "field 'tvMyBill'", TextView.class);
        target.tvMyService = Utils.findRequiredViewAsType(source, R.id.tvMyService, "field 'tvMyService'", TextView.class);
        target.tvMyCart = Utils.findRequiredViewAsType(source, R.id.tvMyCart, "field 'tvMyCart'", TextView.class);
        target.tvMyOrder = Utils.findRequiredViewAsType(source, R.id.tvMyOrder, "field 'tvMyOrder'", TextView.class);
        target.tvMyCoupon = Utils.findRequiredViewAsType(source, R.id.tvMyCoupon, "field 'tvMyCoupon'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvMyActive, "field 'tvMyActive' and method 'onClick'");
        target.tvMyActive = Utils.castView(view, R.id.tvMyActive, "field 'tvMyActive'", TextView.class);
        viewMyActive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMyKey, "field 'tvMyKey' and method 'onClick'");
        target.tvMyKey = Utils.castView(view, R.id.tvMyKey, "field 'tvMyKey'", TextView.class);
        viewMyKey = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMyHouse, "field 'tvMyHouse' and method 'onClick'");
        target.tvMyHouse = Utils.castView(view, R.id.tvMyHouse, "field 'tvMyHouse'", TextView.class);
        viewMyHouse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMyAddress, "field 'tvMyAddress' and method 'onClick'");
        target.tvMyAddress = Utils.castView(view, R.id.tvMyAddress, "field 'tvMyAddress'", TextView.class);
        viewMyAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The layout id is tv_refund_count while the field is tvRefundCount; renaming either side
        // means updating this line and the matching line in unbind().
        target.tvRefundCount = Utils.findRequiredViewAsType(source, R.id.tv_refund_count, "field 'tvRefundCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_refund, "field 'llRefund' and method 'onClick'");
        target.llRefund = Utils.castView(view, R.id.ll_refund, "field 'llRefund'", LinearLayout.class);
        viewRefund = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound as a plain View with no cast, so any widget type in the layout satisfies it.
        target.dividerRefund = Utils.findRequiredView(source, R.id.divider_refund, "field 'dividerRefund'");
        // Also kept as a plain View, unlike tvCustomerService below, which must be a TextView.
        target.llCustomerService = Utils.findRequiredView(source, R.id.ll_customer_service, "field 'llCustomerService'");
        target.tvCustomerService = Utils.findRequiredViewAsType(source, R.id.tv_customer_service, "field 'tvCustomerService'", TextView.class);
        // Click-only binding: the fragment gets no field for this view, and the description
        // mentions only the method. The reference lives solely in viewSetting.
        view = Utils.findRequiredView(source, R.id.ivSetting, "method 'onClick'");
        viewSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivMessage, "method 'onClick'");
        viewMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This and the next three bindings attach to the container views with the lyt_user_center
        // ids; the text views inside them (tvMyBill, tvMyService and so on) are bound separately
        // above without listeners.
        view = Utils.findRequiredView(source, R.id.lyt_user_center_bill, "method 'onClick'");
        viewBill = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lyt_user_center_service, "method 'onClick'");
        viewService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lyt_user_center_cart, "method 'onClick'");
        viewCart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lyt_user_center_order, "method 'onClick'");
        viewOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCharge, "method 'onClick'");
        viewCharge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvWithdrawal, "method 'onClick'");
        viewWithdrawal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The last of 19 listener bindings; each must have a matching setOnClickListener(null) in
        // unbind().
        view = Utils.findRequiredView(source, R.id.tvCommunityHome, "method 'onClick'");
        viewCommunityHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once
        // per binding object.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before any other work so that a repeated call fails at the check above instead
        // of reaching already-nulled view fields and throwing NullPointerException.
        this.target = null;

        // Nulling the fragment's references lets the old view hierarchy be collected while the
        // fragment instance lives on, for example across a view recreation.
        target.ivUserHeader = null;
        target.tvUserName = null;
        target.tvCartCount = null;
        target.tvOrderCount = null;
        target.rlPreAccount = null;
        target.tvPreAccount = null;
        target.rlStoreAccount = null;
        target.tvStoreAccount = null;
        target.tvLeftAmount = null;
        target.rlMyCoupon = null;
        target.tvCouponCount = null;
        target.llIntegral = null;
        target.tvIntegral = null;
        target.tvIntegralName = null;
        target.rlMineTop = null;
        target.tvMyBill = null;
        target.tvMyService = null;
        target.tvMyCart = null;
        target.tvMyOrder = null;
        target.tvMyCoupon = null;
        target.tvMyActive = null;
        target.tvMyKey = null;
        target.tvMyHouse = null;
        target.tvMyAddress = null;
        target.tvRefundCount = null;
        target.llRefund = null;
        target.dividerRefund = null;
        target.llCustomerService = null;
        target.tvCustomerService = null;

        // Each anonymous listener holds the fragment through the captured target, so detaching it
        // removes that reference from a view that may outlive the fragment.
        viewUserHeader.setOnClickListener(null);
        viewUserHeader = null;
        viewUserName.setOnClickListener(null);
        viewUserName = null;
        viewPreAccount.setOnClickListener(null);
        viewPreAccount = null;
        viewStoreAccount.setOnClickListener(null);
        viewStoreAccount = null;
        viewMyCoupon.setOnClickListener(null);
        viewMyCoupon = null;
        viewMyActive.setOnClickListener(null);
        viewMyActive = null;
        viewMyKey.setOnClickListener(null);
        viewMyKey = null;
        viewMyHouse.setOnClickListener(null);
        viewMyHouse = null;
        viewMyAddress.setOnClickListener(null);
        viewMyAddress = null;
        viewRefund.setOnClickListener(null);
        viewRefund = null;
        // The click-only views are detached here too, even though the fragment never held fields
        // for them.
        viewSetting.setOnClickListener(null);
        viewSetting = null;
        viewMessage.setOnClickListener(null);
        viewMessage = null;
        viewBill.setOnClickListener(null);
        viewBill = null;
        viewService.setOnClickListener(null);
        viewService = null;
        viewCart.setOnClickListener(null);
        viewCart = null;
        viewOrder.setOnClickListener(null);
        viewOrder = null;
        viewCharge.setOnClickListener(null);
        viewCharge = null;
        viewWithdrawal.setOnClickListener(null);
        viewWithdrawal = null;
        // Last detach; this list must match, one for one, the listener assignments in the
        // constructor.
        viewCommunityHome.setOnClickListener(null);
        viewCommunityHome = null;
    }
}
