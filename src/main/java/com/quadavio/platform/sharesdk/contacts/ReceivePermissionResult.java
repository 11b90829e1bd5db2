package com.quadavio.platform.sharesdk.contacts;

/**
 * A permission request result handed on to the share platforms.
 */
public class ReceivePermissionResult extends BaseReceiveData {

    private final int requestCode;
    private final String[] permissions;
    private final int[] grantResult;

    public ReceivePermissionResult(int requestCode, String[] permissions, int[] grantResult) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResult = grantResult;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResult() {
        return grantResult;
    }
}
