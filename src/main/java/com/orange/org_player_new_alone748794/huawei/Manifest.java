/*
 * Declares one permission name as a string constant inside a nested class.
 */
package com.orange.org_player_new_alone748794.huawei;

public final class Manifest {

	public static final class permission {
		public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
	}
}
