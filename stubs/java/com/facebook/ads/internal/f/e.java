// Stand-in for the Audience Network SDK's obfuscated com.facebook.ads.internal.f.e (the SDK is not
// served): the value f.d is built with and returns. Nothing in the tree reads its members.
package com.facebook.ads.internal.f;

public class e {
}
