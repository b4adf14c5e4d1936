/*
 * Holds a player's server and role identifiers, their names and the role level as strings, with a
 * toString that prints all five.
 */
package cn.dalvotor.sdk.entry;

public class RoleData {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    @Override
    public String toString() {
        return "RoleData [serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "]";
    }
}
