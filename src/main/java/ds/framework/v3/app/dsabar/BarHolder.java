/*
 * Groups the action, list and search sections, each built around the view found by its resource id
 * under one root view. The holder starts active, and BarItem.performClick dispatches clicks only
 * while active is true, through the activity kept here.
 */
package ds.framework.v3.app.dsabar;

import android.view.ViewGroup;

import ds.framework.v3.ResourceIds;

public final class BarHolder {
  final ActionBar actionSection;
  final ListBarSection listSection;
  final SearchBarSection searchSection;
  boolean active;
  final DSABarActivity activity;

  public BarHolder(DSABarActivity activity, ViewGroup view) {
    active = true;

    this.actionSection = new ActionBar(activity, this, (ViewGroup) view.findViewById(ResourceIds.actionBar));
    this.listSection = new ListBarSection(activity, this, (ViewGroup) view.findViewById(ResourceIds.listBar));
    this.searchSection = new SearchBarSection(activity, this, (ViewGroup) view.findViewById(ResourceIds.searchBar));

    this.activity = activity;
  }

  public final ActionBar getActionSection() {
    return this.actionSection;
  }

  public final void setTitle(int id) {
    actionSection.setTitle(id);
  }

  public final SearchBarSection getSearchSection() {
    return this.searchSection;
  }
}
