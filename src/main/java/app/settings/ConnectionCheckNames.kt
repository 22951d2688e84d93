package app.settings

import app.nordavio.CheckApiConnection
import app.nordavio.NordaVioClient

/** Probes the server (echo, then the torrent list); blocking, so callers run it on IO. */
internal fun NordaVioClient.checkApiConnection(): String =
    CheckApiConnection(this, null).invokeSuspend(Unit) as String
