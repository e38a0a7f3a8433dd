package entity

/**
 * db.SectionEntity under the package name the side repository imports it by.
 */
typealias SectionEntity = db.SectionEntity
