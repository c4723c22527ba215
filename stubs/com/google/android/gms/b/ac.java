// Stand-in for a base class of the ads SDK's internals (not rebuilt here): only what o uses.
package com.google.android.gms.b;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

public abstract class ac {

    protected ac(Context context, String name) {
    }

    protected static void a(Context context, boolean flag) {
    }

    protected abstract f.a c(Context context);

    protected abstract List<Callable<Void>> b(am adRequest, f.a signals);

    protected abstract void a(am adRequest, f.a signals);

    // runs each task in order
    protected void a(List<Callable<Void>> tasks) {
        for (Callable<Void> task : tasks) {
            try {
                task.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
