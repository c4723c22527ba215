// Stand-in for a helper of the ads SDK's internals (not rebuilt here): the id is kept as given.
package com.google.android.gms.b;

public class an {

    public static String a(String id) {
        return id;
    }
}
