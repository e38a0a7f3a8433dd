/*
 * Callback the Hilt component is cast to so that HiltBaseFragment can inject itself.
 */
package app.ui;

public
interface AttachListener {
     void injectHistoryFr();
}
