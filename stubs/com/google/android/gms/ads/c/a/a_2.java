// Stand-in for a listener type of the ads SDK's internals, handed to o through o.a(a_2).
package com.google.android.gms.ads.c.a;

public interface a_2 {

    // the ad id
    String a();

    Boolean b();
}
