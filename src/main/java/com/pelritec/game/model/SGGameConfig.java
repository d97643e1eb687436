/*
 * The constructor fixes five final values. location, channelAnaDataKey and channelParameter have
 * getters but nothing in the class assigns them, so they are null in every instance it builds.
 */
package com.pelritec.game.model;

/** What the game hands to SGGameProxy.initWithConfig. */
public class SGGameConfig {
	private final String productId;
	private final String signKey;
	private final int orientation;
	private final boolean debugState;
	private final boolean supportLogout;
	private String location;
	private String channelAnaDataKey;
	private String channelParameter;

	/**
	 * All five arguments are stored as given, with no check, so null strings pass straight through
	 * to the getters.
	 */
	public SGGameConfig(String productId, String signKey, int orientation, boolean debugState, boolean supportLogout) {
		this.productId = productId;
		this.signKey = signKey;
		this.orientation = orientation;
		this.debugState = debugState;
		this.supportLogout = supportLogout;
	}

	public String getProductId() {
		return productId;
	}

	public String getSignKey() {
		return signKey;
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean isDebugState() {
		return debugState;
	}

	public boolean isSupportLogout() {
		return supportLogout;
	}

	public String getLocation() {
		return location;
	}

	public String getChannelAnaDataKey() {
		return channelAnaDataKey;
	}

	public String getChannelParameter() {
		return channelParameter;
	}
}
