/*
 * Helpers for Android runtime permissions. checkPermission reports whether one permission is
 * granted. checkPermissionResult turns the results of a request into one call on
 * OnPermissionListener and, when a denial no longer shows a rationale, sends the user to the app's
 * system settings page.
 */
package jalveno.bodykey.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    public static boolean checkPermission(Context context, String permission) {
        int permissCheck = ActivityCompat.checkSelfPermission(context, permission);

        return permissCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkPermissionResult(Context context, String[] permissions, int[] grantResults, OnPermissionListener listener) {

        // With a null context the listener is not called at all.
        if(context == null) {
            return;
        }

        // permissions and grantResults are read by the same index, so they must be the same
        // length; one denial makes the whole request count as denied.
        boolean allgranted = true;
        for(int i = 0 ; i < permissions.length ; i++) {
            if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                allgranted = false;
                break;
            }
        }

        if(!allgranted) {
            // The listener hears about the denial before any settings screen is opened; context
            // must be an Activity for the rationale check below.
            listener.permissionDenied();

            // Opens the app settings at most once, as soon as any denied permission no longer
            // shows a rationale.
            for(int i = 0 ; i < permissions.length ; i++) {
                if (PackageManager.PERMISSION_DENIED == grantResults[i] && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i])) {//이전에 거부한적이 있는지 여부
                    goAppSettings(context);
                    break;
                }
            }
        } else {
            listener.permissionGranted();
        }

    }

    public static void goAppSettings(Context context) {
        try {
            // If the app details screen cannot be started, the catch opens the general list of
            // installed apps instead.
            context.startActivity(new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName())));
        } catch(Exception e) {
            context.startActivity(new Intent().setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    /**
     * For a non-null context, exactly one of these two methods is called per checkPermissionResult
     * call.
     */
    public interface OnPermissionListener {
        void permissionGranted();
        void permissionDenied();
    }
}
