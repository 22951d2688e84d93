/*
 * A raw Comparator that casts both arguments to ApplicationExitInfo, passes their getTimestamp
 * values to TorrentPlaybackUtils.compareLongs and returns its result unchanged.
 */
package app.update;

import app.torrent.TorrentPlaybackUtils;

import android.app.ApplicationExitInfo;

import java.util.Comparator;

// Orders exit infos by their timestamps.
public final class ExitInfoTimestampComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object obj1) {
		return TorrentPlaybackUtils.compareLongs(
			((ApplicationExitInfo) obj).getTimestamp(),
			((ApplicationExitInfo) obj1).getTimestamp()
		);
	}
}
