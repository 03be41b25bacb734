/*
 * Outcome of one request: body or error, plus its request.
 */
package com.qq.travel.client.util.network;

public class BaseResponsePacket {
public boolean mAckOk;
public String mError;
public String mResponseJson;
/**
 * Stays 0 unless the server answered with a status other than 200.
 */
public int mErrCode=0;
public BaseRequestPacket mBaseRequestPacket;
}
