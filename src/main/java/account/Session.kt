package account

/**
 * app.session.Session under the package name the login screen imports it by.
 */
typealias Session = app.session.Session
