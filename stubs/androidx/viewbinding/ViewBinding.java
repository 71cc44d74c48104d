/*
 * Stand-in for androidx.viewbinding's ViewBinding, which no registry serves: PermissionX's own
 * dialog bindings implement this one interface.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
