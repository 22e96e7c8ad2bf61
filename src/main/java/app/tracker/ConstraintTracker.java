/*
 * Tracks one state value and shares it with a set of listeners. Adding the first listener fetches
 * the initial state and starts tracking through onStarted; removing the last one calls onStopped.
 * Subclasses report changes through setState, which delivers the value to a snapshot of the
 * listeners on the main thread executor. All listener and state updates are guarded by one lock.
 */
package app.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public abstract class ConstraintTracker {
    public static final String TAG;

    static {
        TAG = Logger.tagWithPrefix("ConstraintTracker");
    }

    public final Context appContext;
    /**
     * Null until the first listener is added; after that it holds the most recent state.
     */
    public Object currentState;
    /**
     * An insertion-ordered set, so a repeat add is ignored and notifications follow registration
     * order.
     */
    public final Set listeners = new LinkedHashSet();
    public final Object lock = new Object();
    public final TaskExecutor taskExecutor;

    public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract Object getInitialState();

    public abstract void onStarted();

    public abstract void onStopped();

    public void addListener(ConstraintListener listener) {
        synchronized(this.lock) {
            // Only a listener not already present is handled. A repeat add neither restarts
            // tracking nor sends the state again.
            if (this.listeners.add(listener)) {
                if (this.listeners.size() == 1) {
                    // Get the initial state eagerly and only once.
                    this.currentState = this.getInitialState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s", this.getClass().getSimpleName(), this.currentState));
                    this.onStarted();
                }

                // Each new listener gets the current state at once, on the caller's thread and
                // while the lock is held.
                listener.onConstraintChanged(this.currentState);
            }

        }
    }

    public void removeListener(ConstraintListener listener) {
        synchronized(this.lock) {
            // onStopped runs only when this removal empties the set; removing an unknown listener
            // does nothing.
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                this.onStopped();
            }

        }
    }

    public void setState(Object newState) {
        synchronized(this.lock) {
            Object oldState = this.currentState;
            // Same references are skipped first, then equal values, so listeners hear only real
            // changes. A null state after a non-null one still counts as a change, while null
            // after null does not.
            if (oldState != newState) {
                if (oldState == null || !oldState.equals(newState)) {
                    this.currentState = newState;
                    // Create a copy, so different listeners run on the same set of
                    // currently added listeners.
                    final List listenersCopy = new ArrayList(this.listeners);
                    this.taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                        public void run() {
                            for (Object item : listenersCopy) {
                                ConstraintListener listener = (ConstraintListener) item;
                                // The runnable reads currentState when it runs, not when it was
                                // posted. If setState is called again before it executes,
                                // listeners get the newer value.
                                listener.onConstraintChanged(ConstraintTracker.this.currentState);
                            }

                        }
                    });
                }
            }
        }
    }
}
