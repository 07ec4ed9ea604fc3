package com.norvarix.workspace.applock;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator that the uninstall-protection row turns on: while it is active, the
 * system will not uninstall the app.
 */
public class DeviceAdminPolicy extends DeviceAdminReceiver {
}
