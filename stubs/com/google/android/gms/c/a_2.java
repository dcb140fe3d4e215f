// Stand-in for Google Play services' OnCompleteListener, under its shrunk name.
package com.google.android.gms.c;

public interface a_2<TResult> {
    void a(e<TResult> task);
}
