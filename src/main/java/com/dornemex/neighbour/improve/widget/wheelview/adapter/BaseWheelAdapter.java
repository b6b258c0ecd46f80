package com.dornemex.neighbour.improve.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps an optional list of observers and notifies them in the order they were registered;
 * subclasses call the notify methods when their data changes.
 */
public abstract class BaseWheelAdapter implements WheelAdapter {

    private List<DataSetObserver> observers;

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on the first registration, so an adapter with no observers never
        // allocates it.
        if (observers == null) {
            observers = new LinkedList<DataSetObserver>();
        }
        // Duplicates are kept: an observer added twice is notified twice and needs two removals.
        observers.add(observer);
    }

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Removing before any registration, or removing an unknown observer, does nothing.
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * Notifies observers that the data set has changed. This means that the
     * view should refresh itself.
     */
    protected void notifyDataSetChanged() {
        if (observers != null) {
            // Observers must not register or unregister during this loop, or the iterator throws.
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        }
    }

    /**
     * Notifies observers that the data set is not valid. Observers should stop
     * trying to access this object if they still happen to have a reference to
     * it.
     */
    protected void notifyDataSetInvalidated() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onInvalidated();
            }
        }
    }

    /**
     * No empty item view by default.
     *
     * @param convertView The old view to reuse, if possible. - null
     * @param parent      The parent that this view will eventually be attached to. - null
     * @return the empty view - null
     */
    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
        return null;
    }


}
