package com.dornemex.neighbour.testsupport;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;

/** Starts activities for a test and destroys them, newest first, when the test ends. */
public class Screens extends ExternalResource {

    private final Deque<ActivityController<?>> opened = new ArrayDeque<>();

    /** Builds the activity and takes it to the resumed state, as its start does. */
    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.push(controller);
        return controller.setup();
    }

    public <T extends Activity> ActivityController<T> open(Class<T> type) {
        return open(type, null);
    }

    @Override
    protected void after() {
        while (!opened.isEmpty()) {
            opened.pop().close();
        }
    }
}
