// Stand-in for AWS Amplify's Cognito auth plugin (not served here; sign-in needs AWS Cognito):
// it can be added to Amplify but offers no sign-in.
package com.amplifyframework.auth.cognito;

import com.amplifyframework.core.plugin.Plugin;

public class AWSCognitoAuthPlugin implements Plugin {
}
