/*
 * Holds the game role to report (server id, role id and name, all as strings); only the name has a
 * getter here.
 */
package com.lanlatec.gamejar.bean;

public class RoleInfoBean {

    private String serverId;
    private String roleId;
    private String roleName;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
