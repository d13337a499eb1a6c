/*
 * Stand-in for an outside call injected into XDActivity; that code is not the project's and is not
 * here. It does nothing.
 */
package uk.lgl;

import android.content.Context;

public class MainActivity {
    public static void Start(Context context) {
    }
}
