package com.miaolewan.sdk.open;

/** Stand-in for the channel SDK com.miaolewan.sdk, which no registry serves (see README). */
public class UserExtraData {
	public int dataType, moneyNum;
	public long roleCreateTime, roleLevelUpTime;
	public String roleID, roleName, roleLevel, serverID, serverName;

	public void setDataType(int dataType) { this.dataType = dataType; }
	public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
	public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
	public void setRoleID(String roleID) { this.roleID = roleID; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
	public void setServerID(String serverID) { this.serverID = serverID; }
	public void setServerName(String serverName) { this.serverName = serverName; }
}
