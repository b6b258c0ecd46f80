/*
 * Robolectric tests of the home screen's service tab. HomeTestKit signs a user in and exposes the
 * server's home state, which each test fills with recent, recommended and grouped services.
 * openServiceTab then starts HomeActivity, switches tabs and waits for the tab's two requests. The
 * tests compare the tab's texts and tap items, checking through nextPage which web page each tap
 * opens, or that nothing starts. tapMenu and tapRecommended reach items through their parent
 * views, which works only while every item is laid out on the screen.
 */
package com.dornemex.neighbour.main.service;

import static com.dornemex.neighbour.backend.HomeEndpoints.map;
import static com.dornemex.neighbour.main.home.HomeTestKit.nextPage;
import static com.dornemex.neighbour.main.home.HomeTestKit.tapItem;
import static com.dornemex.neighbour.main.home.HomeTestKit.texts;
import static com.dornemex.neighbour.main.home.HomeTestKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.HomeTestKit;
import com.dornemex.neighbour.testsupport.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A tall screen, so that every row and grid cell is laid out and exists as a child view for the
 * taps below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ServiceFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private HomeTestKit kit;

    @Before
    public void signIn() {
        kit = new HomeTestKit(backend);
    }

    /** Opens the service tab from the bottom bar and waits for its menus. */
    private HomeActivity openServiceTab() throws Exception {
        // startHome returns once the home tab's schema list has been requested. After the tab
        // switch, both service requests must be answered before any items can be found.
        HomeActivity activity = kit.startHome("GET /homePageSchema/getHomePageSchemaList");
        tapItem(activity.findViewById(R.id.rv_bottom_nav), "服务");
        kit.waitFor("GET /api/myHomeServices/getAppMenuList");
        kit.waitFor("GET /api/myHomeServices/getHomePage");
        return activity;
    }

    /** Taps a menu of the service groups by its name. */
    private static void tapMenu(HomeActivity activity, String name) {
        View item = withText(activity.findViewById(R.id.serviceGroupLv), name);
        // The name sits in a view nested inside the grid cell, so this climbs until the view is a
        // direct child of the GridView.
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        // The child index equals the adapter position only while the grid shows its first cell at
        // the top, which the tall screen ensures. The position also serves as the item id.
        int position = grid.indexOfChild(item);
        grid.performItemClick(item, position, position);
    }

    /** Taps the recommended service at a position. */
    private static void tapRecommended(HomeActivity activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.recomendServiceRv)).getChildAt(position).performClick();
    }

    @Test
    public void serviceTabShowsTheServerServicesAndOpensThem() throws Exception {
        kit.home.recentServices.add(map("name", "Parcel", "icon", "p.png", "url", "/parcel"));
        // When this ad opens, the {access_token} placeholder in its link is replaced with the
        // user's token, as the assert below shows.
        kit.home.recommendServices.add(map("type", 1, "adPicUrl", "ad.png", "outerUrl", "http://h5.example/ad?t={access_token}"));
        kit.home.serviceGroups.add(map("groupName", "Life", "menueList",
                Arrays.asList(map("name", "Repair", "icon", "r.png", "url", "/user/repair"))));
        HomeActivity activity = openServiceTab();

        // texts joins the shown texts with '|' in layout order. The ad shows no text, so the
        // recommended header is followed directly by the group.
        assertEquals("最近使用|Parcel|推荐服务|Life|Repair|", texts(activity.findViewById(R.id.llContent)));
        tapItem(activity.findViewById(R.id.recentUseRv), "Parcel");
        assertEquals(kit.page("/parcel"), nextPage(activity));
        tapRecommended(activity, 0);
        assertEquals("http://h5.example/ad?t=" + kit.token, nextPage(activity));
        tapMenu(activity, "Repair");
        assertEquals(kit.page("/user/repair"), nextPage(activity));
    }

    @Test
    public void servicesOpenByTheirKind() throws Exception {
        // Type 8 opens its serviceUrlApp as an app page; type 3 with an outer link opens nothing.
        kit.home.recommendServices.add(map("type", 8, "serviceUrlApp", "/user/visitor"));
        kit.home.recommendServices.add(map("type", 3, "serviceUrlApp", "/user/other", "outerUrl", "http://h5.example/o"));
        kit.home.serviceGroups.add(map("groupName", "Money", "menueList", Arrays.asList(
                map("name", "Insurance", "icon", "i.png", "url", "http://h5.example/ins?t={access_token}"),
                map("name", "Bank", "icon", "b.png", "url", "/api/myHomeServices/signIn/bank", "flag", "SIN"),
                map("name", "Loans", "icon", "l.png", "url", "/api/myHomeServices/signIn/loans", "flag", "SIN"))));
        // A menu flagged SIN makes the tap ask the server at its url. The server answers with the
        // page registered for bank plus the user id, and with nothing for loans, which has no
        // page.
        kit.home.signInPages.put("bank", "http://bank.example/home");
        HomeActivity activity = openServiceTab();

        tapRecommended(activity, 0);
        assertEquals(kit.page("/user/visitor"), nextPage(activity));
        tapRecommended(activity, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapMenu(activity, "Insurance");
        // Unlike the recommended ad, this menu link opens with its placeholder unchanged.
        assertEquals("http://h5.example/ins?t={access_token}", nextPage(activity));
        tapMenu(activity, "Bank");
        kit.waitFor("GET /api/myHomeServices/signIn/bank");
        assertEquals("http://bank.example/home?user=" + kit.userId, nextPage(activity));
        tapMenu(activity, "Loans");
        kit.waitFor("GET /api/myHomeServices/signIn/loans");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withTheSystemSwitchOnTheGroupsComeFromTheAppMenus() throws Exception {
        // With serviceSystemSet at 1, the groups come from allServices: the old serviceGroups are
        // not shown, a title with an empty list is left out, and the recommended block is hidden.
        kit.home.serviceSystemSet = 1;
        kit.home.recommendServices.add(map("type", 8, "serviceUrlApp", "/user/visitor"));
        kit.home.serviceGroups.add(map("groupName", "Old", "menueList", Arrays.asList(map("name", "Gone", "icon", "g.png", "url", "/g"))));
        kit.home.allServices.add(map("title", "Home", "list", Arrays.asList(map("name", "Cleaning", "icon", "c.png", "url", "/clean"))));
        kit.home.allServices.add(map("title", "Empty", "list", Arrays.asList()));
        HomeActivity activity = openServiceTab();

        assertEquals(View.GONE, activity.findViewById(R.id.llRecomend).getVisibility());
        assertEquals("Home|Cleaning|", texts(activity.findViewById(R.id.serviceGroupLv)));
        tapMenu(activity, "Cleaning");
        assertEquals(kit.page("/clean"), nextPage(activity));
    }
}
