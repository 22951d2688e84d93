package app.nordavio

/** The server dialogs' jobs (app.ui2, app.settings) name a NordaVio server entry by its role. */
typealias NordaVioConfig = ServerEntry
typealias ServerConfig = ServerEntry
