package com.beldelin.platform.android;

/**
 * Stand-in for the Beldelin platform SDK's data answer.
 */
public class BeldelinDataEntity {
	private final String data;

	public BeldelinDataEntity(String data) {
		this.data = data;
	}

	public String getData() { return data; }
}
