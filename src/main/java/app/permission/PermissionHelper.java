package app.permission;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garraTo.TikTok.R;

/**
 * Holds one callback and one pending permission at a time, so a new request replaces the previous
 * one. pendingPermission is static and shared by every instance.
 */
public class PermissionHelper {
    Fragment fragment;
    PictureActionHandler callback;
    public static String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String writeSettingsAction = Settings.ACTION_MANAGE_WRITE_SETTINGS;
    public static String pendingPermission;
    public static String contactsPermission = (Manifest.permission.WRITE_CONTACTS);
    boolean settingsPending = false;

    public PermissionHelper(Fragment fragment){
        this.fragment =fragment;
    }

    public void onPermissionResult(int requestCode,
                                   String permissions[], int[] grantResults) {
        //continue if permission okay

        //makes sure there is only one permission request at a time, otherwise will launch twice
        if (grantResults.length == 1 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onGranted(permissions, requestCode);

            }
        } else if (grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // False here means the user chose not to be asked again, or the permission was never
            // requested. That sends the dialog's positive button to app settings.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(fragment.requireActivity(), permissions[0]);
            //if denied - explain and ask again
            showRationale(permissions[0], requestCode, showRationale);

        }

    }

    void openAppSettings(int requestCode, String permission) {
        Intent fallbackIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", fragment.requireActivity().getPackageName(), null);
        fallbackIntent.setData(uri);
        if (fallbackIntent.resolveActivity(fragment.
                requireActivity().getPackageManager()) != null) {
            // Started for result with the same code, so onActivityResult reaches
            // resumeAfterSettings.
            fragment.startActivityForResult(fallbackIntent, requestCode);
        }
    }

    /**
     * Write settings is not a runtime permission and is checked with canWrite instead.
     */
    public boolean hasPermission(String perm) {
        //--if version lower than marshmallow then all allowed (can be accepted at install time)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (perm != null && perm.equals(Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
            return Settings.System.canWrite(fragment.getContext());
        } else if (perm != null && ContextCompat.checkSelfPermission(fragment.getContext(), perm) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (perm == storagePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //storage permission counts as granted from API 29 on
            return true;
        }
        return false;
    }


    public void requestPermission(int requestCode, String permission, PictureActionHandler callback) {
        //--keep callback so the operation can continue once the permission is granted
        this.callback = callback;
        pendingPermission = permission;
        // If already granted, the callback runs before this method returns.
        if (hasPermission(pendingPermission)) {
            callback.onGranted(new String[]{pendingPermission}, requestCode);
        }

        else if (pendingPermission.equals(writeSettingsAction)) {
            // Write settings cannot be requested by dialog, so the rationale leads to its settings
            // page.
            showRationale(pendingPermission, requestCode, true);
        } else {
            requestRuntimePermission(pendingPermission, requestCode);

        }
    }

    public void resumeAfterSettings(int requestCode) {
        if (settingsPending) {
            //--returning from settings: continue if granted, otherwise ask again
            if (hasPermission(pendingPermission)) {
                // Always reports writeSettingsAction as the granted name, whichever permission was
                // pending.
                callback.onGranted(new String[]{writeSettingsAction}, requestCode);
            } else {
                showRationale(pendingPermission, requestCode, false);
            }
            // Cleared in both branches, so a later activity result does not resume twice.
            settingsPending = false;
        }
    }

    public void requestRuntimePermission(String permission, int requestCode) {
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    public void requestOrOpenSettings(String permission, int requestCode, boolean rationaleEnabled) {
        //--if user declined but selected dont ask again (rationaleEnabled false), then need to open settings
        //--need to open settings and revert to pending permission check on resume
        if (rationaleEnabled) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        } else {
            // Marks the return from settings for resumeAfterSettings to check.
            settingsPending = true;
            //--open app settings with action for getting permission in settings
            openAppSettings(requestCode, permission);
        }
    }

    public void openWriteSettings(int requestCode) {
        Intent intent = new Intent(writeSettingsAction);
        //--write setting
        intent.setData(Uri.parse("package:" + fragment.requireActivity().getPackageName()));

        if (intent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {

            fragment.startActivityForResult(intent, requestCode);
        }
    }

    AlertDialog.Builder dialogBuilder;

    public void showRationale(String permission, int requestCode, boolean rationaleEnabled) {

        // The builder is reused. The buttons are set again on each call so they capture the
        // current permission and code.
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(fragment.getContext());
        }
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setNegativeButton(R.string.cucozi_oocqrv_tik, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //do nothing, user canceled
            }
        });
        dialogBuilder.setPositiveButton(R.string.ayaikd_fvfopi_tik, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //write settings opens its settings page and is checked again on return;
                // other permissions are requested again or sent to the app settings page
                if (permission.equals(writeSettingsAction)) {
                    settingsPending = true;
                    openWriteSettings(requestCode);
                } else {
                    requestOrOpenSettings(permission, requestCode, rationaleEnabled);

                }
            }
        });
        dialogBuilder.setTitle(R.string.uhyasd_ftyhck_tik);
        // The raw permission string is appended to the message.
        dialogBuilder.setMessage(fragment.getString(R.string.wpkb_rjmb_tik) + " " + permission);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }



    public interface PictureActionHandler {
        void onGranted(String[] permission, int requestCode);
    }
}
