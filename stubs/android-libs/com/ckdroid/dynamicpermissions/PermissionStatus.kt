package com.ckdroid.dynamicpermissions

/**
 * Part of the stand-in for ckdroid's dynamic permissions (not served by any registry here).
 */
enum class PermissionStatus {
    ALLOWED, NOT_GIVEN, DENIED_ONCE, DENIED_PERMANENTLY
}
