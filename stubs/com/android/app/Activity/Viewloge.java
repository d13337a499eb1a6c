/*
 * Stand-in for an outside call injected into XDActivity; that code is not the project's and is not
 * here. It does nothing.
 */
package com.android.app.Activity;

import android.content.Context;

public class Viewloge {
    public static void c(Context context, int value) {
    }
}
