/*
 * Stand-in for outside code: display helpers from another maker's library, which no registry
 * serves. Only the members that MainActivity uses.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.res.Configuration;

public class AndroidUtilities {

    private static float density = 1;

    /** Reads the display's density from the context and keeps it for {@link #dp}; the configuration is not read. */
    public static void checkDisplaySize(Context context, Configuration newConfiguration) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Density-independent pixels to pixels at the density that checkDisplaySize read. */
    public static int dp(float value) {
        return (int) Math.ceil(density * value);
    }
}
