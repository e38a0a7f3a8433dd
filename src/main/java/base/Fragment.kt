package base

/**
 * ui.base.BaseFragment under the name the register-damage screen extends it by.
 */
typealias Fragment = ui.base.BaseFragment
