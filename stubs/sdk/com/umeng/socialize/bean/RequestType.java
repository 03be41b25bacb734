// Stand-in for the Umeng share SDK: kind of share service; the real SDK is not available.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
