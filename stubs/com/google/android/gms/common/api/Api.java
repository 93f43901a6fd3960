// Stand-in for Google sign-in (a sign-in service), with only what the SDK calls.
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with, and the type of its options. */
public class Api<O> {
}
