package base

/**
 * ui.base.BaseFragment under the package name some screens import it by.
 */
typealias BaseFragment = ui.base.BaseFragment
