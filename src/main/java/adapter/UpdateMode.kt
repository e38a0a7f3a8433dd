package adapter

/**
 * How MultiLayoutAdapter shows a new list: DIFF animates the changes, DIRECT replaces the list.
 */
enum class UpdateMode {
    DIFF,
    DIRECT,
}
