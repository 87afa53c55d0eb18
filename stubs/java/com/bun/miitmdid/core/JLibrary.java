// Stand-in for the MSA device-identifier SDK's com.bun.miitmdid.core.JLibrary (not served by any
// registry). InitEntry loads nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
