/*
 * Builds a permission request in a fluent chain and reports the outcome to a FullCallback. with()
 * replaces the single static instance, so only the most recent builder receives results. The
 * activity must pass its permission result into handleResult, which finds that instance through
 * the static field. ask() only requests permissions that are not yet granted; it may first show a
 * rationale through the AskagainCallback, and a refusal there is reported without calling the
 * system.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks Android for the permissions not yet granted and reports the answer to the FullCallback,
 * sorted into granted, denied, denied forever (no rationale any more) and asked.
 */
public class PermissionManager {
    /**
     * Set by with() and read by handleResult, which links a system result back to the builder that
     * asked.
     */
    private static PermissionManager instance;
    private Activity activity;
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    /**
     * When true and the system says a rationale should be shown, ask() shows the AskagainCallback
     * before requesting.
     */
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback fullCallback;

    public static PermissionManager with(Activity activity) {
        instance = new PermissionManager();
        instance.activity = activity;
        return instance;
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    /**
     * If every permission is already granted, it returns without calling either callback.
     */
    public void ask() {
        final ArrayList<PermissionEnum> toAsk = new ArrayList<>();
        boolean rationale = false;
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(activity, permission)) {
                toAsk.add(permission);
                // The flags are combined with OR, so one permission needing a rationale is enough
                // to show it.
                rationale |= activity.shouldShowRequestPermissionRationale(permission.toString());
            }
        }
        if (toAsk.isEmpty()) return;
        if (askagain && rationale && askagainCallback != null) {
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean permissionAccepted) {
                    if (permissionAccepted) {
                        request(toAsk);
                    } else if (fullCallback != null) {
                        // Declining the rationale reports every pending permission as both denied
                        // and asked, with none granted or denied forever.
                        fullCallback.result(new ArrayList<PermissionEnum>(), toAsk, new ArrayList<PermissionEnum>(), toAsk);
                    }
                }
            });
        } else {
            request(toAsk);
        }
    }

    private void request(ArrayList<PermissionEnum> toAsk) {
        String[] names = new String[toAsk.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = toAsk.get(i).toString();
        }
        // Every request uses PermissionConstant.KEY_PERMISSION, which handleResult checks before
        // doing anything.
        activity.requestPermissions(names, PermissionConstant.KEY_PERMISSION);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results that arrive before any with() call, are
        // ignored.
        if (instance == null || requestCode != PermissionConstant.KEY_PERMISSION) return;
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        ArrayList<PermissionEnum> asked = new ArrayList<>();
        // Stops at the shorter of the two arrays, so mismatched lengths do not overrun either one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Names are matched against the enum, so permissions it does not list are left out of
            // every category.
            for (PermissionEnum permission : PermissionEnum.values()) {
                if (!permission.toString().equals(permissions[i])) continue;
                asked.add(permission);
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    // A denied permission is also counted as denied forever when the system no
                    // longer offers a rationale; for example, a denial with "don't ask again" ends
                    // up in both denied and deniedForever.
                    if (!instance.activity.shouldShowRequestPermissionRationale(permissions[i])) {
                        deniedForever.add(permission);
                    }
                }
            }
        }
        if (instance.fullCallback != null) {
            instance.fullCallback.result(granted, denied, deniedForever, asked);
        }
    }
}
