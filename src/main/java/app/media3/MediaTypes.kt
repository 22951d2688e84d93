package app.media3

// media3 classes under the names MultiRoleHolder's merged roles use.
typealias Attributes = androidx.media3.common.AudioAttributes
typealias Format = androidx.media3.common.Format
typealias FormatList = androidx.media3.common.FlagSet
typealias MimeTypes = androidx.media3.common.MimeTypes
typealias ParseFailureException = androidx.media3.common.ParserException
