/*
 * Tests the app's start path against BackendRule. The splash asks for privacy consent, then opens
 * the district choice or Home depending on the stored community and token. The splash's launch
 * image and ad are cached for the next launch, which shows a countdown and a skip. The tests also
 * cover choosing a city and community, switching residence from Home, optional and forced update
 * dialogs, and the theme and language flags the server sends. setUp seeds two communities in one
 * city, and helpers prepare a signed-in resident, a finished splash, or a Home whose version check
 * has been answered.
 */
package com.dornemex.neighbour.improve.welcome;

import static com.dornemex.neighbour.improve.login.UserActions.tap;
import static com.dornemex.neighbour.testsupport.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.AccountEndpoints;
import com.dornemex.neighbour.backend.HomeEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.update.dialog.UpdateDialog;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.widget.dialog.PrivacyDialog;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.view.SelectCityActivity;
import com.dornemex.neighbour.main.home.view.SelectDistrictActivity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Start path: launch, community choice, residences, update, theme and language. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private AccountEndpoints account;
    private Application app;

    @Before
    public void setUp() {
        account = backend.area(AccountEndpoints.class);
        // Both communities share the city code and name, so the city list and its search work on
        // the same pair.
        account.addCommunity("1001", "翠湖花园", "S", "深圳市");
        account.addCommunity("1002", "景田苑", "S", "深圳市");
        app = RuntimeEnvironment.getApplication();
        // The default EventBus lives for the whole process. Sticky events from an earlier test
        // would otherwise reach this test's screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private Sessions.User loggedIn() {
        // The resident belongs to both communities, which gives Home's residence popup its two
        // rows.
        Sessions.User user = account.addResident("13800000001", "secret1", "Li", "1001", "1002");
        PreferenceStore.setAccessToken(app, backend.server().sessions.issueToken(user));
        // Community 1001 is stored as the current one, with its name, as after an earlier choice.
        PreferenceStore.setLoginProjectId(app, "1001");
        PreferenceStore.setLoginName(app, "翠湖花园");
        return user;
    }

    /** The splash after consent, run until it opens the next screen. */
    private Intent launch() throws Exception {
        // With consent already stored, the splash skips the privacy dialog and goes straight on.
        PrefsUtils.putBoolean("acceptedPrivacyPolicy", true);
        WelcomeActivityV4 welcome = backend.open(WelcomeActivityV4.class).get();
        // The intent returned is the screen the splash started when it finished.
        idleUntil(welcome::isFinishing, 5000);
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** HomeActivity with its home tab, after the version check (half a second in) has been answered. */
    private HomeActivity home() throws Exception {
        // The count before opening lets the wait below detect this screen's own check, even after
        // earlier Home screens made theirs.
        long checks = versionChecks();
        HomeActivity home = backend.open(HomeActivity.class).get();
        // A full second of looper time is enough to pass the half-second delay and post the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> versionChecks() > checks, 5000);
        // A real pause, then idling the looper, so work posted after the request was counted runs
        // before the test reads the screen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private long versionChecks() {
        // Counts the requests the backend received on this path.
        return backend.calls("GET /system/getAppVersion");
    }

    @Test
    public void privacyDeclineLeavesAndAcceptIsRememberedThenNoCommunityChoosesOne() throws Exception {
        // Without stored consent, the privacy dialog shows at once.
        WelcomeActivityV4 first = backend.open(WelcomeActivityV4.class).get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        tap(privacy.findViewById(R.id.btn_exit));
        assertTrue(first.isFinishing());
        // Declining leaves the flag unset and starts nothing.
        assertFalse(PrefsUtils.getBoolean("acceptedPrivacyPolicy", false));
        assertNull(shadowOf(first).getNextStartedActivity());

        WelcomeActivityV4 second = backend.open(WelcomeActivityV4.class).get();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept));
        assertTrue(PrefsUtils.getBoolean("acceptedPrivacyPolicy", false));
        idleUntil(second::isFinishing, 5000);
        Intent next = shadowOf(second).getNextStartedActivity();
        // With no community and no token stored, the splash leads to the district choice with
        // "isFrom" 1.
        assertEquals(SelectDistrictActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isFrom", 0));
    }

    @Test
    public void launchImageAndAdAreKeptForTheNextLaunchWithCountdownAndSkip() throws Exception {
        loggedIn();
        // The launch image and the ad banner point at files the backend serves.
        account.launchImages.add(Map.of("imageType", "5", "imageUrl", backend.server().baseUrl() + "/files/launch"));
        backend.area(HomeEndpoints.class).banners.add(Map.of("advertisingPlace", 2, "imageUrl", backend.server().baseUrl() + "/files/ad"));
        // A logged-in launch goes Home. The ad URL is stored later, so the test waits for it
        // before reading the launch image URL.
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        idleUntil(() -> !PrefsUtils.getString("LAUNCH_AD_IMG_URL").isEmpty(), 5000);
        assertEquals(backend.server().baseUrl() + "/files/launch", PrefsUtils.getString("LAUNCH_IMG_URL"));

        WelcomeActivityV4 welcome = backend.open(WelcomeActivityV4.class).get();
        // The second launch finds the cached images and shows the skip control with its countdown.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.llSkip).getVisibility());
        idleUntil(() -> "3".equals(((TextView) welcome.findViewById(R.id.tvSeconds)).getText().toString()), 5000);
        tap(welcome.findViewById(R.id.llSkip));
        assertTrue(welcome.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Skipping starts Home exactly once; a second start would fail this check.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aStoredCommunityOrATokenAloneLeadsHome() throws Exception {
        // A stored community alone, without a token, leads Home.
        PreferenceStore.setLoginProjectId(app, "1001");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        PreferenceStore.setLoginProjectId(app, "");
        // An empty community with a token also leads Home.
        PreferenceStore.setAccessToken(app, "a-token");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** From the splash (isFrom 1): the city list, a search in the city, the choice kept and Home opened. */
    @Test
    public void chooseCityAndCommunity() throws Exception {
        Intent start = new Intent(app, SelectDistrictActivity.class).putExtra("isFrom", 1);
        SelectDistrictActivity district = backend.open(SelectDistrictActivity.class, start).get();
        // With "isFrom" 1, the district screen starts the city list for a result as soon as it
        // opens.
        Intent cityIntent = shadowOf(district).getNextStartedActivityForResult().intent;
        SelectCityActivity city = backend.open(SelectCityActivity.class, cityIntent).get();
        ListView cities = city.findViewById(R.id.pslv_city);
        idleUntil(() -> cities.getAdapter() != null, 5000);
        // The adapter counts two rows for the seeded city data; row 1 is tapped to select the
        // city.
        assertEquals(2, cities.getAdapter().getCount());
        cities.performItemClick(null, 1, 1);
        assertTrue(city.isFinishing());
        // The city's result is handed to the district screen by hand, as Robolectric does not pass
        // results between activities opened separately.
        shadowOf(district).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("深圳市", ((TextView) district.findViewById(R.id.tvCurrentCity)).getText().toString());

        RecyclerView list = district.findViewById(R.id.rvSearchMatchList);
        idleUntil(() -> list.getChildCount() == 2, 5000); // the city's communities, before the search narrows them
        ((EditText) district.findViewById(R.id.etSearch)).setText("景田");
        // Typing into the search field narrows the two communities to the one whose name matches.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 5000);
        tap(list.getChildAt(0));
        // The tap stores the community id and name locally and opens Home.
        assertEquals("1002", PreferenceStore.getLoginProjectId(app));
        assertEquals("景田苑", PreferenceStore.getLoginName(app));
        assertEquals(HomeActivity.class.getName(), shadowOf(district).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no cities from the server the index bar has no letters, and a touch on it does nothing. */
    @Test
    public void theIndexBarOfAnEmptyCityListTakesATouch() throws Exception {
        account.cities.clear();
        SelectCityActivity city = backend.open(SelectCityActivity.class).get();
        // Waits for exactly one cities request, then lets its answer settle, so the touch hits an
        // index bar built from an empty list.
        idleUntil(() -> backend.calls("GET /api/rentCourse/getCities") == 1, 5000);
        backend.settle();

        View index = city.findViewById(R.id.sb_index);
        long now = SystemClock.uptimeMillis();
        // A press 10 px from the bar's top at its middle; the city list still has no adapter
        // afterwards.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, 10, 0));
        assertNull(((ListView) city.findViewById(R.id.pslv_city)).getAdapter());
    }

    /** Not from the splash: the choice is sent to the server (addUserInfo2Context), then kept. */
    @Test
    public void aLoggedInChoiceIsSentToTheServer() throws Exception {
        // This resident is added without communities.
        Sessions.User user = account.addResident("13800000001", "secret1", "Li");
        PreferenceStore.setAccessToken(app, backend.server().sessions.issueToken(user));
        SelectDistrictActivity district = backend.open(SelectDistrictActivity.class,
                new Intent(app, SelectDistrictActivity.class).putExtra("isFrom", 2)).get();
        tap(district.findViewById(R.id.tvCurrentCity));
        Intent cityIntent = shadowOf(district).getNextStartedActivityForResult().intent;
        // The city's result is delivered directly with the "selectCityName" extra, skipping the
        // city screen.
        shadowOf(district).receiveResult(cityIntent, Activity.RESULT_OK, new Intent().putExtra("selectCityName", "深圳市"));
        RecyclerView list = district.findViewById(R.id.rvSearchMatchList);
        idleUntil(() -> list.getChildCount() == 2, 5000);
        tap(list.getChildAt(0));
        // From "isFrom" 2, the screen finishes with RESULT_OK only after the choice is sent.
        idleUntil(district::isFinishing, 5000);

        assertEquals(Activity.RESULT_OK, shadowOf(district).getResultCode());
        // The server records 1001 as the user's current project before the id is kept locally.
        assertEquals("1001", account.currentProject.get(user.id));
        assertEquals("1001", PreferenceStore.getLoginProjectId(app));
    }

    @Test
    public void switchToAnotherResidence() throws Exception {
        Sessions.User user = loggedIn();
        HomeActivity home = home();
        // Home stores the login user id once its user request answers; the residence popup is
        // opened only after that.
        idleUntil(() -> !PreferenceStore.getLoginUserId(app).isEmpty(), 5000);
        tap(home.findViewById(R.id.tvProjectName));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView residences = popup.getContentView().findViewById(R.id.rv_popup_residence);
        // One popup row for each of the resident's two communities.
        idleUntil(() -> residences.getChildCount() == 2, 5000);
        tap(residences.getChildAt(1));

        // The local id changes at once. The server's current project is updated later, so it is
        // waited for.
        assertEquals("1002", PreferenceStore.getLoginProjectId(app));
        idleUntil(() -> "1002".equals(account.currentProject.get(user.id)), 5000);
        assertFalse(popup.isShowing());
    }

    /**
     * In a sandbox of its own (native graphics): UpdateManager keeps the download folder of the
     * first app to load it, and FileProvider hands out only the current app's folders.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void optionalUpdateMayBeIgnoredAForcedOneDownloadsTheApk() throws Exception {
        loggedIn();
        // The app is 1.25; versions compare with their dots dropped.
        account.version = "1.30";
        // The minimum is below the app's version, so the first update is optional and shows an
        // ignore control.
        account.minVersion = "1.20";
        // These bytes are what the backend serves as the APK download.
        account.apk = new byte[]{'P', 'K', 3, 4};
        home();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 5000);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional instanceof UpdateDialog && optional.isShowing());
        assertEquals(View.VISIBLE, optional.findViewById(R.id.tv_ignore).getVisibility());
        tap(optional.findViewById(R.id.tv_ignore));
        // Ignoring stores the offered version, so the next Home shows no new dialog and the latest
        // dialog stays the same one.
        assertEquals("1.30", PrefsUtils.getString("ignored_version"));
        home();
        assertEquals(optional, ShadowDialog.getLatestDialog());

        // Raising the minimum above the app's version makes the update forced: ignore and close
        // are hidden.
        account.minVersion = "1.30";
        home();
        idleUntil(() -> ShadowDialog.getLatestDialog() != optional, 5000);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced instanceof UpdateDialog && forced != optional);
        assertEquals(View.GONE, forced.findViewById(R.id.tv_ignore).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.ll_close).getVisibility());
        tap(forced.findViewById(R.id.btn_ok));
        // The install is started from the application after the download, so the test waits on the
        // application's started activities.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        // Exactly one APK download reached the backend.
        assertEquals(1, account.apkDownloads);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The theme type is applied and kept; the English flag (on an English device) leaves Home alone, without tabs. */
    @Test
    public void themeAndLanguageFlagFromTheServer() throws Exception {
        loggedIn();
        backend.area(HomeEndpoints.class).themeType = 2;
        account.english = true;
        HomeActivity home = home();
        // The theme type from the server is applied to ThemeUtils and kept in preferences.
        assertEquals(2, ThemeUtils.currentThemeType);
        assertEquals(2, PrefsUtils.getInt("currentThemeType", 0));
        // ThemeUtils.currentThemeType is static, so it is reset to keep later tests in the same
        // process from inheriting theme 2.
        ThemeUtils.currentThemeType = 0;
        // The request carried "en" as its accept language.
        assertEquals("en", account.acceptLanguage);
        // The English flag is stored, and Home hides its tab bar.
        assertTrue(PrefsUtils.getBoolean("isOnlyShowHomePage", false));
        assertEquals(View.GONE, home.findViewById(R.id.nav_container).getVisibility());
    }
}
