/*
 * Listener interface mirroring Android lifecycle steps, from attach, creation and view inflation
 * through start, resume, pause and stop to view destruction, destroy and detach. An implementer
 * can follow a host's lifecycle through it.
 */
package com.xh.lib.vp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public interface LifeCycleListener {

    void onCreate(@Nullable Bundle savedInstanceState);

    void onDestroy();

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    /**
     * onAttach, onActivityCreated, onCreateView, onDestroyView and onDetach match Fragment
     * callbacks, while onRestart matches an Activity one.
     */
    void onAttach(Activity activity);

    void onDetach();

    void onActivityCreated(@Nullable Bundle savedInstanceState);

    void onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    void onDestroyView();

    void onRestart();

}
