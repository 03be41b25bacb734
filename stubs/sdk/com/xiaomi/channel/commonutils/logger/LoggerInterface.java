// Stand-in for the Xiaomi push SDK: the app-supplied log sink; the real SDK is not available.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
