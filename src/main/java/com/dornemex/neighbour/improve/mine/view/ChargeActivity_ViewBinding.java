/*
 * Binds tvCardInfo and etAmount of a ChargeActivity by resource id and routes clicks on tvGoNext
 * to the activity's onClick. Lookups search the decor view by default or a given root. unbind
 * nulls the fields, removes the click listener and clears the target, so a second call throws
 * IllegalStateException.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class ChargeActivity_ViewBinding implements Unbinder {
  private ChargeActivity target;

  /**
   * Kept so unbind can detach the click listener; tvGoNext has no field on the activity.
   */
  private View goNextView;

  public ChargeActivity_ViewBinding(ChargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChargeActivity_ViewBinding(final ChargeActivity target, View source) {
    this.target = target;

    target.tvCardInfo = Utils.findRequiredViewAsType(source, R.id.tvCardInfo, "field 'tvCardInfo'", TextView.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvGoNext, "method 'onClick'");
    goNextView = view;
    // Butter Knife's debouncing listener suppresses rapid repeated clicks, so one fast double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCardInfo = null;
    target.etAmount = null;

    // Removing the listener drops the reference to the activity that the anonymous listener
    // captured.
    goNextView.setOnClickListener(null);
    goNextView = null;
  }
}
