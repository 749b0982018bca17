/*
 * Thin helpers for Android runtime permissions, each handling a single permission. request casts
 * the context to Activity, so it throws ClassCastException for any other context. isAllowedByUser
 * reads only the first grant result, and an empty array, as on a cancelled request, counts as
 * denied.
 */
package com.lorsazo.driving.Utils.Commons;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {

    public static boolean checkSelfPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void request(Context context, String permission, final int requestCode){
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    public static void requestFragment(Fragment context, String permission, final int requestCode){
        context.requestPermissions(new String[]{permission}, requestCode);
    }

    public static boolean isAllowedByUser(int[] result){
        return result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED;
    }

}
