/*
 * Robolectric test of the dialling-code picker screen. The screen loads the full list, the test
 * narrows it through the fuzzy filter field, and it checks the result handed back when a row is
 * tapped. The screen builds a new row adapter for each filter text, so type() waits for the
 * wrapped adapter to change and for the loading view to hide before anything is asserted.
 */
package com.dornemex.neighbour.ui.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.testsupport.Screens;
import com.dornemex.neighbour.ui.IDD_Dialling_CodeActivity;
import com.dornemex.neighbour.widget.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiallingCodePickerTest {

    @Rule
    public Screens screens = new Screens();

    private static ListAdapter rows(PullToRefreshListView list) {
        // The list has header and footer views, so getAdapter returns a HeaderViewListAdapter;
        // unwrapping it gives a count of data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Types the filter and waits for the new list the screen makes for it. */
    private static void type(Activity activity, String text) throws Exception {
        PullToRefreshListView list = activity.findViewById(R.id.lst_default_list);
        ListAdapter before = rows(list);
        ((EditText) activity.findViewById(R.id.et_fuzzy)).setText(text);
        // Comparing with the earlier adapter by identity keeps the old list's count from
        // satisfying the wait; the wait allows up to 10 seconds.
        BackendRule.idleUntil(() -> rows(list) != before
                && activity.findViewById(R.id.lyt_default_load).getVisibility() == View.GONE, 10000);
    }

    @Test
    public void filterNarrowsTheCodesAndTheTappedCodeIsReturned() throws Exception {
        Activity activity = screens.open(IDD_Dialling_CodeActivity.class).get();
        PullToRefreshListView list = activity.findViewById(R.id.lst_default_list);
        BackendRule.idleUntil(() -> rows(list).getCount() > 0, 10000);
        // Unfiltered, the list holds all 242 codes.
        assertEquals(242, rows(list).getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_default_load_and_reload).getVisibility());

        type(activity, "zzz");
        // When no code matches, the empty view replaces the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_default_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        type(activity, "afghan");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, rows(list).getCount());
        // The first child after the header views is the first data row.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("阿富汗", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("93", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        row.findViewById(R.id.lyt_selector).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("阿富汗", result.getStringExtra("cnName"));
        // The picked name and code come back in the extras "cnName" and "shortNumber".
        assertEquals("93", result.getStringExtra("shortNumber"));
    }
}
