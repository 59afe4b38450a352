/*
 * Reports whether the game's own package holds a permission by comparing
 * PackageManager.checkPermission for the game activity's package name with PERMISSION_GRANTED.
 */
package com.selranex.zombie.util;

import android.content.pm.PackageManager;

import com.selranex.zombie.GameContext;

public class Permission {

    public static boolean isPermissionGranted(String permission){
        PackageManager pm = GameContext.getGameActivity().getPackageManager();
        return PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(permission, GameContext.getGameActivity().getPackageName());
    }
}
