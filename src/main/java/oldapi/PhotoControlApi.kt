package oldapi

/**
 * photo.control.PhotoControlApi (the decisions on photo controls) under the name the history view
 * model imports it by.
 */
typealias PhotoControlApi = photo.control.PhotoControlApi
