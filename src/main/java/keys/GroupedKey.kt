/*
 * Any value, null included, may serve as the group.
 */
package keys

/**
 * A request key that belongs to a group: a key of another group than the last one loaded is always
 * fetched again.
 */
interface GroupedKey {
    val group: Any?
}
