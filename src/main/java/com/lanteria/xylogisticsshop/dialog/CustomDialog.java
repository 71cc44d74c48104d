/*
 * Builds the view PermissionX shows for permissions that must be allowed from settings.
 * onCreateView inflates the layout and keeps its root, and the two button getters look their views
 * up in that root. So PermissionX may ask for the buttons only after the view exists.
 * getPermissionsToRequest hands back the same list that was drawn as rows.
 */
package com.lanteria.xylogisticsshop.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanteria.xylogisticsshop.R;
import com.permissionx.guolindev.dialog.RationaleDialogFragment;

import java.util.List;

/**
 * PermissionX's dialog for permissions denied for good: the message, one row per permission, and
 * the buttons PermissionX wires up (positive opens the settings).
 */
public class CustomDialog extends RationaleDialogFragment {
    private String message;
    private List<String> permissions;
    private View root;

    public CustomDialog(String message, List<String> permissions) {
        this.message = message;
        this.permissions = permissions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because getPositiveButton and getNegativeButton search it; called before
        // this line, they would dereference null.
        root = inflater.inflate(R.layout.dialog_custom_layout, container, false);
        ((TextView) root.findViewById(R.id.messageText)).setText(message);
        LinearLayout permissionsLayout = root.findViewById(R.id.permissionsLayout);
        for (String permission : permissions) {
            // Each row is inflated with the layout as parent but attachToRoot false, so it gets
            // LinearLayout params and is attached explicitly by addView below.
            View item = inflater.inflate(R.layout.item_permission, permissionsLayout, false);
            ((TextView) item.findViewById(R.id.bodyItem)).setText(permission);
            permissionsLayout.addView(item);
        }
        return root;
    }

    @Override
    public View getPositiveButton() {
        return root.findViewById(R.id.positiveBtn);
    }

    @Override
    public View getNegativeButton() {
        return root.findViewById(R.id.negativeBtn);
    }

    @Override
    public List<String> getPermissionsToRequest() {
        return permissions;
    }
}
