package app.login;

import com.ixbetra.auth.ui.EnterSmsFr;

/**
 * The fragment's generated component is cast to this type to inject EnterSmsFr.
 */
public interface EnterSmsFrInjector {
    void injectEnterSms(EnterSmsFr fragment);
}
