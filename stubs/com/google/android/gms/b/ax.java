// Stand-in for a signal task of the ads SDK's internals (not rebuilt here): it collects nothing.
package com.google.android.gms.b;

import java.util.concurrent.Callable;

public class ax implements Callable<Void> {

    public ax(am adRequest, String className, String methodName, f.a signals, int value, int index) {
    }

    @Override
    public Void call() {
        return null;
    }
}
