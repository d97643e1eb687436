/*
 * Serializable holder for a game role's id, name, level, type, description and extra string,
 * together with the callback for the outcome of a role operation or a data report. Each
 * constructor fills a different subset of fields and leaves the rest null. The public fields and
 * setters let callers fill or change any of them afterwards.
 */
package com.pelritec.game.model;

import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;

import java.io.Serializable;

/********************************************************
 * 类描述: 【 Bean】                                    *
 ********************************************************/
public class SGRoleParam implements Serializable
{
	public String type;
	public String roleId;
	public String roleName;
	public String level;
	public String desc;
	public String extendStr;
	/**
	 * Set by the two shorter constructors, while the seven-argument constructor leaves it null.
	 */
	public SGRoleOptCallBackInf callBack;
	/**
	 * Set only by the seven-argument constructor or by setReportDataBack.
	 */
	public SGReportDataBackInf reportDataBack;

	public SGRoleParam()
	{
	}

	/**
	 * Leaves roleId, level, type and reportDataBack null.
	 */
	public SGRoleParam(String roleName, String desc, String extendStr, SGRoleOptCallBackInf callBack)
	{
		this.roleName = roleName;
		this.desc = desc;
		this.extendStr = extendStr;
		this.callBack = callBack;
	}

	/**
	 * Same as the constructor above, but also sets level, and still leaves roleId and type null.
	 */
	public SGRoleParam(String roleName, String level, String desc, String extendStr, SGRoleOptCallBackInf callBack)
	{
		this.roleName = roleName;
		this.level = level;
		this.desc = desc;
		this.extendStr = extendStr;
		this.callBack = callBack;
	}

	/**
	 * Sets reportDataBack only, so getCallBack returns null for objects built here.
	 */
	public SGRoleParam(String roleId, String roleName, String level, String type, String desc, String extendStr, SGReportDataBackInf reportDataBack)
	{
		this.roleId = roleId;
		this.roleName = roleName;
		this.level = level;
		this.type = type;
		this.desc = desc;
		this.extendStr = extendStr;
		this.reportDataBack = reportDataBack;
	}

	public SGRoleOptCallBackInf getCallBack()
	{
		return this.callBack;
	}

	public String getDesc()
	{
		return this.desc;
	}

	public String getExtendStr()
	{
		return this.extendStr;
	}

	public String getLevel()
	{
		return this.level;
	}

	public SGReportDataBackInf getReportDataBack()
	{
		return this.reportDataBack;
	}

	public String getRoleId()
	{
		return this.roleId;
	}

	public String getRoleName()
	{
		return this.roleName;
	}

	public String getType()
	{
		return this.type;
	}

	public void setCallBack(SGRoleOptCallBackInf callBack)
	{
		this.callBack = callBack;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public void setExtendStr(String extendStr)
	{
		this.extendStr = extendStr;
	}

	public void setLevel(String level)
	{
		this.level = level;
	}

	public void setReportDataBack(SGReportDataBackInf reportDataBack)
	{
		this.reportDataBack = reportDataBack;
	}

	public void setRoleId(String roleId)
	{
		this.roleId = roleId;
	}

	public void setRoleName(String roleName)
	{
		this.roleName = roleName;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
