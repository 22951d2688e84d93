package keyboard

/**
 * What a field takes: free text, a password, an email address (Latin keys only) or digits (the
 * numeric layout).
 */
enum class KeyboardInputType {
    TEXT,
    PASSWORD,
    EMAIL,
    NUMBER,
}
