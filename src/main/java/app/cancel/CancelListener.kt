package app.cancel

typealias CancelListener = androidx.core.os.CancellationSignal.OnCancelListener
