// Stand-in for the Intercom SDK (not served here; needs Intercom's servers): the user attributes that
// updateUser merges into the logged-in user's attributes.
package io.intercom.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserAttributes {
    private final Map<String, Object> attributes;

    private UserAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public static class Builder {
        private final Map<String, Object> attributes = new LinkedHashMap<>();

        /**
         * Copies every entry without checks, unlike the SDK's builder, which drops custom
         * attributes whose values are of unsupported types.
         */
        public Builder withCustomAttributes(Map<String, ?> customAttributes) {
            attributes.putAll(customAttributes);
            return this;
        }

        public Builder withEmail(String email) {
            attributes.put("email", email);
            return this;
        }

        public Builder withUserId(String userId) {
            attributes.put("user_id", userId);
            return this;
        }

        public Builder withPhone(String phone) {
            attributes.put("phone", phone);
            return this;
        }

        public Builder withName(String name) {
            attributes.put("name", name);
            return this;
        }

        public Builder withSignedUpAt(Long signedUpAt) {
            attributes.put("signed_up_at", signedUpAt);
            return this;
        }

        public Builder withUnsubscribedFromEmails(Boolean unsubscribed) {
            attributes.put("unsubscribed_from_emails", unsubscribed);
            return this;
        }

        public Builder withLanguageOverride(String languageOverride) {
            attributes.put("language_override", languageOverride);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(attributes);
        }
    }
}
