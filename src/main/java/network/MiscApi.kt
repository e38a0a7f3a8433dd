package network

/**
 * app.api.FilterApi under the name the car park's view model takes it by.
 */
typealias MiscApi = app.api.FilterApi
