// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served here): holds the app context
// the library is set up with.
package com.inuker.bluetooth.library;

import android.content.Context;

public class BluetoothContext {
    private static Context context;

    public static void set(Context ctx) {
        context = ctx;
    }

    public static Context get() {
        return context;
    }
}
