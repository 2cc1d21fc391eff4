// Stand-in for the Facebook SDK's LoginResult: an empty value handed to a successful sign-in.
package com.facebook.login;

public class LoginResult {
}
