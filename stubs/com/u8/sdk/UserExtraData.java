package com.u8.sdk;

/** Stand-in for the U8SDK framework's role data, which the game hands to the user plugin. */
public class UserExtraData {
    private int dataType;
    private String roleID;
    private String roleName;

    public UserExtraData(int dataType, String roleID, String roleName) {
        this.dataType = dataType;
        this.roleID = roleID;
        this.roleName = roleName;
    }

    public int getDataType() {
        return dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }
}
