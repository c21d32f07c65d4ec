package com.beldelin.platform.android;

/**
 * Stand-in for an entry of the Beldelin platform SDK's server list.
 */
public class BeldelinServerListEntity {
	private final String regionId, serverName;

	public BeldelinServerListEntity(String regionId, String serverName) {
		this.regionId = regionId;
		this.serverName = serverName;
	}

	public String getRegionId() { return regionId; }
	public String getServerName() { return serverName; }
}
