package keyboard

/** One bottom-row key: its action, label, width in dp, spoken description and optional icon. */
data class ActionKey(
    val action: KeyAction,
    val label: String,
    val widthDp: Int,
    val description: String,
    val iconRes: Int?,
)
