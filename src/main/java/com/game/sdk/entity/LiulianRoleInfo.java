/*
 * Role data the game reports. dataType, serverID, serverName, roleID, roleName and roleLevel have
 * setters. The creation time, money, gender, guild, power, profession and vip fields have getters
 * only, so this class never sets them. Unless something outside fills them, the strings read null
 * and guildLevel reads 0.
 */
package com.game.sdk.entity;

/** The game's role; roleLevel is a number in text. */
public class LiulianRoleInfo {
    /**
     * An int whose meaning is chosen by the caller; nothing here limits its range.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleCreateTime;
    private String moneyNum;
    private String gender;
    private String guildId;
    private String guildLeader;
    /**
     * Besides dataType, the only int field. Unset, it reads 0, while the unset string fields read
     * null.
     */
    private int guildLevel;
    private String guildName;
    private String guildroleid;
    private String guildrolename;
    private String power;
    private String profession;
    private String professionid;
    private String professionroleid;
    private String professionrolename;
    private String vip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public String getGender() {
        return gender;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public int getGuildLevel() {
        return guildLevel;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getGuildroleid() {
        return guildroleid;
    }

    public String getGuildrolename() {
        return guildrolename;
    }

    public String getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessionid() {
        return professionid;
    }

    public String getProfessionroleid() {
        return professionroleid;
    }

    public String getProfessionrolename() {
        return professionrolename;
    }

    public String getVip() {
        return vip;
    }
}
