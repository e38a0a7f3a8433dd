package app.profile;

import com.ixbetra.core.ui.user.ProfileFr;

/**
 * The fragment's generated component is cast to this type to inject ProfileFr.
 */
public interface ProfileFrInjector {
    void injectProfile(ProfileFr fragment);
}
