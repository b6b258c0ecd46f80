/*
 * Robolectric tests of Widget13SettingActivity, the screen where a user picks the common apps of a
 * type 13 home section. Setup signs in and gives the test backend a section s13 holding Parcel,
 * plus three apps offered by getCommonApp. The screen shows two lists, the chosen apps and all
 * apps. tapButtonOf presses the plus or minus button of a named app. The tests check the rule that
 * one app stays chosen, reset after a good or a failed load, the save round trip to the home page,
 * and which entries are offered when the server has none.
 */
package com.dornemex.neighbour.main.home.view;

import static com.dornemex.neighbour.backend.HomeEndpoints.map;
import static com.dornemex.neighbour.main.home.HomeTestKit.row;
import static com.dornemex.neighbour.main.home.HomeTestKit.tapItem;
import static com.dornemex.neighbour.main.home.HomeTestKit.texts;
import static com.dornemex.neighbour.main.home.HomeTestKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.HomeTestKit;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A narrow, tall screen lets every list item be laid out, since the helpers read only attached
 * views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class Widget13SettingActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private HomeTestKit kit;

    @Before
    public void signIn() {
        kit = new HomeTestKit(backend);
        // Section s13 of type 13, named Menu, holds only Parcel and has enableComSetting set to 1.
        kit.section("s13", 13, "Menu", app("Parcel", "t1")).enableComSetting = 1;
        // The server offers three apps in the order Parcel, Laundry, Repair.
        kit.home.commonApps.addAll(Arrays.asList(app("Parcel", "t1"), app("Laundry", "t2"), app("Repair", "t3")));
    }

    private static java.util.Map<String, Object> app(String name, String targetID) {
        // Each detail has type 1 and an h5URL built from its targetID, such as "#/t1" for t1.
        return map("sectionDetailName", name, "targetID", targetID, "sectionDetailType", 1, "h5URL", "#/" + targetID);
    }

    /** Taps the plus or minus of an app in one of the two lists. */
    private static void tapButtonOf(Widget13SettingActivity activity, int list, String name) {
        ((View) withText(activity.findViewById(list), name).getParent()).findViewById(R.id.iv_right_btn).performClick();
        // Idling lets the lists rebind before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenAppsAreSavedOnTheServerAndShowOnTheHomePage() throws Exception {
        HomeActivity home = kit.startHome("GET /homePageSchema/getHomePageSchemaList");
        // The settings entry sits inside the type 13 row; tapItem clicks the list item that holds
        // it.
        tapItem(row(home, 13), "常用设置");
        Intent intent = shadowOf(home).getNextStartedActivity();
        Widget13SettingActivity setting = kit.start(Widget13SettingActivity.class, intent);
        kit.waitFor("GET /customerConfig/getCommonApp");
        // The first list holds the chosen apps, and the second holds all apps the server offers,
        // in server order.
        assertEquals("Parcel|", texts(setting.findViewById(R.id.rv_recent_app)));
        assertEquals("Parcel|Laundry|Repair|", texts(setting.findViewById(R.id.rv_all_app)));

        tapButtonOf(setting, R.id.rv_all_app, "Repair");
        assertEquals("Parcel|Repair|", texts(setting.findViewById(R.id.rv_recent_app)));
        // Clearing the recorded calls makes the waits below match only requests sent after the
        // save.
        backend.server().calls.clear();
        setting.findViewById(R.id.tv_save).performClick();
        kit.waitFor("POST /customerConfig/saveConfig");
        // Saving also makes home reload its schema list, so the row below shows the new choice.
        kit.waitFor("GET /homePageSchema/getHomePageSchemaList");

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        List<String> saved = new ArrayList<>();
        // The saved apps are kept per user id; their targetIDs t1, t3 follow the chosen order.
        for (JsonElement each : kit.home.savedCommonApps.get(kit.userId)) {
            saved.add(each.getAsJsonObject().get("targetID").getAsString());
        }
        assertEquals(Arrays.asList("t1", "t3"), saved);
        // The row shows the section name, the chosen apps in order, and then the settings entry.
        assertEquals("Menu|Parcel|Repair|常用设置|", texts(row(home, 13)));
    }

    private Widget13SettingActivity launch(SectionItemBean... menus) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Widget13SettingActivity.class)
                .putExtra("sectionID", "s13").putExtra("menus", new ArrayList<>(Arrays.asList(menus)));
        Widget13SettingActivity setting = kit.start(Widget13SettingActivity.class, intent);
        kit.waitFor("GET /customerConfig/getCommonApp");
        return setting;
    }

    @Test
    public void oneAppAlwaysStaysChosenAndResetRestoresTheLoadedChoice() throws Exception {
        Widget13SettingActivity setting = launch();

        // Parcel is the only chosen app, so removing it is refused.
        tapButtonOf(setting, R.id.rv_recent_app, "Parcel");
        assertEquals("至少保留一个应用", ShadowToast.getTextOfLatestToast());
        tapButtonOf(setting, R.id.rv_all_app, "Laundry");
        // With Laundry chosen, Parcel can now be removed from the all-apps list.
        tapButtonOf(setting, R.id.rv_all_app, "Parcel");
        assertEquals("Laundry|", texts(setting.findViewById(R.id.rv_recent_app)));
        // Reset brings back the choice as loaded, not the edits.
        setting.findViewById(R.id.tv_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Parcel|", texts(setting.findViewById(R.id.rv_recent_app)));
    }

    @Test
    public void resetAfterAFailedLoadLeavesTheListEmpty() throws Exception {
        // Nothing listens on port 1 of the local host, so the load fails and the error toast is
        // awaited.
        backend.point("neighbour.base_url", "http://127.0.0.1:1/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Widget13SettingActivity.class)
                .putExtra("sectionID", "s13").putExtra("menus", new ArrayList<SectionItemBean>());
        Widget13SettingActivity setting = kit.start(Widget13SettingActivity.class, intent);
        BackendRule.idleUntil(() -> "出错了,请重试".equals(ShadowToast.getTextOfLatestToast()), 5000);

        setting.findViewById(R.id.tv_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing loaded, reset leaves the chosen list empty.
        assertEquals("", texts(setting.findViewById(R.id.rv_recent_app)));
    }

    @Test
    public void withoutAppsOnTheServerTheHomeMenusAreOfferedWithoutTheSettingsEntry() throws Exception {
        kit.home.commonApps.clear();
        SectionItemBean parcel = new SectionItemBean();
        parcel.setSectionDetailName("Parcel");
        parcel.setTargetID("t1");
        SectionItemBean settings = new SectionItemBean();
        settings.setSectionDetailName("常用设置");
        // With no apps on the server, the passed home menus fill both lists, and the settings
        // entry is left out.
        Widget13SettingActivity setting = launch(parcel, settings);

        assertEquals("Parcel|", texts(setting.findViewById(R.id.rv_recent_app)));
        assertEquals("Parcel|", texts(setting.findViewById(R.id.rv_all_app)));
    }
}
