package keyboard

/** The keys of the keyboard's bottom row. A key view carries its action as its tag. */
enum class KeyAction {
    LANGUAGE,
    SHIFT,
    CURSOR_LEFT,
    CURSOR_RIGHT,
    SPACE,
    SYMBOLS,
    SYSTEM_KEYBOARD,
    BACKSPACE,
    DONE,
}
