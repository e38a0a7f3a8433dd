package app.manager;

import com.ixbetra.manager.ManagerActivity;

/**
 * The activity's generated component is cast to this type to inject ManagerActivity.
 */
public interface ManagerActivityInjector {
    void injectManagerActivity(ManagerActivity activity);
}
