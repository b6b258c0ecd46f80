/*
 * Opens UnionPayActivity through its launch helper from a plain caller activity, then points the
 * stored unionpay URL either at the fake server's route or at a path with no route. It taps a pay
 * button, waits for the resulting toast and checks which orders MineEndpoints recorded.
 */
package com.dornemex.neighbour.improve.unionpay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.MineEndpoints;
import com.dornemex.neighbour.testsupport.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionPayActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private UnionPayActivity pay;

    @Before
    public void openPayScreen() {
        Activity caller = backend.open(Activity.class).get();
        UnionPayActivity.launch(caller);
        // launch only starts an intent from the caller, so that intent is taken back and used to
        // build the real screen.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        pay = backend.open(UnionPayActivity.class, intent).get();
    }

    @Test
    public void wechatOrderIsPlacedAndStaysUnpaid() throws Exception {
        backend.point("neighbour.unionpay_url", backend.server().baseUrl() + "/netpay-route-server/api/");
        pay.findViewById(R.id.btn_wx_pay).performClick();
        // The order request completes asynchronously, so the test waits up to 10000 ms for the
        // success toast.
        BackendRule.idleUntil(() -> "获取订单信息成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        MineEndpoints.Order order = backend.area(MineEndpoints.class).orders.get(0);
        assertEquals("wx.appPreOrder", order.msgType);
        // The server records the amount as the string "1".
        assertEquals("1", order.totalAmount);
        assertFalse(order.paid);
    }

    @Test
    public void unreachableRouteShowsTheFailure() throws Exception {
        backend.point("neighbour.unionpay_url", backend.server().baseUrl() + "/no-route/");
        pay.findViewById(R.id.btn_ali_pay).performClick();
        BackendRule.idleUntil(() -> "获取订单信息失败,网络连接失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Through the unreachable route, the failure toast appears and the server records no
        // order.
        assertEquals(0, backend.area(MineEndpoints.class).orders.size());
    }
}
