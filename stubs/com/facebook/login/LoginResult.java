// Stand-in for the Facebook SDK's LoginResult: a plain value holding the granted permissions.
package com.facebook.login;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoginResult {
	private final Set<String> recentlyGrantedPermissions;

	public LoginResult(Set<String> recentlyGrantedPermissions) {
		Set<String> copy = new HashSet<>();
		if (recentlyGrantedPermissions != null) {
			copy.addAll(recentlyGrantedPermissions);
		}
		this.recentlyGrantedPermissions = Collections.unmodifiableSet(copy);
	}

	public Set<String> getRecentlyGrantedPermissions() {
		return recentlyGrantedPermissions;
	}
}
