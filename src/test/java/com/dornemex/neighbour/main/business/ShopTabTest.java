/*
 * Drives the shop tab of the home screen against an in-memory backend. It covers browsing
 * recommendations and categories, the server flag that shows or hides the tab, adding products to
 * the cart through the spec dialog and the badge that counts cart items, and product search with
 * history, hot words and suggestions. setUp signs a user into project 1001, forces the tab on,
 * clears the cached cart count and sticky events, and seeds product types and products. Tests find
 * views by their shown text, click them, and wait with until and await because the screens load
 * data asynchronously. Results are checked on screen and in the backend's carts, histories and
 * call log.
 */
package com.dornemex.neighbour.main.business;

import static com.dornemex.neighbour.main.home.HomeTestKit.nextPage;
import static com.dornemex.neighbour.testsupport.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.AccountEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.backend.ShopEndpoints;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.widget.MyListView;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.business.view.BusinessSearchActivity;
import com.dornemex.neighbour.main.business.view.SpecDialog;
import com.dornemex.neighbour.main.home.bean.NavBean;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shop tab: browse (and the tab's server flag), search, add to cart (SpecDialog, badge). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ShopTabTest {

    /**
     * Supplies the in-memory server, sign-in, endpoint areas and activity launching used
     * throughout.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Tests add types, products, sections, shops and banners here and read carts and histories
     * back.
     */
    private ShopEndpoints shop;
    private Application app;
    /**
     * Its id keys the backend's cart, history and enterprise-member data.
     */
    private Sessions.User user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shop = backend.area(ShopEndpoints.class);
        user = backend.signIn("13800000001", "Li", "1001", "翠湖花园");
        // EventBus.getDefault() is one process-wide instance, so sticky events are cleared here
        // along with the tab flag and cached count.
        PreferenceStore.setShowBusiness(app, true);
        PreferenceHelper.setCartTotalCount(app, 0);
        EventBus.getDefault().removeAllStickyEvents();
        // T1 has the second-level types T11 and T12. Products hang off those ids, or off T2
        // directly, which has no children.
        shop.types.add(type("T1", "水果", type("T11", "苹果类"), type("T12", "柑橘类")));
        shop.types.add(type("T2", "饮料"));
        // Only P1 is marked as a hot sale.
        product("P1", "S1", "红富士苹果", "", "T11", 12.5).isHotSale = 1;
        product("P2", "S2", "赣南脐橙", "", "T12", 8);
        product("P3", "S3", "鲜榨橙汁", "", "T2", 6);
    }

    /**
     * Appends the given children to the type's second-level list.
     */
    private static ShopEndpoints.ProductType type(String id, String name, ShopEndpoints.ProductType... children) {
        ShopEndpoints.ProductType type = new ShopEndpoints.ProductType();
        type.productTypeId = id;
        type.productTypeName = name;
        Collections.addAll(type.productTypeLevelTwoVoList, children);
        return type;
    }

    /**
     * Every product belongs to project 1001. The product is returned for further edits; a second
     * entry with an existing prdtId and a new shelf id gives that product another spec.
     */
    private ShopEndpoints.Product product(String id, String shelfId, String name, String shelfName,
            String typeId, double price) {
        ShopEndpoints.Product product = new ShopEndpoints.Product();
        product.prdtId = id;
        product.prdtShelftId = shelfId;
        product.prdtName = name;
        product.productShelfName = shelfName;
        product.typeId = typeId;
        product.priceDiscount = price;
        product.projectId = "1001";
        shop.products.add(product);
        return product;
    }

    /**
     * Waits for the bottom nav to fill and for the enterprise-membership check to be called, since
     * that check decides whether the shop tab shows.
     */
    private HomeActivity startHome() throws Exception {
        HomeActivity home = backend.open(HomeActivity.class).get();
        RecyclerView nav = home.findViewById(R.id.rv_bottom_nav);
        idleUntil(() -> nav.getChildCount() > 0
                && backend.server().calls.contains("GET /merchant/isTaiHuaEnterprise"), 5000);
        return home;
    }

    /**
     * Labels of the bottom nav items, in on-screen order.
     */
    private static List<String> navTitles(HomeActivity home) {
        RecyclerView nav = home.findViewById(R.id.rv_bottom_nav);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < nav.getChildCount(); i++) {
            titles.add(((TextView) nav.getChildAt(i).findViewById(R.id.cb_nav_item)).getText().toString());
        }
        return titles;
    }

    /** Starts the home screen and taps the shop tab in the bottom bar. */
    private HomeActivity openShopTab() throws Exception {
        HomeActivity home = startHome();
        RecyclerView nav = home.findViewById(R.id.rv_bottom_nav);
        // Taps the nav item at the index of the shop title in the label list.
        click(nav.getChildAt(navTitles(home).indexOf(NavBean.BUSINESS.title)));
        // The tab is ready once its badge view exists and the cart count has been requested.
        idleUntil(() -> home.findViewById(R.id.tvCartCount) != null
                && backend.server().calls.contains("GET /cart/getCartProductCounts"), 5000);
        return home;
    }

    /**
     * performClick returns false when no click listener is set, so a tap on an inert view fails
     * the test.
     */
    private static void click(View view) {
        assertTrue(view.performClick());
    }

    /** The shown text views of a tree, in order. */
    private static List<TextView> texts(View view, List<TextView> found) {
        // Any view that isn't VISIBLE stops the recursion, so the children of hidden containers
        // are skipped as well. The walk is depth-first, with each parent before its children.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Returns the first shown text view whose plain text equals the given text exactly, or null.
     */
    private static TextView find(View root, String text) {
        for (TextView view : texts(root, new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock moving on by frames, until the condition holds. */
    private static void until(BooleanSupplier condition) throws Exception {
        idleUntil(() -> {
            // Each check advances the main looper 20 ms, so posted delays and animations move on;
            // 5000 is passed as idleUntil's limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, 5000);
    }

    private static TextView await(View root, String text) throws Exception {
        // Looks the view up again after waiting, because the condition lambda can't hand it out.
        until(() -> find(root, text) != null);
        return find(root, text);
    }

    /** The list row holding a view: the child of the nearest RecyclerView or MyListView. */
    private static View row(View view) {
        // Climbs until the parent is a list. For a view outside any list, the walk reaches the
        // root, whose parent isn't a View, and the cast throws.
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof MyListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private ViewGroup typePage(HomeActivity home) throws Exception {
        RecyclerView tabs = home.findViewById(R.id.rvTopType);
        // Taps the top tab labelled with the type string; page 1 of the pager is the category
        // page.
        click(row(find(tabs, app.getString(R.string.type))));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        return home.findViewById(R.id.llContent);
    }

    private View cartButtonOf(View page, String productName) throws Exception {
        // Waits for the product's row, then takes that row's add-to-cart button.
        return row(await(page, productName)).findViewById(R.id.ivAddCart);
    }

    private Map<String, Integer> cart() {
        // Maps shelf id to quantity; null until the user adds something.
        return shop.carts.get(user.id);
    }

    private TextView badge(HomeActivity home) {
        return home.findViewById(R.id.tvCartCount);
    }

    private TextView dialogText(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * One checkbox per laid-out row of the latest dialog's spec list.
     */
    private List<CheckBox> specBoxes() {
        RecyclerView specs = ShadowDialog.getLatestDialog().findViewById(R.id.rv_product_spec);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < specs.getChildCount(); i++) {
            boxes.add(specs.getChildAt(i).findViewById(R.id.cb_spec));
        }
        return boxes;
    }

    @Test
    public void browseRecommendationsShopsAndCategoryProducts() throws Exception {
        shop.systemSet = 1;
        // The test expects section type 2 to list hot-sale products only (P1, not P2) and type 7
        // to list the seeded shop.
        ShopEndpoints.Section hot = new ShopEndpoints.Section();
        hot.sectionName = "热销推荐";
        hot.sectionType = 2;
        ShopEndpoints.Section shops = new ShopEndpoints.Section();
        shops.sectionName = "附近商家";
        shops.sectionType = 7;
        shop.sections.add(hot);
        shop.sections.add(shops);
        ShopEndpoints.Shop store = new ShopEndpoints.Shop();
        store.id = "M1";
        store.name = "鲜果铺";
        store.address = "翠湖路1号";
        shop.shops.add(store);
        // A banner with advType 4 and billId S3 opens the detail page of shelf S3 when tapped.
        ShopEndpoints.Banner banner = new ShopEndpoints.Banner();
        banner.id = "B1";
        banner.advType = 4;
        banner.billId = "S3";
        shop.banners.add(banner);

        HomeActivity home = openShopTab();
        View recommend = home.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        await(recommend, "红富士苹果");
        assertNull(find(recommend, "赣南脐橙"));
        click(row(await(recommend, "鲜果铺")));
        // nextPage gives the address of the page opened next; the shop row leads to the detail of
        // shop M1.
        assertTrue(nextPage(home).endsWith("/commerce/eshop/detail/M1"));
        // The banner view keeps its pages in its first child; the wait is for exactly one page.
        ViewGroup banners = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bga_banner_index)).getChildAt(0);
        until(() -> banners.getChildCount() == 1);
        click(banners.getChildAt(0));
        assertTrue(nextPage(home).endsWith("#/commerce/product/detail/S3"));

        // On the category page the first type starts selected, so the products of both its
        // sub-types are listed and the drink under T2 isn't.
        ViewGroup types = typePage(home);
        await(types, "水果");
        await(types, "饮料");
        await(types, "赣南脐橙");
        assertNull(find(types, "鲜榨橙汁"));
        // Picking sub-type T12 narrows the list to its products and drops the apple.
        click(row(find(types, "柑橘类")));
        until(() -> find(types, "红富士苹果") == null);
        click(row(find(types, "赣南脐橙")));
        // The product address carries the product's project id and its shelf id.
        assertTrue(nextPage(home).endsWith("projectId=1001#/commerce/product/detail/S2"));
    }

    @Test
    public void shopTabShowsOnlyWhileTheServerSaysTheUserIsNoEnterpriseMember() throws Exception {
        // With the tab off, the first home screen lacks it, while the membership check (user not
        // listed) turns the stored flag on.
        PreferenceStore.setShowBusiness(app, false);
        HomeActivity first = startHome();
        assertFalse(navTitles(first).contains(NavBean.BUSINESS.title));
        until(() -> PreferenceStore.isShowBusiness(app));

        // Clears the call log so startHome waits for this screen's own membership check, not an
        // earlier one.
        backend.server().calls.clear();
        HomeActivity second = startHome();
        assertTrue(navTitles(second).contains(NavBean.BUSINESS.title));

        // Once the user is listed as a member, the open screen drops the tab and the flag is
        // cleared.
        shop.enterpriseUsers.add(user.id);
        // The project's navigation config names no tabs, so its reload (after the door keys) keeps the list.
        backend.area(AccountEndpoints.class).navigation.put("1001", JsonParser.parseString("{\"bottomShowPosition\": 2}").getAsJsonObject());
        backend.server().calls.clear();
        HomeActivity third = startHome();
        until(() -> !navTitles(third).contains(NavBean.BUSINESS.title));
        assertFalse(PreferenceStore.isShowBusiness(app));
    }

    @Test
    public void addChosenSpecAndQuantityToCartUpdatesBadge() throws Exception {
        // Adds shelf S2b as a second spec of P2 and names P2's first shelf, so the dialog lists
        // two specs.
        product("P2", "S2b", "赣南脐橙", "5斤装", "T12", 35);
        shop.products.get(1).productShelfName = "2斤装";
        HomeActivity home = openShopTab();
        ViewGroup types = typePage(home);
        // The row text joins the product name and shelf name with a space.
        click(cartButtonOf(types, "赣南脐橙 2斤装"));
        until(() -> ShadowDialog.getLatestDialog() instanceof SpecDialog && specBoxes().size() == 2);

        // The tapped row's spec starts selected, with its price 8.0.
        assertEquals("已选：2斤装", dialogText(R.id.tv_hint_selected).getText().toString());
        assertEquals("8.0", dialogText(R.id.tv_price).getText().toString());
        assertTrue(specBoxes().get(0).isChecked());
        // The spec boxes act as a single choice: checking the second unchecks the first and
        // switches the hint and price to 35.0.
        click(specBoxes().get(1));
        until(() -> !specBoxes().get(0).isChecked());
        assertFalse(specBoxes().get(0).isChecked());
        assertTrue(specBoxes().get(1).isChecked());
        assertEquals("已选：5斤装", dialogText(R.id.tv_hint_selected).getText().toString());
        assertEquals("35.0", dialogText(R.id.tv_price).getText().toString());

        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).getRootView();
        // From the starting count of 1: +1, +1, −1 leaves 2.
        click(dialog.findViewById(R.id.iv_add));
        click(dialog.findViewById(R.id.iv_add));
        click(dialog.findViewById(R.id.iv_minus));
        assertEquals("2", dialogText(R.id.tv_count).getText().toString());
        click(dialog.findViewById(R.id.btn_confirm));

        // Confirm puts 2 of shelf S2b in the backend cart; the badge and the cached total both
        // show 2.
        until(() -> "2".equals(badge(home).getText().toString()));
        assertEquals(Collections.singletonMap("S2b", 2), cart());
        assertEquals(View.VISIBLE, badge(home).getVisibility());
        assertEquals(2, PreferenceHelper.getCartTotalCount(app));
    }

    @Test
    public void specDialogKeepsQuantityAtLeastOneAndFallsBackToTheRowShelf() throws Exception {
        HomeActivity home = openShopTab();
        ViewGroup types = typePage(home);
        click(cartButtonOf(types, "红富士苹果"));
        until(() -> ShadowDialog.getLatestDialog() instanceof SpecDialog
                && "12.5".equals(dialogText(R.id.tv_price).getText().toString()));
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).getRootView();
        // A product with one shelf and no shelf name hides the spec list and the selected hint.
        assertEquals(View.GONE, dialog.findViewById(R.id.spec_container).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_hint_selected).getVisibility());
        // Minus at 1 keeps the count at 1.
        click(dialog.findViewById(R.id.iv_minus));
        assertEquals("1", dialogText(R.id.tv_count).getText().toString());
        click(dialog.findViewById(R.id.btn_confirm));
        until(() -> cart() != null && cart().equals(Collections.singletonMap("S1", 1)));

        // With P2's id changed on the backend, the dialog's product lookup fails with a toast. The
        // dialog still adds 1 + 1 = 2 of the row's own shelf S2.
        shop.products.get(1).prdtId = "P2-relisted";
        click(cartButtonOf(types, "赣南脐橙"));
        until(() -> ShadowToast.showedToast("商品不存在"));
        dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).getRootView();
        click(dialog.findViewById(R.id.iv_add));
        click(dialog.findViewById(R.id.btn_confirm));
        until(() -> Integer.valueOf(2).equals(cart().get("S2")));
    }

    @Test
    public void badgeTakesTheServerCountKeepsItOnRefusalAndReadsTheNewProjectsCache() throws Exception {
        // Caches 5 for the signed-in project and 7 for project 1002, then switches back to 1001;
        // the cached count is kept per project.
        PreferenceHelper.setCartTotalCount(app, 5);
        PreferenceStore.setLoginProjectId(app, "1002");
        PreferenceHelper.setCartTotalCount(app, 7);
        PreferenceStore.setLoginProjectId(app, "1001");
        HomeActivity home = openShopTab();
        // The server reports an empty cart, so the badge turns INVISIBLE and the cached 5 becomes
        // 0.
        until(() -> badge(home).getVisibility() == View.INVISIBLE);
        assertEquals(0, PreferenceHelper.getCartTotalCount(app));

        ViewGroup types = typePage(home);
        View cartButton = cartButtonOf(types, "赣南脐橙");
        // Marking the product sold out after its row has loaded makes the add fail with a sold-out
        // toast, leaving the badge and the backend cart unchanged.
        shop.products.get(1).isSellOut = 1;
        click(cartButton);
        until(() -> ShadowDialog.getLatestDialog() instanceof SpecDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        until(() -> "该商品已售罄".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, badge(home).getVisibility());
        assertTrue(cart().isEmpty());

        // After the project switch, posting EmptyModelFor shows project 1002's cached 7
        // synchronously and returns the pager to page 0.
        PreferenceStore.setLoginProjectId(app, "1002");
        EventBus.getDefault().post(new EmptyModelFor());
        assertEquals("7", badge(home).getText().toString());
        assertEquals(View.VISIBLE, badge(home).getVisibility());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    private BusinessSearchActivity openSearch() throws Exception {
        // The search box only records an intent, so the test launches the activity from it and
        // waits for the history load.
        click(openShopTab().findViewById(R.id.tvSearch));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BusinessSearchActivity.class.getName(), intent.getComponent().getClassName());
        BusinessSearchActivity search = backend.open(BusinessSearchActivity.class, intent).get();
        until(() -> backend.server().calls.contains("GET /ebuySearch/getHistory"));
        return search;
    }

    private static List<String> tags(BusinessSearchActivity search, int id) {
        List<String> tags = new ArrayList<>();
        for (TextView tag : texts(search.findViewById(id), new ArrayList<>())) {
            tags.add(tag.getText().toString());
        }
        return tags;
    }

    @Test
    public void searchWithHotWordsSuggestionsResultsAndClearedHistory() throws Exception {
        // A word with a search count becomes the single hot tag and the box hint. With no history,
        // the delete icon is INVISIBLE.
        shop.searchCounts.put("脐橙", 3);
        BusinessSearchActivity search = openSearch();
        until(() -> tags(search, R.id.mtvSearchHot).equals(Collections.singletonList("脐橙")));
        EditText box = search.findViewById(R.id.etSearch);
        assertEquals("脐橙", box.getHint().toString());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.ivDeleteHistory).getVisibility());

        // Typing fetches suggestions: products whose names contain the typed text.
        box.setText("橙");
        RecyclerView suggestions = search.findViewById(R.id.rvSearchMatchList);
        TextView suggestion = await(suggestions, "鲜榨橙汁");
        await(suggestions, "赣南脐橙");
        Spanned highlighted = (Spanned) suggestion.getText();
        // In 鲜榨橙汁 the typed 橙 sits at index 2, where the first ForegroundColorSpan starts.
        assertEquals(2, highlighted.getSpanStart(highlighted.getSpans(0, 4, ForegroundColorSpan.class)[0]));
        // Picking a suggestion searches, puts the name in the box and records it in the server
        // history.
        click(row(suggestion));

        View result = row(await(search.findViewById(R.id.lvSearchProductResult), "鲜榨橙汁"));
        // A result row's own button adds one of shelf S3 directly.
        click(result.findViewById(R.id.ivAddCart));
        until(() -> cart() != null && cart().equals(Collections.singletonMap("S3", 1)));
        click(result);
        assertTrue(nextPage(search).endsWith("#/commerce/product/detail/S3"));
        assertEquals("鲜榨橙汁", box.getText().toString());
        assertEquals(Collections.singletonList("鲜榨橙汁"), shop.histories.get(user.id));
        until(() -> tags(search, R.id.mtvSearchHistory).equals(Collections.singletonList("鲜榨橙汁")));

        // Clearing the text brings back the history-and-hot panel. Deleting history then empties
        // it on the server and hides the tags and the icon.
        click(search.findViewById(R.id.ivClearEditText));
        assertEquals(View.VISIBLE, search.findViewById(R.id.llHistoryAndHot).getVisibility());
        click(search.findViewById(R.id.ivDeleteHistory));
        until(() -> search.findViewById(R.id.mtvSearchHistory).getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, search.findViewById(R.id.ivDeleteHistory).getVisibility());
        assertTrue(shop.histories.get(user.id).isEmpty());
    }

    @Test
    public void historyTagsAreRebuiltOnEachReloadAndPickedWordsSkipSuggestions() throws Exception {
        // Kept mutable because searches add to the history list and deleting clears it.
        shop.histories.put(user.id, new ArrayList<>(Collections.singletonList("苹果")));
        shop.searchCounts.put("脐橙", 1);
        BusinessSearchActivity search = openSearch();
        until(() -> tags(search, R.id.mtvSearchHistory).equals(Collections.singletonList("苹果")));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ivDeleteHistory).getVisibility());
        EditText box = search.findViewById(R.id.etSearch);
        RecyclerView suggestions = search.findViewById(R.id.rvSearchMatchList);
        box.setText("橙");
        await(suggestions, "赣南脐橙");
        // Typing triggers a second history load; the tags are rebuilt rather than appended, so 苹果
        // shows once.
        until(() -> backend.calls("GET /ebuySearch/getHistory") == 2);
        assertEquals(Collections.singletonList("苹果"), tags(search, R.id.mtvSearchHistory));

        box.setText("");
        // The suggestion call count is kept to show that a word set into the box by a tag tap
        // searches directly and fetches no suggestions.
        int suggestionCalls = backend.calls("GET /ebuySearch/getProductsByWords");
        click(find(search.findViewById(R.id.mtvSearchHistory), "苹果"));
        await(search.findViewById(R.id.lvSearchProductResult), "红富士苹果");
        assertEquals("苹果", box.getText().toString());
        assertEquals(suggestionCalls, backend.calls("GET /ebuySearch/getProductsByWords"));
        // Typing by hand after that still fetches suggestions.
        box.setText("红");
        await(suggestions, "红富士苹果");

        box.setText("");
        // With an empty box the search action lists 赣南脐橙, which matches the hint word 脐橙, and the
        // box stays empty.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(suggestions, "赣南脐橙");
        assertEquals("", box.getText().toString());
        box.setText("橙");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A typed search puts its word first in the history, ahead of the older ones.
        until(() -> tags(search, R.id.mtvSearchHistory).equals(java.util.Arrays.asList("橙", "苹果")));
    }

    @Test
    public void scrolledSuggestionRowsShowOnlyTheirOwnWord() throws Exception {
        // Forty products, 橙子10 to 橙子49, make the suggestion list longer than the 1000dp screen, so
        // rows get recycled while scrolling.
        for (int i = 10; i < 50; i++) {
            product("Q" + i, "R" + i, "橙子" + i, "", "T12", 1);
        }
        BusinessSearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.etSearch)).setText("橙子");
        RecyclerView suggestions = search.findViewById(R.id.rvSearchMatchList);
        await(suggestions, "橙子10");
        suggestions.scrollBy(0, 3000);
        until(() -> find(suggestions, "橙子10") == null);
        // The full-match regex accepts only 橙子 plus two digits, so each shown row must carry
        // exactly its own word after recycling.
        for (TextView row : texts(suggestions, new ArrayList<>())) {
            assertTrue(row.getText().toString(), row.getText().toString().matches("橙子\\d\\d"));
        }
    }
}
