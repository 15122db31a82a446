// Stand-in for the Intercom SDK (not served here; needs Intercom's servers): one in-memory client
// holding the user, attributes, jwt, messenger and launcher state, and the unread count.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Intercom {
    private static Intercom client;

    public enum Visibility {
        VISIBLE,
        GONE
    }

    private boolean loggedIn;
    private String userId;
    private String userJwt;
    private final Map<String, Object> userAttributes = new LinkedHashMap<>();
    private Visibility launcherVisibility = Visibility.VISIBLE;
    private Visibility inAppMessageVisibility = Visibility.VISIBLE;
    private int bottomPadding;
    private IntercomSpace openSpace;
    private IntercomContent openContent;
    private String composerText;
    private int unreadCount;
    private final List<UnreadConversationCountListener> listeners = new ArrayList<>();

    private Intercom() {
    }

    public static void initialize(Application application, String apiKey, String appId) {
        // The application, apiKey and appId are not checked, so wrong values still give a working
        // client. Intercom needs them to reach its servers.
        client = new Intercom();
    }

    public static Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Intercom.initialize() has not been called");
        }
        return client;
    }

    public void setLauncherVisibility(Visibility visibility) {
        launcherVisibility = visibility;
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    public void setBottomPadding(int pixels) {
        bottomPadding = pixels;
    }

    public void updateUser(UserAttributes attributes, IntercomStatusCallback callback) {
        if (!loggedIn) {
            callback.onFailure(new IntercomError());
            return;
        }
        userAttributes.putAll(attributes.getAttributes());
        // The callback runs at once on the caller's thread; Intercom calls it after its servers
        // reply.
        callback.onSuccess();
    }

    public void present() {
        present(IntercomSpace.Home);
    }

    public void present(IntercomSpace space) {
        hideIntercom();
        openSpace = space;
        if (space == IntercomSpace.Messages && unreadCount != 0) {
            unreadCount = 0;
            notifyListeners();
        }
    }

    public void presentContent(IntercomContent content) {
        hideIntercom();
        openContent = content;
    }

    public void displayMessageComposer(String initialMessage) {
        hideIntercom();
        composerText = initialMessage != null ? initialMessage : "";
    }

    public void hideIntercom() {
        openSpace = null;
        openContent = null;
        composerText = null;
    }

    public int getUnreadConversationCount() {
        return unreadCount;
    }

    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        listeners.add(listener);
    }

    public void removeUnreadConversationCountListener(UnreadConversationCountListener listener) {
        listeners.remove(listener);
    }

    public void loginIdentifiedUser(Registration registration, IntercomStatusCallback callback) {
        String id = registration.getUserId();
        // Only the user id counts here. Intercom also accepts a registration that carries only an
        // email, which fails in this stub.
        if (id == null || id.isEmpty()) {
            callback.onFailure(new IntercomError());
            return;
        }
        login(id, callback);
    }

    public void loginUnidentifiedUser(IntercomStatusCallback callback) {
        login(null, callback);
    }

    /** Another user (or the anonymous one) starts with no attributes; logout has cleared them already. */
    private void login(String id, IntercomStatusCallback callback) {
        if (!Objects.equals(userId, id)) {
            userAttributes.clear();
        }
        loggedIn = true;
        userId = id;
        callback.onSuccess();
    }

    public void logout() {
        loggedIn = false;
        userId = null;
        userJwt = null;
        userAttributes.clear();
    }

    public boolean isUserLoggedIn() {
        return loggedIn;
    }

    public void setUserJwt(String jwt) {
        userJwt = jwt;
    }

    /** Test-only: an agent replies in a conversation, so one more conversation is unread. */
    public void deliverAgentReplyForTests() {
        unreadCount++;
        notifyListeners();
    }

    public Visibility getLauncherVisibility() {
        return launcherVisibility;
    }

    public Visibility getInAppMessageVisibility() {
        return inAppMessageVisibility;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public IntercomSpace getOpenSpace() {
        return openSpace;
    }

    public IntercomContent getOpenContent() {
        return openContent;
    }

    public String getComposerText() {
        return composerText;
    }

    public String getUserJwt() {
        return userJwt;
    }

    public Map<String, Object> getUserAttributes() {
        return userAttributes;
    }

    private void notifyListeners() {
        for (UnreadConversationCountListener listener : listeners) {
            listener.onCountUpdate(unreadCount);
        }
    }
}
