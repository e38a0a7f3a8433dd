package paint

/**
 * What a touch does on a PaintView: nothing, draw, or erase. PaintView tells DRAW by its ordinal
 * (1), so the order stays.
 */
enum class PaintMode {
    NONE,
    DRAW,
    ERASE,
}
