package keyboard

/** The letter layout of the in-app keyboard: Cyrillic or Latin. */
enum class KeyboardLanguage {
    RUSSIAN,
    ENGLISH,
}
