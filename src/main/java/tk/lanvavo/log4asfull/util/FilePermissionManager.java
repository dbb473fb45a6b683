/*
 * Checks and requests the WRITE_EXTERNAL_STORAGE runtime permission for an activity. When Android
 * advises a rationale, it shows a snackbar instead of the system dialog. The request result
 * arrives in the activity's onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
 */
package tk.lanvavo.log4asfull.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.widget.SnackBarFactory;

public class FilePermissionManager {
    private static final String TAG = FilePermissionManager.class.getSimpleName();
    public static final int PERMISSION_REQUEST_CODE = 980;

    public boolean isPermissionGranted(@NonNull Context context) {
        // Before Android 6.0 this permission is granted at install time, so older versions always
        // report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            }
            Log.v(TAG,"Permission is NOT granted");
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the system dialog was requested. After showing the rationale snackbar
     * it returns false and no request is made.
     */
    public boolean requestPermission(Activity activity, View view) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionMessage(view);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
            return true;
        }
        return false;
    }


    public void showPermissionMessage(View view) {
        SnackBarFactory.makeAlertSnackBar(view, R.string.permission_message).show();
    }

}
