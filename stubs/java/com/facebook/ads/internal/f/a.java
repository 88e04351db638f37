// Stand-in for the Audience Network SDK's obfuscated com.facebook.ads.internal.f.a (the SDK is not
// served): an item that f.d lists. Nothing in the tree reads its members.
package com.facebook.ads.internal.f;

public class a {
}
