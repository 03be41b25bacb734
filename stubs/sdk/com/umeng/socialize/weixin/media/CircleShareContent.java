// Stand-in for the Umeng share SDK: what is shared to WeChat Moments; the real SDK is not
// available.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
