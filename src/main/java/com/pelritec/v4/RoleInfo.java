/*
 * Holds a role's id, level, name and zone as public strings; the two-argument constructor fills
 * only name and zone, leaving the rest null.
 */
package com.pelritec.v4;

/** A game role and the zone it plays in. */
public class RoleInfo {
    public String roleId;
    public String roleLevel;
    public String roleName;
    public String zoneId;
    public String zoneName;

    public RoleInfo() {
    }

    public RoleInfo(String roleName, String zoneName) {
        this.roleName = roleName;
        this.zoneName = zoneName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneName() {
        return zoneName;
    }
}
