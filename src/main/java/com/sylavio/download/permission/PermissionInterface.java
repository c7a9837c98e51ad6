/*
 * Contract for one permission request: the permissions to ask for, the request code to use, and
 * callbacks for success and failure.
 */
package com.sylavio.download.permission;

public interface PermissionInterface {

    /**
     * 需要申请的权限
     */
    String[] getPermissions();


    /**
     * 权限requestCode
     */
    int getPermissionsRequestCode();

    /**
     * 权限申请成功，执行该方法
     */
    void requestPermissionsSuccess();

    /**
     * 权限申请失败，执行该方法
     */
    void requestPermissionsFail();
}
