/*
 * Wires TalkbackActivity's three view fields and its two handlers, onCheckedChanged and
 * onViewClicked, to views found under a root view. A view missing from the layout fails at bind
 * time, and the description string names the field or method in the error. The speaker checkbox
 * and the four buttons are kept in fields so unbind can detach their listeners and clear the
 * activity's fields. Binding happens once per instance, and calling unbind a second time throws.
 */
package com.dornemex.neighbour.improve.talkback.view.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class TalkbackActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bindings are live; unbind nulls it first so a repeated call throws.
     */
    private TalkbackActivity target;

    private View viewCbSpeaker;
    private View viewHandUp;
    private View viewOpenDoor;
    private View viewRefuse;
    private View viewAccept;

    public TalkbackActivity_ViewBinding(TalkbackActivity target) {
        // Uses the window's decor view as the root, so IDs are searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public TalkbackActivity_ViewBinding(final TalkbackActivity target, View source) {
        this.target = target;

        View view;
        target.mSfvVideo = Utils.findRequiredViewAsType(source, R.id.sfv_video, "field 'mSfvVideo'", SurfaceView.class);
        // One lookup serves both the field and the listener; the view is kept so unbind can remove
        // the listener.
        view = Utils.findRequiredView(source, R.id.cb_speaker, "field 'mCbSpeaker' and method 'onCheckedChanged'");
        target.mCbSpeaker = Utils.castView(view, R.id.cb_speaker, "field 'mCbSpeaker'", CheckBox.class);
        viewCbSpeaker = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        target.mPhoneCallView = Utils.findRequiredView(source, R.id.container_phone_call, "field 'mPhoneCallView'");
        view = Utils.findRequiredView(source, R.id.tv_hand_up, "method 'onViewClicked'");
        viewHandUp = view;
        // A DebouncingOnClickListener ignores repeat clicks that arrive before the previous click
        // has cleared, so one tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_open_door, "method 'onViewClicked'");
        viewOpenDoor = view;
        // Each of the four buttons forwards to the same onViewClicked, which switches on the
        // clicked view's ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_refuse, "method 'onViewClicked'");
        viewRefuse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_accept, "method 'onViewClicked'");
        viewAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        TalkbackActivity target = this.target;
        // A second unbind fails fast instead of dereferencing views that were already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSfvVideo = null;
        target.mCbSpeaker = null;
        target.mPhoneCallView = null;

        ((CompoundButton) viewCbSpeaker).setOnCheckedChangeListener(null);
        viewCbSpeaker = null;
        viewHandUp.setOnClickListener(null);
        viewHandUp = null;
        viewOpenDoor.setOnClickListener(null);
        viewOpenDoor = null;
        viewRefuse.setOnClickListener(null);
        viewRefuse = null;
        viewAccept.setOnClickListener(null);
        viewAccept = null;
    }
}
