// Stand-in for the Intercom SDK (not served here; needs Intercom's servers): hears changes of the
// unread conversation count.
package io.intercom.android.sdk;

public interface UnreadConversationCountListener {
    void onCountUpdate(int unreadCount);
}
