/*
 * Callback the Hilt component is cast to so that HiltSearchFragment can inject itself.
 */
package app.ui;

public
interface ManagerAttachListener {
     void injectManagerMainFr();
}
