package app.playback

/** An audio track as the player holder lists it (NativeAudioTrackUi). */
typealias AudioTrackOption = NativeAudioTrackUi

/** A video track as the player holder lists it, labelled with its quality. */
typealias VideoQualityOption = VideoTrackUi

/** The dynamics (compression) level applied by NativeAudioDynamicsApi28. */
typealias DynamicsMode = CompressionLevel

/** The index among the audio tracks, which selectAudioTrack takes. */
val NativeAudioTrackUi.index: Int get() = manifestTrackIndex

val NativeAudioTrackUi.channels: Int get() = channelCount

/** The holder's eighth flag: such a track plays on any device (its channels are downmixed). */
val NativeAudioTrackUi.supportsDownmix: Boolean get() = embeddedTorrentAudio
