/*
 * Holds the countdown TextViews keyed by message row id and hands them out in passes to the
 * countdown thread, with feed() waking a reader that is blocked on an empty set.
 */
package cn.com.midelia.thread;

import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class EraseCountDownViews {

    /**
     * One view per row id; feeding an existing id replaces its view.
     */
    private Hashtable<Integer, TextView> eraseCountDown = new Hashtable<Integer, TextView>();

    private Iterator<TextView> iterator = null;

    /**
     * Blocks while empty until feed() notifies or the thread is interrupted. Returns views one by
     * one, then null once at the end of a pass, resetting so the next call starts a new pass.
     */
    public TextView next() {
        TextView view = null;

        if (eraseCountDown.isEmpty()) {
            try {
                synchronized (this) {
                    if (eraseCountDown.isEmpty()) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                // do nothing
            }
        }

        if (iterator == null) {
            // Iterates a copy taken at the start of a pass, so views fed or removed mid-pass show
            // up only in the next pass.
            iterator = new ArrayList<TextView>(eraseCountDown.values()).iterator();
        }
        if (iterator.hasNext()) {
            view = iterator.next();
        } else {
            iterator = null;
        }

        return view;
    }

    public void feed(Integer rowId, TextView textView) {
        eraseCountDown.put(rowId, textView);
        synchronized (this) {
            // Notifies under the monitor that next() waits on; because next() checks for emptiness
            // again inside that block, a feed that arrives first is not missed.
            notify();
        }
    }

    public TextView get(Integer rowId) {
        return eraseCountDown.get(rowId);
    }

    /**
     * Linear search by equals over the row ids; removes the first match and returns its id, or
     * returns null when the view is absent.
     */
    public Integer remove(TextView theView) {
        Iterator<Integer> rowIds = eraseCountDown.keySet().iterator();
        while (rowIds.hasNext()) {
            Integer rowId = rowIds.next();
            TextView tv = eraseCountDown.get(rowId);
            if (tv.equals(theView)) {
                eraseCountDown.remove(rowId);
                return rowId;
            }
        }
        return null;
    }

    public void clear() {
        Log.w("clear", "====EraseCountDownViews clearing");
        eraseCountDown.clear();
        eraseCountDown = null;

    }
}
