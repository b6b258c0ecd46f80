package com.dornemex.neighbour.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.HomeEndpoints;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.ui.TargetDetailActivityV5;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A signed-in user on the stand-in and in the app, HomeActivity on its tabs, and what they open. */
public class HomeTestKit {

    public final BackendRule backend;
    public final HomeEndpoints home;
    public final String userId;
    public final String token;

    /** Signs "Ann" in for project p1; clears the app's per-project popup memory. */
    public HomeTestKit(BackendRule backend) {
        this.backend = backend;
        home = backend.area(HomeEndpoints.class);
        userId = backend.signIn("13800000000", "Ann", "p1", "Garden Court").id;
        token = PreferenceStore.getAccessToken(RuntimeEnvironment.getApplication());
        Constants.booleanCache.clear();
        Constants.stringCache.clear();
        ShadowWXApi.sent.clear();
    }

    @SafeVarargs
    public final HomeEndpoints.Section section(String id, int type, String name, Map<String, Object>... details) {
        HomeEndpoints.Section section = new HomeEndpoints.Section();
        section.sectionId = id;
        section.sectionType = type;
        section.sectionName = name;
        section.details.addAll(Arrays.asList(details));
        home.sections.add(section);
        return section;
    }

    /** Starts HomeActivity (home tab) and waits until the stand-in answered the given request. */
    public HomeActivity startHome(String lastRequest) throws Exception {
        HomeActivity activity = backend.open(HomeActivity.class).get();
        waitFor(lastRequest);
        return activity;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        return backend.open(type, intent).get();
    }

    /** Pulls the home list down and waits until the stand-in answered the given request again. */
    public void refreshHome(Activity activity, String lastRequest) throws Exception {
        backend.server().calls.clear();
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_index)).autoRefresh();
        waitFor(lastRequest);
    }

    /** Waits until "METHOD /path" reached the stand-in, then lets the app handle the answer. */
    public void waitFor(String request) throws Exception {
        BackendRule.idleUntil(() -> backend.server().calls.contains(request), 5000);
        long[] rounds = {0};
        BackendRule.idleUntil(() -> ++rounds[0] > 40, 1000);
    }

    /** The H5 address of an app route. */
    public String page(String route) {
        return backend.server().baseUrl() + "/mobile?access_token=" + token + "#" + route;
    }

    /** The address the next started web page shows. */
    public static String nextPage(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no page opened", intent);
        assertEquals(TargetDetailActivityV5.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("targetUrl");
    }

    /** The shown row of the home list for a section type. */
    public static View row(Activity activity, int sectionType) {
        RecyclerView list = activity.findViewById(R.id.rv_index);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child).getItemViewType() == sectionType) {
                return child;
            }
        }
        throw new AssertionError("no row of type " + sectionType);
    }

    /** The row types the home list shows, in order (header left out). */
    public static List<Integer> rowTypes(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_index);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int type = list.getChildViewHolder(list.getChildAt(i)).getItemViewType();
            if (type >= 1 && type <= 13) {
                types.add(type);
            }
        }
        return types;
    }

    /** All texts shown below a view, joined by "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first shown view below root whose text is the given one. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list item (the child of a RecyclerView) that holds the view with this text. */
    public static void tapItem(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no " + text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
