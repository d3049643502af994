/*
 * Stand-in for com.google.analytics.tracking.android.Tracker of the Google Analytics SDK for
 * Android v2. Only the members GoogleTracker uses. A hit is recorded in this tracker, readable
 * through getHits, and sent nowhere.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private final Map<String, String> customDimensions = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * As in the SDK, the value goes with the next hit only. index is 1-based.
	 */
	public synchronized void setCustomDimension(int index, String value) {
		customDimensions.put("cd" + index, value);
	}

	public void sendView(String appScreen) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("hitType", "appview");
		hit.put("screen", appScreen);
		record(hit);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("hitType", "event");
		hit.put("category", category);
		hit.put("action", action);
		hit.put("label", label);
		hit.put("value", value == null ? null : String.valueOf(value));
		record(hit);
	}

	/**
	 * Every hit so far, oldest first. Each holds "trackingId", "hitType" ("appview" or "event"),
	 * the values passed to its send call, and "cd1", "cd2"... for the custom dimensions set
	 * before it.
	 */
	public synchronized List<Map<String, String>> getHits() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
	}

	private synchronized void record(Map<String, String> hit) {
		hit.put("trackingId", trackingId);
		hit.putAll(customDimensions);
		customDimensions.clear();
		hits.add(hit);
	}
}
