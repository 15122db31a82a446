// Stand-in for the Intercom SDK (not served here; needs Intercom's servers): the messenger spaces
// that present(IntercomSpace) can open.
package io.intercom.android.sdk;

public enum IntercomSpace {
    Home,
    Messages,
    HelpCenter,
    Tickets
}
