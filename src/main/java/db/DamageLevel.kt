/*
 * Keep this order: the bar maps its positions to these ordinals.
 */
package db

/**
 * How bad a registered damage is. The damage-level bar picks LIGHT to SEVERE by ordinal; NONE is
 * never picked from it.
 */
enum class DamageLevel {
    NONE,
    LIGHT,
    MEDIUM,
    SEVERE,
}
