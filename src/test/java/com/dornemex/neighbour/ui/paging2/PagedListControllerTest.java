/*
 * Robolectric tests of the paging controller behind the dialling-code picker. The controller is
 * driven by a ScriptedList whose first-page, next-page and refresh fetches each pop an answer from
 * their own queue, throwing an IOException when that queue is empty. Each test queues answers,
 * builds the adapter over the picker's layout with open(), and then waits on the main looper for
 * the shown views to change. Next-page fetches also block on a semaphore, so a test can see the
 * loading footer while a page is still outstanding.
 */
package com.dornemex.neighbour.ui.paging2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.model.BaseEntity;
import com.dornemex.neighbour.model.IDD_Dialling_CodeListEntity.IDD_Dialling_CodeEntity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.testsupport.Screens;
import com.dornemex.neighbour.ui.picker.DiallingCodeAdapter;
import com.dornemex.neighbour.utils.OperationResult;
import com.dornemex.neighbour.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** The paging states of the picker's list, with a list whose pages answer from scripts. */
@RunWith(RobolectricTestRunner.class)
public class PagedListControllerTest {

    @Rule
    public Screens screens = new Screens();

    /** A QueryPagedList whose three fetches answer in turn from scripts (null: the request fails). */
    static class ScriptedList extends QueryPagedList {
        /**
         * The queues and the page log are concurrent collections because the fetches run on
         * another thread than the test. The test can assert on the loading footer while
         * fetchNextPage is still blocked.
         */
        final Queue<OperationResult> firstPages = new ConcurrentLinkedQueue<>();
        final Queue<OperationResult> nextPages = new ConcurrentLinkedQueue<>();
        final Queue<OperationResult> refreshes = new ConcurrentLinkedQueue<>();
        final List<Integer> pagesAsked = new CopyOnWriteArrayList<>();
        /** A next page is answered only once the test lets it through. */
        final Semaphore nextPageLetThrough = new Semaphore(0);

        ScriptedList(Activity activity, View root) {
            super(activity, root, "");
        }

        @Override
        protected OperationResult fetchFirstPage() throws Exception {
            return answer(firstPages);
        }

        @Override
        protected OperationResult fetchNextPage() throws Exception {
            // pageNo is the page being asked for; the first next-page request after a two-row
            // first page logs 2.
            pagesAsked.add(pageNo);
            // The result of tryAcquire is ignored, so after 5 seconds without a permit the fetch
            // answers anyway.
            nextPageLetThrough.tryAcquire(5, TimeUnit.SECONDS);
            return answer(nextPages);
        }

        @Override
        protected OperationResult fetchRefresh() throws Exception {
            return answer(refreshes);
        }

        private static OperationResult answer(Queue<OperationResult> script) throws IOException {
            // An empty queue and FAILED are different cases. An empty queue makes the fetch throw.
            // FAILED is returned as a result with default fields, which the controller treats as a
            // failed page.
            OperationResult result = script.poll();
            if (result == null) {
                throw new IOException("no answer");
            }
            return result;
        }
    }

    /**
     * A default OperationResult. Unlike the status-2 pages, the controller answers it with the
     * reload view or footer.
     */
    private static final OperationResult FAILED = new OperationResult();

    /** A page of a list of total entries, with the server's message. */
    private static OperationResult page(int total, String msg, String... names) {
        ArrayList<BaseEntity> entries = new ArrayList<>();
        for (String name : names) {
            IDD_Dialling_CodeEntity entry = new IDD_Dialling_CodeEntity();
            entry.cnName = name;
            entry.sortChar = name;
            entries.add(entry);
        }
        OperationResult result = new OperationResult();
        // errorCode carries the list's total. For example, page(4, "", "阿富汗", "巴西") reports four
        // rows while delivering two, so reaching the end asks for page 2, and after the second
        // page no more are asked for.
        result.status = 2;
        result.errorCode = total;
        result.data = entries;
        result.msg = msg;
        return result;
    }

    private Activity activity;
    private PullToRefreshListView list;
    private ScriptedList pages;
    private DiallingCodeAdapter adapter;
    private View loadingFooter;
    private View reloadingFooter;

    @Before
    public void screen() {
        activity = screens.open(Activity.class).get();
        activity.setContentView(R.layout.activity_idd_dialling_code);
        list = activity.findViewById(R.id.lst_default_list);
        pages = new ScriptedList(activity, activity.findViewById(R.id.lyt_parent));
    }

    private void open() {
        adapter = new DiallingCodeAdapter(list, activity, activity.findViewById(R.id.lyt_parent),
                R.layout.layout_loading, R.layout.layout_reloading, pages);
        // The adapter installs this footer with the loading view as child 0 and the reload view as
        // child 1.
        ViewGroup footer = list.findViewById(R.id.lyt_paged_footer);
        loadingFooter = footer.getChildAt(0);
        reloadingFooter = footer.getChildAt(1);
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (BaseEntity entry : adapter.getItems()) {
            names.add(((IDD_Dialling_CodeEntity) entry).cnName);
        }
        return names;
    }

    /** The list scrolled to its end: the footer is in view. */
    private void scrollToEnd() {
        // Passing firstVisible 0 and visibleCount equal to totalItemCount marks the last item as
        // visible. For example, two rows plus one footer give onScroll(list, 0, 3, 3).
        int total = list.getHeaderViewsCount() + adapter.getCount() + list.getFooterViewsCount();
        adapter.onScroll(list, 0, total, total);
    }

