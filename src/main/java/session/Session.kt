package session

/**
 * app.session.Session under the package name the profile screen imports it by.
 */
typealias Session = app.session.Session
