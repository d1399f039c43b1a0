// Stand-in for the support library's ContextCompat (versions after r7 are not served by the
// registries reachable here): only the permission check that the app calls.
package android.support.v4.content;

import android.content.Context;

/**
 * Needs API 23 here; ContextCompat also works on older platforms.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
