package app.ui2

import app.nordavio.CheckApiConnection
import app.nordavio.NordaVioClient

/** The server dialogs' jobs name the profile page's connection part by its settings role. */
typealias SettingsScreen = ConnectionHost

/** Probes the server (echo, then the torrent list); blocking, so callers run it on IO. */
internal fun NordaVioClient.checkConnection(): String =
    CheckApiConnection(this, null).invokeSuspend(Unit) as String
