/*
 * Exactly one mode applies at a time; NONE is the idle state.
 */
package paint

/**
 * What a touch does on a PaintView: nothing, draw, or erase.
 */
enum class PaintMode {
    NONE,
    DRAW,
    ERASE,
}
