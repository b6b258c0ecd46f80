/*
 * Base class for the circle screen tests, sharing users, screen access and waiting. Before each
 * test it registers two users with the backend rule's server. It stores the first user's token, id
 * and nickname in preferences, sets Constants.initialized, and fetches the circle endpoints area
 * for subclasses to seed. After each test it clears that flag and all sticky EventBus events so
 * nothing carries over. The helpers open screens through the rule, read the intent a screen
 * started, run the main looper, wait on conditions, and fetch bound list rows.
 */
package com.dornemex.neighbour.improve.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.backend.CircleEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.BaseCircleViewHolder;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;


/** Signs "me" in on the app and the stand-in, with a neighbour who posts too; opens circle screens. */
public abstract class CircleScreenTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set in signIn; subclasses add posts and messages through it before opening screens.
     */
    protected CircleEndpoints circle;
    protected Sessions.User me;
    protected Sessions.User neighbour;

    @Before
    public void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        me = backend.server().sessions.addUser("13800000001", "pw", "小王");
        neighbour = backend.server().sessions.addUser("13800000002", "pw", "老李");
        // The token comes from the server's own sessions, so app requests are accepted as this
        // user.
        PreferenceStore.setAccessToken(app, backend.server().sessions.issueToken(me));
        PreferenceStore.setLoginUserId(app, me.id);
        PreferenceStore.setLoginNickName(app, me.name);
        Constants.initialized = true;
        circle = backend.area(CircleEndpoints.class);
    }

    @After
    public void resetState() {
        // Undoes the flag set in signIn so it cannot leak into a later test.
        Constants.initialized = false;
        // Sticky events posted in one test could otherwise be delivered to screens opened in the
        // next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // Opens the activity through the rule and returns the instance.
        return backend.open(type, intent).get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        // Builds an explicit intent for the class when the test needs no extras.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The started activity's intent, checked to be of the given screen. */
    protected static Intent started(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each start can be
        // claimed once; a null or mismatched intent fails with what was actually started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
        }
        return intent;
    }

    protected static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Idles until the condition holds, giving up after 10000 ms.
        BackendRule.idleUntil(condition, 10000);
    }

    /** The list's holder at a position, scrolled into view. */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at the list's current size, makes the list bind
        // the position; idle runs posted work before the holder is looked up, and the lookup gives
        // null if the row was not laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The view showing a post's text in its holder. */
    protected static TextView content(BaseCircleViewHolder holder) {
        // The holder's contentText is expected to hold the post text in its first child, a
        // TextView.
        return (TextView) holder.contentText.getChildAt(0);
    }

    /** The post text a holder shows. */
    protected static String text(BaseCircleViewHolder holder) {
        return content(holder).getText().toString();
    }

    /** A finger dragged up over the view from its middle. */
    protected static void dragUp(View view) {
        // Down at the centre, a move 300 px up after 10 ms, and up at 20 ms; for a 400 by 800 view
        // the finger goes from (200, 400) to (200, 100).
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}
