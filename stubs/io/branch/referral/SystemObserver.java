// Stand-in for the Branch SDK (not served here; needs Branch's servers): holds the UniqueId type that
// DeviceInfo.getHardwareID() returns.
package io.branch.referral;

public class SystemObserver {
    private SystemObserver() {
    }

    public static class UniqueId {
        private final String id;

        UniqueId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
