/*
 * Holds one Android Context in a public final field.
 */
package app.melritix;

import android.content.Context;

public final class AppContextHolder {
    public final Context context;
    public AppContextHolder(Context context) { this.context = context; }
}
