package app.login;

import com.ixbetra.auth.ui.EnterPhoneFr;

/**
 * The fragment's generated component is cast to this type to inject EnterPhoneFr.
 */
public interface EnterPhoneFrInjector {
    void injectEnterPhone(EnterPhoneFr fragment);
}
