// Stand-in for the Branch SDK (not served here; needs Branch's servers): the error type passed to
// Branch callbacks.
package io.branch.referral;

public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
