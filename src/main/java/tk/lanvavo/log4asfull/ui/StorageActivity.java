/*
 * Base for activities that keep backups in a folder under the app's internal files directory. Each
 * file-permission result sets permissionGrant and enables or disables the buttons through
 * enableButton.
 */
package tk.lanvavo.log4asfull.ui;

import android.content.pm.PackageManager;

import tk.lanvavo.log4asfull.util.FilePermissionAccess;
import tk.lanvavo.log4asfull.util.FilePermissionManager;

public abstract class StorageActivity extends BaseActivity implements FilePermissionAccess{

    /**
     * Starts true, so the activity counts as permitted until a denied or empty result arrives.
     */
    protected boolean permissionGrant  = true;

    protected String getBackupPath(){
        // The backup folder is the path of getFilesDir() with /backup appended.
        return getFilesDir().getPath() + "/backup";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // Only PERMISSION_REQUEST_CODE is handled. Other codes leave the flag and buttons
            // unchanged.
            case FilePermissionManager.PERMISSION_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    permissionGrant = true;
                    enableButton(true);
                }
                else
                {
                    permissionGrant = false;
                    enableButton(false);
                }
        }
    }
}
