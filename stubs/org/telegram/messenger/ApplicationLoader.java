/*
 * Stand-in for outside code: the app's loader class from another maker's library, which no
 * registry serves. Only the member that MainActivity uses.
 */
package org.telegram.messenger;

import android.content.Context;

public class ApplicationLoader {

    /** The application's context, set by the activity when it starts. */
    public static volatile Context applicationContext;
}
