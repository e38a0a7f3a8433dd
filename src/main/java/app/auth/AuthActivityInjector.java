package app.auth;

import com.ixbetra.auth.AuthActivity;

/**
 * The activity's generated component is cast to this type to inject AuthActivity (and the splash,
 * which is one).
 */
public interface AuthActivityInjector {
    void injectAuthActivity(AuthActivity activity);
}
