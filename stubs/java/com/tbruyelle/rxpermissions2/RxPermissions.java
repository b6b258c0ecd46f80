/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served here: small working
 * replacement with the members this app calls.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Asks for runtime permissions and reports the answers as Observables. Permissions already
 * granted answer at once; the others are asked through the platform dialog by a headless
 * fragment, and their answers arrive in its onRequestPermissionsResult. Each Observable emits one
 * value and completes.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * Emits true when every permission is granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /**
     * Emits one Permission naming all the permissions, granted only when each of them is.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.defer(() -> requestEach(permissions))
                .toList()
                .map(RxPermissions::combine)
                .toObservable();
    }

    private static Permission combine(List<Permission> answers) {
        StringBuilder names = new StringBuilder();
        boolean granted = true;
        for (Permission answer : answers) {
            names.append(names.length() == 0 ? "" : ", ").append(answer.name);
            granted &= answer.granted;
        }
        return new Permission(names.toString(), granted);
    }

    private Observable<Permission> requestEach(String... permissions) {
        Context context = activity != null ? activity : fragment.requireContext();
        List<Permission> granted = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new Permission(permission, true));
            } else {
                toAsk.add(permission);
            }
        }
        Observable<Permission> known = Observable.fromIterable(granted);
        if (toAsk.isEmpty()) {
            return known;
        }
        return known.concatWith(requestFragment().ask(toAsk.toArray(new String[0])));
    }

    private RxPermissionsFragment requestFragment() {
        FragmentManager manager = activity != null
                ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RxPermissionsFragment headless = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (headless == null) {
            headless = new RxPermissionsFragment();
            manager.beginTransaction().add(headless, TAG).commitNow();
        }
        return headless;
    }

    /**
     * Headless fragment that sends the platform permission requests and receives their answers.
     */
    public static class RxPermissionsFragment extends Fragment {
        private final SparseArray<ReplaySubject<Permission>> pending = new SparseArray<>();
        private final SparseArray<String[]> asked = new SparseArray<>();
        private int nextRequestCode = 1;

        Observable<Permission> ask(String[] permissions) {
            int requestCode = nextRequestCode++ & 0xff;
            ReplaySubject<Permission> answers = ReplaySubject.create();
            pending.put(requestCode, answers);
            asked.put(requestCode, permissions);
            requestPermissions(permissions, requestCode);
            return answers;
        }

        /**
         * Answers every asked permission. One missing from the results (an interrupted request)
         * keeps its current state.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ReplaySubject<Permission> answers = pending.get(requestCode);
            if (answers == null) {
                return;
            }
            String[] names = asked.get(requestCode);
            pending.remove(requestCode);
            asked.remove(requestCode);
            for (String name : names) {
                boolean granted = ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (permissions[i].equals(name)) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                answers.onNext(new Permission(name, granted));
            }
            answers.onComplete();
        }
    }
}
