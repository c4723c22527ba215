// Stand-in for the ads SDK's hidden names (not rebuilt here): it names nothing.
package com.google.android.gms.b;

public class ak {

    public static String p() {
        return "";
    }

    public static String q() {
        return "";
    }
}
