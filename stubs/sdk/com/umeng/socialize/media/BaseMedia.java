// Stand-in for the Umeng share SDK: common type of what UMSocialService.setShareMedia accepts;
// the real SDK is not available.
package com.umeng.socialize.media;

public abstract class BaseMedia {
}
