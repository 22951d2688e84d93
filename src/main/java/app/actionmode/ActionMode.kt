package app.actionmode

typealias ActionMode = androidx.appcompat.view.ActionMode
