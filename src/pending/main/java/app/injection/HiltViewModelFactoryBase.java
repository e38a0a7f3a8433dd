package app.injection;

/**
 * ViewModelComponentImpl extends this to supply its map of view model providers.
 */
public abstract class HiltViewModelFactoryBase implements cc.d.a_2, fc.a_2 {}
