/*
 * Keeps achievement steps, unlocked ids and best scores in static maps shared by all calls; each
 * call answers its callback at once, with code 0 unless the id is empty.
 */
package com.beldelin.platform.android.google;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Beldelin platform SDK's Google Play games (not Google Play): achievements and
 * leaderboards are kept in memory.
 */
public class GoogleSdk {
	private static final Map<String, Integer> steps = new HashMap<String, Integer>();
	private static final Set<String> unlocked = new HashSet<String>();
	private static final Map<String, Integer> scores = new HashMap<String, Integer>();

	public interface Callback {
		void onComplete(int retCode, String retMsg);
	}

	public static void connectGoogle(Activity activity, boolean showDialog, Callback callback) {
		Log.i("GoogleSdk", "connectGoogle " + showDialog);
		callback.onComplete(0, "");
	}

	public static void incrementAchievements(Activity activity, String achievementId, int count, Callback callback) {
		Log.i("GoogleSdk", "incrementAchievements " + achievementId + " " + count);
		answer(achievementId, callback, () -> steps.merge(achievementId, count, Integer::sum));
	}

	public static void unlockAchievements(Activity activity, String achievementId, Callback callback) {
		Log.i("GoogleSdk", "unlockAchievements " + achievementId);
		answer(achievementId, callback, () -> unlocked.add(achievementId));
	}

	public static void submitScore(Activity activity, String leaderboardId, int score, Callback callback) {
		Log.i("GoogleSdk", "submitScore " + leaderboardId + " " + score);
		answer(leaderboardId, callback, () -> scores.merge(leaderboardId, score, Math::max));
	}

	/** An empty id answers a non-zero code; else the value is kept. */
	private static void answer(String id, Callback callback, Runnable keep) {
		if (id.isEmpty()) {
			callback.onComplete(1, "empty id");
			return;
		}
		keep.run();
		callback.onComplete(0, "");
	}

	public static void showAchievements(Activity activity) {
		Log.i("GoogleSdk", "showAchievements " + steps + " unlocked " + unlocked);
	}

	public static void showLeaderboards(Activity activity, String leaderboardId) {
		Log.i("GoogleSdk", "showLeaderboards " + leaderboardId + " " + scores.get(leaderboardId));
	}
}
