/*
 * Extends ac with a single stored listener that only the override a(am, f.a) reads. When the
 * request's g() is false, a passes the task list from b to the inherited a(List). When g() is true
 * and a listener is set, a copies the listener's a() and b() results into the signals, but only if
 * a() is non-empty. Instances come from the static d, which calls a(context, true) before
 * constructing.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class o extends ac {
    private static final String TAG = "o";
    private com.google.android.gms.ads.c.a.a_2 listener;

    protected o(Context context) {
        super(context, "");
    }

    @Override
    protected f.a c(Context context) {
        return null;
    }

    public String a(String signal, String adId) {
        return i.a(signal, adId, true);
    }

    public void a(com.google.android.gms.ads.c.a.a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected List<Callable<Void>> b(am adRequest, f.a signals) {
        List<Callable<Void>> tasks = new ArrayList<>();
        // Without b() there is nothing to schedule, so the caller gets an empty list rather than
        // null.
        if (adRequest.b() == null) {
            return tasks;
        }
        int requestValue = adRequest.p();
        tasks.add(new ax(adRequest, ak.p(), ak.q(), signals, requestValue, 24));
        return tasks;
    }

    @Override
    protected void a(am adRequest, f.a signals) {
        if (!adRequest.g()) {
            a(b(adRequest, signals));
        } else if (this.listener != null) {
            String requestId = this.listener.a();
            if (!TextUtils.isEmpty(requestId)) {
                signals.O = an.a(requestId);
                signals.P = 5;
                signals.Q = this.listener.b();
            }
            // The listener is cleared on this branch even when its id was empty, so it is used for
            // at most one request and a must be called again before the next.
            this.listener = null;
        }
    }

    public static o d(Context context) {
        a(context, true);
        return new o(context);
    }
}
