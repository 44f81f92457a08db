package com.ckdroid.dynamicpermissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Stand-in for ckdroid's dynamic permissions (not served by any registry here): checks runtime
 * permissions and asks the system for the missing ones. A permission asked for before whose
 * rationale the system no longer shows was denied for good.
 */
class PermissionResult(val finalStatus: PermissionStatus)

class PermissionUtils {

    companion object {
        fun checkAndRequestPermissions(activity: Activity, permission: String, requestCode: Int, showRationale: Boolean): PermissionResult =
            checkAndRequestPermissions(activity, arrayListOf(permission), requestCode, showRationale)

        /** showRationale is the caller's wish to explain first; this stand-in leaves that to the caller. */
        fun checkAndRequestPermissions(activity: Activity, permissions: ArrayList<String>, requestCode: Int, showRationale: Boolean): PermissionResult {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) return PermissionResult(PermissionStatus.ALLOWED)

            val asked = activity.getSharedPreferences("dynamicpermissions", Context.MODE_PRIVATE)
            val status = when {
                missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> PermissionStatus.DENIED_ONCE
                missing.all { asked.getBoolean(it, false) } -> PermissionStatus.DENIED_PERMANENTLY
                else -> PermissionStatus.NOT_GIVEN
            }
            if (status != PermissionStatus.DENIED_PERMANENTLY) {
                missing.forEach { asked.edit().putBoolean(it, true).apply() }
                ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
            }
            return PermissionResult(status)
        }
    }
}
