/*
 * Binds the search-result row holder's title and divider views by ID into its fields when
 * constructed, and nulls them on unbind. unbind works once per instance; a second call throws
 * IllegalStateException because the target is already cleared.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

// Generated code from Butter Knife. Do not modify!
public class SearchProjectListAdapter$SearchResultViewHolder_ViewBinding implements Unbinder {
  private SearchProjectListAdapter.SearchResultViewHolder target;

  public SearchProjectListAdapter$SearchResultViewHolder_ViewBinding(SearchProjectListAdapter.SearchResultViewHolder target,
      View source) {
    this.target = target;

    // Throws if the ID is missing or the view has another type, and the given field description
    // appears in the message.
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tvProjectName, "field 'tvProjectName'", TextView.class);
    target.ivDivenLine = Utils.findRequiredViewAsType(source, R.id.ivDivenLine, "field 'ivDivenLine'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchProjectListAdapter.SearchResultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProjectName = null;
    target.ivDivenLine = null;
  }
}
