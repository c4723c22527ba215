// Stand-in for a helper of the ads SDK's internals (not rebuilt here): the signal is kept as given.
package com.google.android.gms.b;

public class i {

    public static String a(String signal, String adId, boolean flag) {
        return signal;
    }
}
