package com.dornemex.neighbour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.backend.AccountEndpoints;
import com.dornemex.neighbour.backend.BackendServer;
import com.dornemex.neighbour.improve.common.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Properties;

/**
 * The start command (README): {@code mvn -q -B test -Dtest=StartApp}. It starts the backend
 * stand-in (with one city and one community), launches the activity that the manifest's
 * MAIN/LAUNCHER intent names, follows the screens the app opens by itself, prints the one on
 * screen and saves it as target/start.png.
 * <p>
 * The app's preferences are kept across runs in target/start-state.properties (mvn clean, or
 * deleting that file, makes the next run a first one). On a first-run screen the command then
 * answers as a new user would, so that the saved state takes the next run further: it accepts the
 * privacy dialog, picks the first city and the first community. A first run therefore shows the
 * privacy dialog, a later one HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File STATE = new File("target/start-state.properties");
    private static final File PNG = new File("target/start.png");
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("neighbour.base_url", server.baseUrl() + "/");
        ApiClient.rebuildClient = true;
        server.area(AccountEndpoints.class).addCommunity("1001", "翠湖花园", "S", "深圳市");
        Context app = RuntimeEnvironment.getApplication();
        restore(app);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, launch).setup().get());
        follow();
        Activity screen = screens.peek();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        System.out.println("On screen: " + screen.getClass().getName()
                + (dialogShown ? " with " + dialog.getClass().getSimpleName() : ""));
        savePng(screen, dialogShown ? dialog : null);
        System.out.println("Saved " + PNG.getAbsolutePath());

        if (dialogShown && dialog.findViewById(R.id.btn_accept) != null) {
            System.out.println("Accepting the privacy policy, as a new user would");
            dialog.findViewById(R.id.btn_accept).performClick();
            follow();
        }
        if (screens.peek().findViewById(R.id.pslv_city) != null) {
            chooseCommunity();
        }
        System.out.println("Left on: " + screens.peek().getClass().getName() + "; state saved in " + STATE);
        save(app);
        server.stop();
        System.clearProperty("neighbour.base_url");
    }

    /** Picks the first city, then the first community of that city, as a new user would. */
    private void chooseCommunity() throws Exception {
        ListView cities = screens.peek().findViewById(R.id.pslv_city);
        System.out.println("Choosing the first city");
        cities.performItemClick(null, 1, 1);
        follow();
        RecyclerView communities = screens.peek().findViewById(R.id.rvSearchMatchList);
        System.out.println("Choosing the first community");
        communities.findViewHolderForAdapterPosition(0).itemView.performClick();
        follow();
    }

    /**
     * Runs the main looper until nothing happens for three seconds: each activity the app starts
     * is created on top; a finished one is taken off and its result handed to the one below.
     */
    private void follow() throws Exception {
        for (int quiet = 0; quiet < 300; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = screens.peek();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(type, next).setup().get());
                quiet = 0;
            } else if (top.isFinishing() && screens.size() > 1) {
                screens.pop();
                if (shadowOf(top).getResultIntent() != null) {
                    shadowOf(screens.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                quiet = 0;
            }
            Thread.sleep(10);
        }
    }

    private static void savePng(Activity activity, Dialog dialog) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, decor.getHeight() - dialogDecor.getHeight());
            dialogDecor.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(PNG)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Puts the saved preferences back ("file/key" = type letter, ':', value). */
    private static void restore(Context app) throws Exception {
        if (!STATE.exists()) {
            System.out.println("First run: no saved state");
            return;
        }
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(STATE)) {
            saved.load(in);
        }
        for (String name : saved.stringPropertyNames()) {
            int slash = name.indexOf('/');
            String value = saved.getProperty(name).substring(2);
            SharedPreferences.Editor editor = app.getSharedPreferences(name.substring(0, slash), Context.MODE_PRIVATE).edit();
            String key = name.substring(slash + 1);
            switch (saved.getProperty(name).charAt(0)) {
                case 'b': editor.putBoolean(key, Boolean.parseBoolean(value)); break;
                case 'i': editor.putInt(key, Integer.parseInt(value)); break;
                case 'l': editor.putLong(key, Long.parseLong(value)); break;
                case 'f': editor.putFloat(key, Float.parseFloat(value)); break;
                default: editor.putString(key, value);
            }
            editor.commit();
        }
        System.out.println("Restored the app's preferences from " + STATE);
    }

    private static void save(Context app) throws Exception {
        Properties state = new Properties();
        File[] files = new File(app.getDataDir(), "shared_prefs").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String prefs = file.getName().replace(".xml", "");
            for (Map.Entry<String, ?> entry : app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getAll().entrySet()) {
                Object value = entry.getValue();
                char kind = value instanceof Boolean ? 'b' : value instanceof Integer ? 'i'
                        : value instanceof Long ? 'l' : value instanceof Float ? 'f' : 's';
                state.setProperty(prefs + "/" + entry.getKey(), kind + ":" + value);
            }
        }
        try (OutputStream out = new FileOutputStream(STATE)) {
            state.store(out, "the app's preferences, saved by StartApp");
        }
    }
}
