/*
 * Location callback: one method delivers the result, the other an error code and message.
 */
package com.qq.travel.statistic.location;

public interface LocationListener {
    void onSuccess(LocationInfo locationInfo);
    void onError(int locateType, String locateError);
}
