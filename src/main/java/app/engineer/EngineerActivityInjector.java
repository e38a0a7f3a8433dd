package app.engineer;

import com.ixbetra.engineer.EngineerActivity;

/**
 * The activity's generated component is cast to this type to inject EngineerActivity.
 */
public interface EngineerActivityInjector {
    void injectEngineerActivity(EngineerActivity activity);
}
