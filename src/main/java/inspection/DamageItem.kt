package inspection

/**
 * db.DamageItem under the package name the car view model imports it by.
 */
typealias DamageItem = db.DamageItem
