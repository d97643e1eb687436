package com.pelritec.game.model;

import com.pelritec.v4.UserInfo;

/** Globals that initWithConfig copies from the game's config and the channel properties. */
public class SGVar {
	public static SGGameConfig gameConfig;
	public static String productId;
	public static String signKey;
	public static int orientation;
	public static boolean enableDebug;
	public static boolean isSupportLogout;
	public static String location;
	public static String dataAnaChannel;
	public static String snsChannelParameter;
	public static String advertiseId = "";
	public static String adChannelChildId = "";
	public static String version = "";
	public static String channel = "pelritec";
	public static String partner = "";
	public static String serverId = "";
	/** The logged-in user; set by UserSession. */
	public static UserInfo meUser = new UserInfo();
}
