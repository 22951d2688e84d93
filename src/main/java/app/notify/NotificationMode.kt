package app.notify

/**
 * Which titles the new-episode notifications cover: every favourite, only the titles subscribed by
 * hand, or none. NotificationStore saves the constant's name under `notification_mode`; callers
 * switch on the ordinal in this order.
 */
enum class NotificationMode {
    FAVORITES,
    MANUAL,
    OFF,
}
