// Stand-in for Facebook session states.
package com.facebook;

/**
 * Facebook's enum also has OPENING and the token-update and login-failure states.
 */
public enum SessionState {
	CREATED, OPENED, CLOSED
}