    @Test
    public void failedFirstPageOffersAReloadThatFetchesItAgain() throws Exception {
        pages.firstPages.add(FAILED);
        pages.firstPages.add(page(2, "已加载", "阿富汗", "巴西"));
        open();
        assertEquals(View.VISIBLE, shown(R.id.lyt_default_load));

        // A FAILED first page hides the load view, shows the reload view and shows no toast.
        BackendRule.idleUntil(() -> shown(R.id.lyt_default_reload) == View.VISIBLE, 5000);
        assertEquals(View.GONE, shown(R.id.lyt_default_load));
        assertNull(ShadowToast.getLatestToast());

        activity.findViewById(R.id.btn_default_reload).performClick();
        assertEquals(View.VISIBLE, shown(R.id.lyt_default_load));
        assertEquals(View.GONE, shown(R.id.lyt_default_reload));
        BackendRule.idleUntil(() -> adapter.getCount() == 2, 5000);
        assertEquals(View.GONE, shown(R.id.lyt_default_load_and_reload));
        assertEquals(View.VISIBLE, shown(R.id.lst_default_list));
        // The message of a successful first page is shown as a toast.
        assertEquals("已加载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstPageWithACountButNoEntriesShowsAnEmptyList() throws Exception {
        OperationResult noEntries = page(2, "");
        // A total of 2 with no entries still ends loading: the list is shown, with no rows.
        noEntries.data = null;
        pages.firstPages.add(noEntries);
        open();

        BackendRule.idleUntil(() -> shown(R.id.lst_default_list) == View.VISIBLE, 5000);
        assertEquals(View.GONE, shown(R.id.lyt_default_load_and_reload));
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void nextPageLoadsAtTheEndOfTheListAndAFailedOneIsRetriedByItsButton() throws Exception {
        pages.firstPages.add(page(4, "", "阿富汗", "巴西"));
        pages.nextPages.add(FAILED);
        pages.nextPages.add(page(4, "操作成功", "朝鲜", "丹麦"));
        open();
        BackendRule.idleUntil(() -> adapter.getCount() == 2, 5000);

        scrollToEnd();
        BackendRule.idleUntil(() -> pages.pagesAsked.size() == 1, 5000);
        assertEquals(View.VISIBLE, loadingFooter.getVisibility());
        // One permit lets the queued FAILED answer through, which turns the loading footer into
        // the reload footer.
        pages.nextPageLetThrough.release();
        BackendRule.idleUntil(() -> reloadingFooter.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, loadingFooter.getVisibility());
        assertEquals(Arrays.asList(2), pages.pagesAsked);
        // While the failed page waits for its retry, scrolling asks for nothing.
        scrollToEnd();
        // With a failed page pending, reaching the end starts no fetch, so the loading footer
        // stays hidden.
        assertEquals(View.GONE, loadingFooter.getVisibility());

        // The permit is released before the click, so the retried fetch answers at once with the
        // second page.
        pages.nextPageLetThrough.release();
        reloadingFooter.findViewById(R.id.btn_reloading).performClick();
        assertEquals(View.VISIBLE, loadingFooter.getVisibility());
        assertEquals(View.GONE, reloadingFooter.getVisibility());
        BackendRule.idleUntil(() -> adapter.getCount() == 4, 5000);
        assertEquals(Arrays.asList("阿富汗", "巴西", "朝鲜", "丹麦"), names());
        assertEquals(View.GONE, loadingFooter.getVisibility());
        // The next page's message "操作成功" is not shown as a toast.
        assertNull(ShadowToast.getLatestToast());

        // All four are here: the end of the list asks for no more.
        scrollToEnd();
        assertEquals(View.GONE, loadingFooter.getVisibility());
        // The two requests are the failed page and its retry.
        assertEquals(2, pages.pagesAsked.size());
    }

    /** Pulls the list down past its header and lets go. */
    private void pull() {
        long now = SystemClock.uptimeMillis();
        // Down at y=300, then moves to 400 and 900, then up at 900: a 600-pixel drag at x=50, with
        // all events sharing one timestamp.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 50, step[1], 0));
        }
    }

    @Test
    public void pullRefreshReplacesTheRowsAndAFailedRefreshOnlyEndsIt() throws Exception {
        pages.firstPages.add(page(2, "", "阿富汗", "巴西"));
        pages.refreshes.add(page(2, "", "朝鲜", "丹麦"));
        open();
        BackendRule.idleUntil(() -> adapter.getCount() == 2, 5000);
        View spinner = list.findViewById(R.id.pb_pull_to_refresh_head_progressBar);

        pull();
        // The spinner shows as soon as the finger lifts, before the refresh answers.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        BackendRule.idleUntil(() -> names().contains("朝鲜"), 5000);
        assertEquals(Arrays.asList("朝鲜", "丹麦"), names());
        assertEquals(View.GONE, spinner.getVisibility());

        // The refresh queue is now empty, so this refresh throws; the rows stay as they were and
        // only the spinner hides.
        pull();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        BackendRule.idleUntil(() -> spinner.getVisibility() == View.GONE, 5000);
        assertEquals(Arrays.asList("朝鲜", "丹麦"), names());
    }
}
