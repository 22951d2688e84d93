package app.favorites;

/**
 * Outcomes a section mutation can report; only SUCCESS passes isSuccess.
 */
public enum FavoriteSectionMutationStatus {
    SUCCESS,
    LIMIT_REACHED,
    INVALID_NAME,
    DUPLICATE_NAME,
    NOT_FOUND,
    ERROR
}
