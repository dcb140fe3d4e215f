// Stand-in for Google Play services' Task, under its shrunk name: finished from any thread,
// it tells its listeners on the main thread.
package com.google.android.gms.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class e<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<a_2<TResult>> listeners = new ArrayList<>();
    private boolean complete = false;
    private boolean successful = false;

    // isSuccessful
    public boolean a() {
        return successful;
    }

    // addOnCompleteListener
    public e<TResult> a(Activity activity, final a_2<TResult> listener) {
        // The activity argument is ignored here, while Play services' Task removes an
        // activity-scoped listener once that activity stops.
        listeners.add(listener);
        if (complete) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
        return this;
    }

    public void finish(final boolean successful) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                e.this.successful = successful;
                complete = true;
                notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        List<a_2<TResult>> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (a_2<TResult> listener : waiting) {
            listener.a(this);
        }
    }
}
