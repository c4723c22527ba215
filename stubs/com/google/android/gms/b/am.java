// Stand-in for the ads SDK's ad request (not rebuilt here): it holds the values o reads.
package com.google.android.gms.b;

import android.content.Context;

public class am {

    private final Context context;
    private final int value;
    private final boolean flag;

    public am(Context context, int value, boolean flag) {
        this.context = context;
        this.value = value;
        this.flag = flag;
    }

    // what to read from; null when there is nothing
    public Context b() {
        return context;
    }

    public int p() {
        return value;
    }

    public boolean g() {
        return flag;
    }
}
