package app.emsg

typealias Event = androidx.media3.extractor.metadata.emsg.EventMessage
