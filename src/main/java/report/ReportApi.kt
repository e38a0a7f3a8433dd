package report

/**
 * app.remote.EngineerApi under the name the detail repositories take it by.
 */
typealias ReportApi = app.remote.EngineerApi
