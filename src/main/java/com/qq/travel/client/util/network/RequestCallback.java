/*
 * Callback for an entity, failure text, or error object.
 */
package com.qq.travel.client.util.network;

public interface RequestCallback {
    void onSuccess(Object responseEntity);
    void onFailure(String error);
    void onError(Object object);
}
