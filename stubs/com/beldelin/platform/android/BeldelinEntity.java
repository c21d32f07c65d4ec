package com.beldelin.platform.android;

/**
 * Stand-in for the Beldelin platform SDK's signed-in account.
 */
public class BeldelinEntity {
	private final String userId, uname, klsso, klperson;
	private final boolean isNewUser;

	public BeldelinEntity(String userId, String uname, String klsso, String klperson, boolean isNewUser) {
		this.userId = userId;
		this.uname = uname;
		this.klsso = klsso;
		this.klperson = klperson;
		this.isNewUser = isNewUser;
	}

	public String getUserId() { return userId; }
	public String getUname() { return uname; }
	public String getKLSSO() { return klsso; }
	public String getKLPERSON() { return klperson; }
	public boolean getIsNewUser() { return isNewUser; }
}
