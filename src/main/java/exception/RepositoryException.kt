package exception

/**
 * errors.RepositoryException under the package name HistoryRepository imports it by.
 */
typealias RepositoryException = errors.RepositoryException
