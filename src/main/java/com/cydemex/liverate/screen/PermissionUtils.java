/*
 * Checks runtime permissions and builds or launches the system app-details settings screen for a
 * package. The single-permission check treats API levels below M as granted, and the varargs check
 * applies it to each permission in turn. The Context overload of openApplicationSettings starts
 * the Intent that the String overload builds.
 */
package com.cydemex.liverate.screen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean isGranted(Context context, PermissionEnum permissionEnum) {
        // Before API 23 permissions are granted at install time, so there is nothing to check at
        // runtime.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // The enum's toString() value is passed as the permission name.
        return ContextCompat.checkSelfPermission(context, permissionEnum.toString())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true for an empty argument list; otherwise returns false at the first permission
     * that is not granted.
     */
    public static boolean isGranted(Context context, PermissionEnum...permissions) {
        for (PermissionEnum permissionEnum : permissions) {
            if(!isGranted(context, permissionEnum)) return false;
        }
        return true;
    }

    public static Intent openApplicationSettings(String packagesName){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // For example, packagesName "a.b" gives the data URI "package:a.b".
            localIntent.setData(Uri.parse(new StringBuilder().append("package:")
                    .append(packagesName).toString()));
            return localIntent;
        }
        // Below GINGERBREAD an empty Intent with no action is returned.
        return new Intent();
    }

    public static void openApplicationSettings(Context context, String packageName){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Below GINGERBREAD nothing is started.
            context.startActivity(openApplicationSettings(packageName));
        }
    }
}
