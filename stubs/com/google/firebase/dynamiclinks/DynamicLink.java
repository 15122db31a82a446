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

    /** What the five parameter classes share: the long-link parameters they were built with. */
    abstract static class Parameters {
        final Map<String, String> params;

        Parameters(Map<String, String> params) {
            this.params = params;
        }
    }

    /** A parameter builder: each setter puts one long-link parameter. */
    abstract static class ParametersBuilder<B extends ParametersBuilder<B>> {
        final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        B put(String key, String value) {
            params.put(key, value);
            return (B) this;
        }

        B put(String key, Uri value) {
            return put(key, value == null ? null : value.toString());
        }
    }

    public static final class AndroidParameters extends Parameters {
        private AndroidParameters(Map<String, String> params) {
            super(params);
        }

        public static final class Builder extends ParametersBuilder<Builder> {
            /**
             * The package name must be given here; Firebase also has a no-argument Builder that
             * takes the app's own package name.
             */
            public Builder(String packageName) {
                put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                return put("amv", Integer.toString(minimumVersion));
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                return put("afl", fallbackUrl);
            }

            public AndroidParameters build() {
                return new AndroidParameters(new HashMap<>(params));
            }
        }
    }

    public static final class IosParameters extends Parameters {
        private IosParameters(Map<String, String> params) {
            super(params);
        }

        public static final class Builder extends ParametersBuilder<Builder> {
            public Builder(String bundleId) {
                put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                return put("isi", appStoreId);
            }

            public Builder setMinimumVersion(String minimumVersion) {
                return put("imv", minimumVersion);
            }

            public Builder setCustomScheme(String customScheme) {
                return put("ius", customScheme);
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                return put("ifl", fallbackUrl);
            }

            public Builder setIpadBundleId(String ipadBundleId) {
                return put("ipbi", ipadBundleId);
            }

            public Builder setIpadFallbackUrl(Uri ipadFallbackUrl) {
                return put("ipfl", ipadFallbackUrl);
            }

            public IosParameters build() {
                return new IosParameters(new HashMap<>(params));
            }
        }
    }

    public static final class SocialMetaTagParameters extends Parameters {
        private SocialMetaTagParameters(Map<String, String> params) {
            super(params);
        }

        public static final class Builder extends ParametersBuilder<Builder> {
            public Builder setTitle(String title) {
                return put("st", title);
            }

            public Builder setDescription(String description) {
                return put("sd", description);
            }

            public Builder setImageUrl(Uri imageUrl) {
                return put("si", imageUrl);
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(new HashMap<>(params));
            }
        }
    }

    public static final class GoogleAnalyticsParameters extends Parameters {
        private GoogleAnalyticsParameters(Map<String, String> params) {
            super(params);
        }

        public static final class Builder extends ParametersBuilder<Builder> {
            public Builder setCampaign(String campaign) {
                return put("utm_campaign", campaign);
            }

            public Builder setContent(String content) {
                return put("utm_content", content);
            }

            public Builder setMedium(String medium) {
                return put("utm_medium", medium);
            }

            public Builder setSource(String source) {
                return put("utm_source", source);
            }

            public Builder setTerm(String term) {
                return put("utm_term", term);
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(new HashMap<>(params));
            }
        }
    }

    public static final class ItunesConnectAnalyticsParameters extends Parameters {
        private ItunesConnectAnalyticsParameters(Map<String, String> params) {
            super(params);
        }

        public static final class Builder extends ParametersBuilder<Builder> {
            public Builder setAffiliateToken(String affiliateToken) {
                return put("at", affiliateToken);
            }

            public Builder setCampaignToken(String campaignToken) {
                return put("ct", campaignToken);
            }

            public Builder setProviderToken(String providerToken) {
                return put("pt", providerToken);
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
        /** The parameters set, one of each class; setting a class again replaces it. */
        private final Map<Class<?>, Parameters> parameters = new HashMap<>();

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
            return set(AndroidParameters.class, parameters);
        }

        public Builder setIosParameters(IosParameters parameters) {
            return set(IosParameters.class, parameters);
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            return set(SocialMetaTagParameters.class, parameters);
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            return set(GoogleAnalyticsParameters.class, parameters);
        }

        public Builder setItunesConnectAnalyticsParameters(ItunesConnectAnalyticsParameters parameters) {
            return set(ItunesConnectAnalyticsParameters.class, parameters);
        }

        private Builder set(Class<?> type, Parameters value) {
            parameters.put(type, value);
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
            for (Parameters value : parameters.values()) {
                if (value != null) {
                    params.putAll(value.params);
                }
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
            // Unlike Firebase, whose long links are built with no side effect, each build also
            // hands the link to FirebaseDynamicLinks.rememberLongLink.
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
            // No network is used, so the returned task is always already finished; Firebase asks
            // its servers for the short link, finishes later and fails when offline or when the
            // domain is not one set up for the project.
            TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            String prefix;
            Uri target;
            if (longLink != null) {
                String host = longLink.getHost();
                String deepLink = longLink.isHierarchical() ? longLink.getQueryParameter("link") : null;
                // These are the only checks; Firebase has its servers check the long link instead
                // of parsing it here.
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
