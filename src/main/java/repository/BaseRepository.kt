package repository

/**
 * base.BaseRepository, any item type, under the package name bindRepository takes it by.
 */
typealias BaseRepository = base.BaseRepository<*>
