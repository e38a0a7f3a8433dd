package api

/**
 * app.remote.EngineerApi under the names the engineer view models, repositories and upload
 * worker take it by.
 */
typealias EngineerApi = app.remote.EngineerApi

typealias DetailsApi = app.remote.EngineerApi

typealias DamagesApi = app.remote.EngineerApi
