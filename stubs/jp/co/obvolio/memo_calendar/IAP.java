// Stand-in for in-app billing, which isn't in this build: the user is not subscribed. Only a
// test's own call changes that.
package jp.co.obvolio.memo_calendar;

public final class IAP {
	private static final IAP instance = new IAP();
	private boolean subscription;

	public static IAP getInstance() {
		return instance;
	}

	public boolean isSubscription() {
		return subscription;
	}

	void setSubscriptionForTest(boolean subscription) {
		this.subscription = subscription;
	}
}
