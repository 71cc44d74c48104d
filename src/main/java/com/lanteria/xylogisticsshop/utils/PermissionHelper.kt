/*
 * Groups Android permission names into sets for Bluetooth, location, storage, camera, calling and
 * a wider location-plus-device set, and requests a chosen set through PermissionX before running
 * caller work. Each set is a computed property, so every read builds a fresh array, and two sets
 * choose their contents by API level at the moment they are read. request passes a set to
 * PermissionX, supplies the explanation and settings dialogs, and calls the work only after
 * PermissionX reports the whole set granted.
 */
package com.lanteria.xylogisticsshop.utils

import android.Manifest
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.permissionx.guolindev.PermissionX
import com.lanteria.xylogisticsshop.R
import com.lanteria.xylogisticsshop.dialog.CustomDialog

object PermissionHelper {
    /**
     * On API 31 and above, BLUETOOTH_CONNECT and BLUETOOTH_SCAN are added ahead of the older pair;
     * on lower levels only BLUETOOTH and BLUETOOTH_ADMIN are requested.
     */
    val bluetoothPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        } else {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        }

    val locationAndRWPermissions: Array<String>
        get() = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    /**
     * Both branches list the same location, phone, camera, storage and audio permissions; only the
     * API 31+ branch adds BLUETOOTH_CONNECT, a constant that exists from that level on.
     */
    val amapLocationPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO
            )
        } else {
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO
            )
        }

    val callPermissions: Array<String>
        get() = arrayOf(Manifest.permission.CALL_PHONE)

    val locationPermissions: Array<String>
        get() = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

    val cameraPermissions: Array<String>
        get() = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    val rWPermissions: Array<String>
        get() = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )


    /**
     * doWork runs from PermissionX's result callback, so it executes after the user answers rather
     * than during this call; if any permission ends up denied it is skipped and the caller gets no
     * signal.
     */
    fun request(
        activity: AppCompatActivity,
        permissions: Array<String>,
        doWork: () -> Unit
    ) {
        // PermissionX takes a list, so the array is converted here.
        PermissionX.init(activity)
            .permissions(permissions.toList())
            .onExplainRequestReason { scope, deniedList, beforeRequest ->
                scope.showRequestReasonDialog(
                    deniedList,
                    activity.getString(R.string.app_name) + activity.getString(R.string.need_following_permissions),
                    activity.getString(R.string.allow),
                    activity.getString(R.string.deny)
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    CustomDialog(
                        activity.getString(R.string.need_please_allow_following),
                        deniedList
                    )
                )
            }
            .request { allGranted, grantedList, deniedList ->
                // Only run the work once every requested permission was granted
                if (allGranted) {
                    doWork()
                }
            }
    }

}
