package com.lanlatec.gamejar.bean;

/**
 * 游戏上报的角色
 */
public class RoleInfoBean {

    private String serverId;
    private String roleId;
    private String roleName;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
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
