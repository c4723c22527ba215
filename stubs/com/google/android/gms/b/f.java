// Stand-in for the ads SDK's signal holder (not rebuilt here): only the fields o sets.
package com.google.android.gms.b;

public class f {

    public static class a {
        public String O;
        public int P;
        public Boolean Q;
    }
}
