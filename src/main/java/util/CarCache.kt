package util

/**
 * utils.CarCache under the package name the damage list imports it by.
 */
typealias CarCache = utils.CarCache
