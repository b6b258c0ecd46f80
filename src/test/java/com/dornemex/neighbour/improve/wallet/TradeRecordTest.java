/*
 * Tests the trade record list and its detail screen. Before each test, the server holds one old
 * withdrawal and eleven charges dated this month. The list shows ten rows per page, newest first,
 * and a drag past the end loads the next page. Tapping a row opens the record's detail. Choosing a
 * month or a type reloads the list from its first page. The list screen and its adapter are kept
 * in fields, so each test reads rows straight from the adapter's data.
 */
package com.dornemex.neighbour.improve.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.mine.adapter.TradeRecordListAdapter;
import com.dornemex.neighbour.improve.mine.view.TradeRecordDetailActivity;
import com.dornemex.neighbour.improve.mine.view.TradeRecordListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TradeRecordTest extends WalletScreens {

    private TradeRecordListActivity list;
    private TradeRecordListAdapter adapter;

    /** A withdrawal long ago, then eleven charges this month (the last one 11.00 yuan). */
    @Before
    public void openRecords() throws Exception {
        openedWallet("135790", "66.00");
        // The withdrawal is added first, so it is the oldest record and sorts last.
        wallet.record(0, new BigDecimal("20.00"), 0, "2020-01-15 10:00:00");
        // The prefix comes from the current date, so the charges always fall in the month the
        // month picker offers by default.
        String month = new SimpleDateFormat("yyyy-MM-").format(new Date());
        for (int day = 1; day <= 11; day++) {
            // Day n carries n yuan, so the day-11 charge, 11.00, is the newest.
            wallet.record(3, new BigDecimal(day), 1, month + String.format("%02d", day) + " 08:30:00");
        }
        list = start(TradeRecordListActivity.class, null);
        adapter = (TradeRecordListAdapter) ((RecyclerView) list.findViewById(R.id.rv)).getAdapter();
        // The first page holds ten of the twelve records.
        waitFor(() -> adapter.getData().size() == 10);
    }

    @Test
    public void oneRecordOpensItsDetailAndTheNextPageLoadsAtTheEnd() throws Exception {
        RecyclerView rows = list.findViewById(R.id.rv);
        // Row 0 is the newest record, the 11.00 charge.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        TradeRecordDetailActivity detail = next(list, TradeRecordDetailActivity.class);
        assertEquals("¥ 11.00", text(detail, R.id.tvAmount));
        assertEquals("成功", text(detail, R.id.tvStatus));
        assertEquals("付款方式", text(detail, R.id.tvPayWayTag));
        // records.get(11) is the last seeded record, the same day-11 charge.
        assertEquals(wallet.records.get(11).tradeSeqNo, text(detail, R.id.tvTradeNo));

        // The second page adds the two oldest records. The withdrawal ends the list.
        swipeUp(list.findViewById(R.id.layoutRefresh));
        waitFor(() -> adapter.getData().size() == 12);
        assertEquals(0, adapter.getData().get(11).getTransType());
    }

    @Test
    public void monthAndTypeFiltersReloadFromTheFirstPage() throws Exception {
        swipeUp(list.findViewById(R.id.layoutRefresh));
        waitFor(() -> adapter.getData().size() == 12);
        click(list, R.id.tvDate);
        // Confirming the picker without changing it picks the current month. The list reloads from
        // page one: ten of that month's eleven charges.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_time_sure).performClick();
        waitFor(() -> adapter.getData().size() == 10);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), text(list, R.id.tvDate));

        swipeUp(list.findViewById(R.id.layoutRefresh));
        // The month has eleven records, so the second page adds one.
        waitFor(() -> adapter.getData().size() == 11);
        chooseType(2);
        // No withdrawal falls in this month, so the list goes empty.
        waitFor(() -> adapter.getData().isEmpty());
        assertEquals("提现", text(list, R.id.tvType));
        chooseType(1);
        waitFor(() -> adapter.getData().size() == 10);
        // The type at position 1 brings back the charges, again starting from a first page of ten.
        assertEquals(3, adapter.getData().get(9).getTransType());
    }

    private void chooseType(int position) throws Exception {
        click(list, R.id.tvType);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.lvType);
        // Position and id are both passed as the row index; the ListView itself stands in for the
        // clicked row view.
        types.performItemClick(types, position, position);
    }

    /** Scrolls the list to its end and drags on upward, as a user asks for the next page. */
    private static void swipeUp(View layout) {
        ((ViewGroup) layout).getChildAt(0).scrollBy(0, 100000);
        // Every event shares this down time. The move and up events follow 50 ms and 60 ms after
        // it.
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The press starts 5 px above the layout's bottom edge, and the drag ends 5 px below its
        // top.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, layout.getHeight() - 5, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
