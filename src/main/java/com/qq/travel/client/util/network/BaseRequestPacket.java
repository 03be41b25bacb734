/*
 * Holds the per-request state that ClientEngine, AsyncHttpClient and the reply handler all use:
 * URL, JSON body, callback, dialog settings and a cancel flag.
 */
package com.qq.travel.client.util.network;

import android.content.Context;

import com.qq.travel.client.widget.dialog.LoadingDialog;

public class BaseRequestPacket {
    public String mRequestJson;
    public String mUrl;
    public NetCallback mCallback;
    public boolean mCancelAble;
    public Context mContext;
    public boolean mCancel;
    /** The loading dialog shown for this request, dismissed by its reply. */
    public LoadingDialog mLoadingDialog;
    /**
     * Set to true by the loading dialog's dismiss listener. ClientEngine's handler then drops the
     * reply.
     */
    public synchronized void setCancel(boolean cancel){
        mCancel=cancel; 
    }
    
    public synchronized boolean isCancel(){
        return mCancel; 
    }
}
