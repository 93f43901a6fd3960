// Stand-in for Google sign-in (a sign-in service).
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with, and the type of its options. */
public class Api<O> {
}
