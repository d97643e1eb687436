package com.pelritec.game.model;

/********************************************************
 * 类描述: 【 定义常量 】                                    *
 ********************************************************/
public class SGConst
{
	// SDK 版本
	public static final String SDK_VERSIOND = "2.3.11";
}
