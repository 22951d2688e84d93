package app.playback

/** Told once per item when a movie counts as watched to the end. */
fun interface CompletionNotifier {
    fun onCompleted(item: PlaybackSession)
}
