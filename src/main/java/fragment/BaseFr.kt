package fragment

/**
 * ui.base.BaseFragment under the name the profile screen extends it by.
 */
typealias baseFr = ui.base.BaseFragment
