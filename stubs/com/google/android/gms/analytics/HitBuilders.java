// Stand-in for Google Analytics hit builders: a hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
	public static class AppViewBuilder {
		protected final Map<String, String> hit = new HashMap<String, String>();

		public AppViewBuilder() {
			// Google's builders use the keys "&t" and "&ec", not these.
			hit.put("type", "screenview");
		}

		public Map<String, String> build() {
			return hit;
		}
	}

	public static class EventBuilder extends AppViewBuilder {
		public EventBuilder() {
			hit.put("type", "event");
		}

		public EventBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}
	}
}
