package io.lift.app.torrent;

import app.host.HostActivity;

/**
 * The torrent screen's activity as app.catalog.ui.ViewClickListener (kind 2) sees it: its close
 * button finishes it. No caller starts it or reads anything else from it.
 */
public class TorrentActivity extends HostActivity {
}
