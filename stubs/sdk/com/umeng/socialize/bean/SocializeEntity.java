// Stand-in for the Umeng share SDK: passed to SnsPostListener.onComplete (the app reads nothing
// from it); the real SDK is not available.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
