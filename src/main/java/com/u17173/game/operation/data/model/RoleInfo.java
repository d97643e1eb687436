package com.u17173.game.operation.data.model;

/** The game role that EventTracker reports: zone, id, name and level. */
public class RoleInfo {
    public String zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public int roleLevel;
}
