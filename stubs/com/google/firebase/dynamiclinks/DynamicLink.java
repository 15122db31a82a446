// Stand-in for Firebase Dynamic Links (not served here; needs Google's servers):
// builds the long link locally; short links come from a table kept by FirebaseDynamicLinks.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public final class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    /** The long dynamic link. */
    public Uri getUri() {
        return uri;
    }

    private static String text(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    public static final class AndroidParameters {
        private final Map<String, String> params;

        private AndroidParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new HashMap<>();

            public Builder(String packageName) {
                params.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                params.put("amv", Integer.toString(minimumVersion));
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                params.put("afl", text(fallbackUrl));
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(new HashMap<>(params));
            }
        }
    }

    public static final class IosParameters {
        private final Map<String, String> params;

        private IosParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new HashMap<>();

            public Builder(String bundleId) {
                params.put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                params.put("isi", appStoreId);
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                params.put("imv", minimumVersion);
                return this;
            }

            public Builder setCustomScheme(String customScheme) {
                params.put("ius", customScheme);
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                params.put("ifl", text(fallbackUrl));
                return this;
            }

            public Builder setIpadBundleId(String ipadBundleId) {
                params.put("ipbi", ipadBundleId);
                return this;
            }

            public Builder setIpadFallbackUrl(Uri ipadFallbackUrl) {
                params.put("ipfl", text(ipadFallbackUrl));
                return this;
            }

            public IosParameters build() {
                return new IosParameters(new HashMap<>(params));
            }
        }
    }

    public static final class SocialMetaTagParameters {
        private final Map<String, String> params;

        private SocialMetaTagParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new HashMap<>();

            public Builder() {
            }

            public Builder setTitle(String title) {
                params.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                params.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                params.put("si", text(imageUrl));
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(new HashMap<>(params));
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        private final Map<String, String> params;

        private GoogleAnalyticsParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new HashMap<>();

            public Builder() {
            }

            public Builder setCampaign(String campaign) {
                params.put("utm_campaign", campaign);
                return this;
            }

            public Builder setContent(String content) {
                params.put("utm_content", content);
                return this;
            }

            public Builder setMedium(String medium) {
                params.put("utm_medium", medium);
                return this;
            }

            public Builder setSource(String source) {
                params.put("utm_source", source);
                return this;
            }

            public Builder setTerm(String term) {
                params.put("utm_term", term);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(new HashMap<>(params));
            }
        }
    }

    public static final class ItunesConnectAnalyticsParameters {
        private final Map<String, String> params;

        private ItunesConnectAnalyticsParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new HashMap<>();

            public Builder() {
            }

            public Builder setAffiliateToken(String affiliateToken) {
                params.put("at", affiliateToken);
                return this;
            }

            public Builder setCampaignToken(String campaignToken) {
                params.put("ct", campaignToken);
                return this;
            }

            public Builder setProviderToken(String providerToken) {
                params.put("pt", providerToken);
                return this;
            }

            public ItunesConnectAnalyticsParameters build() {
                return new ItunesConnectAnalyticsParameters(new HashMap<>(params));
            }
        }
    }

    /** Made by FirebaseDynamicLinks.createDynamicLink(). */
    public static final class Builder {
        /** Long-link parameters, in the order they appear after "link". */
        private static final String[] PARAM_ORDER = {
                "apn", "amv", "afl",
                "ibi", "isi", "imv", "ius", "ifl", "ipbi", "ipfl",
                "st", "sd", "si",
                "utm_campaign", "utm_content", "utm_medium", "utm_source", "utm_term",
                "at", "ct", "pt",
        };

        private Uri link;
        private String domainUriPrefix;
        private Uri longLink;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;
        private SocialMetaTagParameters socialMetaTagParameters;
        private GoogleAnalyticsParameters googleAnalyticsParameters;
        private ItunesConnectAnalyticsParameters itunesConnectAnalyticsParameters;

        Builder() {
        }

        /** The deep link the dynamic link opens. */
        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /** For example "https://example.page.link"; a trailing '/' is dropped. */
        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            androidParameters = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            iosParameters = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            socialMetaTagParameters = parameters;
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            googleAnalyticsParameters = parameters;
            return this;
        }

        public Builder setItunesConnectAnalyticsParameters(ItunesConnectAnalyticsParameters parameters) {
            itunesConnectAnalyticsParameters = parameters;
            return this;
        }

        /** A complete long link for buildShortDynamicLink; it wins over the other settings. */
        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * prefix + "/?link=" + encoded deep link, then each set, non-empty parameter. Throws
         * IllegalStateException without a domain prefix or a deep link.
         */
        public DynamicLink buildDynamicLink() {
            String prefix = prefix();
            if (prefix.isEmpty()) {
                throw new IllegalStateException("A domain URI prefix is required");
            }
            if (link == null || link.toString().isEmpty()) {
                throw new IllegalStateException("A deep link is required");
            }
            Map<String, String> params = new HashMap<>();
            if (androidParameters != null) {
                params.putAll(androidParameters.params);
            }
            if (iosParameters != null) {
                params.putAll(iosParameters.params);
            }
            if (socialMetaTagParameters != null) {
                params.putAll(socialMetaTagParameters.params);
            }
            if (googleAnalyticsParameters != null) {
                params.putAll(googleAnalyticsParameters.params);
            }
            if (itunesConnectAnalyticsParameters != null) {
                params.putAll(itunesConnectAnalyticsParameters.params);
            }
            Uri.Builder builder = Uri.parse(prefix + "/").buildUpon()
                    .appendQueryParameter("link", link.toString());
            for (String key : PARAM_ORDER) {
                String value = params.get(key);
                if (value != null && !value.isEmpty()) {
                    builder.appendQueryParameter(key, value);
                }
            }
            Uri uri = builder.build();
            FirebaseDynamicLinks.rememberLongLink(uri);
            return new DynamicLink(uri);
        }

        /** Same as buildShortDynamicLink(ShortDynamicLink.Suffix.UNGUESSABLE). */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return buildShortDynamicLink(ShortDynamicLink.Suffix.UNGUESSABLE);
        }

        /**
         * Succeeds with prefix + "/" + a random code of letters and digits (4 for SHORT, otherwise
         * 17), kept in FirebaseDynamicLinks' table. Made from setLongLink's link when given, else
         * from buildDynamicLink(). Fails with IllegalArgumentException for a long link without a
         * host or a "link" parameter, and with IllegalStateException without a domain prefix or a
         * deep link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            String prefix;
            Uri target;
            if (longLink != null) {
                String host = longLink.getHost();
                String deepLink = longLink.isHierarchical() ? longLink.getQueryParameter("link") : null;
                if (host == null || host.isEmpty() || deepLink == null || deepLink.isEmpty()) {
                    source.setException(new IllegalArgumentException(
                            "Not a long dynamic link (needs a host and a link parameter): " + longLink));
                    return source.getTask();
                }
                String path = longLink.getEncodedPath();
                prefix = trimSlashes(longLink.getScheme() + "://" + longLink.getEncodedAuthority()
                        + (path == null ? "" : path));
                target = longLink;
            } else {
                try {
                    target = buildDynamicLink().getUri();
                } catch (IllegalStateException e) {
                    source.setException(e);
                    return source.getTask();
                }
                prefix = prefix();
            }
            int codeLength = suffix == ShortDynamicLink.Suffix.SHORT ? 4 : 17;
            Uri shortLink = FirebaseDynamicLinks.shorten(prefix, target, codeLength);
            Uri previewLink = Uri.parse(shortLink + "?d=1");
            source.setResult(new ShortDynamicLink(shortLink, previewLink));
            return source.getTask();
        }

        private String prefix() {
            return domainUriPrefix == null ? "" : trimSlashes(domainUriPrefix.trim());
        }

        private static String trimSlashes(String s) {
            int end = s.length();
            while (end > 0 && s.charAt(end - 1) == '/') {
                end--;
            }
            return s.substring(0, end);
        }
    }
}
