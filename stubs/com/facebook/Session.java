// Stand-in for a Facebook sign-in session: the callback type that activities implement.
package com.facebook;

public final class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
