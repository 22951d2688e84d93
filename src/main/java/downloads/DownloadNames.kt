package downloads

/** The download parts the player's exit cleanup opens, under the names it uses. */

/** The downloads' database (media3's standalone database provider). */
typealias DownloadDatabase = androidx.media3.database.StandaloneDatabaseProvider

/** The download store: removes a download by its key. */
typealias DownloadStore = app.download.NativeDownloadRepo

/** The download queue (the download service's commands). */
typealias DownloadQueue = app.download.NativeDownloadRepo
