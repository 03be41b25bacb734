/*
 * Single shared entry point for JSON requests. Each call wraps the URL, the serialized request and
 * the callback in a BaseRequestPacket and hands it to one AsyncHttpClient, whose replies return
 * through the handler field. The blocking variants also show a LoadingDialog, and dismissing that
 * dialog marks its packet cancelled so the handler drops the reply. For a reply that is not
 * cancelled, the handler first dismisses the packet's dialog, then calls ackOk or error on the
 * callback.
 */
package com.qq.travel.client.util.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qq.travel.base.entity.QQHttpRequest;
import com.qq.travel.client.widget.dialog.LoadingDialog;

public class ClientEngine {

	private static ClientEngine mClientEngine = null;

	private ClientEngine() {

	}

	/**
	 * Created lazily without locking, so the first call should come from a single thread, normally
	 * the main thread.
	 */
	public static ClientEngine getInstance() {
		if (mClientEngine == null) {
			mClientEngine = new ClientEngine();
		}
		return mClientEngine;
	}

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the engine, and
     * callbacks run on that thread. Creating the engine on a thread without a Looper throws.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final BaseResponsePacket baseResponsePacket = (BaseResponsePacket) msg.obj;
            // The cancel flag is read before this reply dismisses the dialog. The onDismiss that
            // this dismissal triggers therefore does not suppress the current callback; only an
            // earlier dismissal, such as the user backing out of a cancelable dialog, does.
            if (baseResponsePacket != null&&!baseResponsePacket.mBaseRequestPacket.isCancel()) {
                dismissLoadingDialog(baseResponsePacket.mBaseRequestPacket.mContext,
                        baseResponsePacket.mBaseRequestPacket.mLoadingDialog);
                // A success with a null body calls neither ackOk nor error.
                if (baseResponsePacket.mAckOk) {
                    if (baseResponsePacket.mResponseJson!=null&&baseResponsePacket.mBaseRequestPacket!= null&&
                    		baseResponsePacket.mBaseRequestPacket.mCallback != null) {
                        baseResponsePacket.mBaseRequestPacket.mCallback
                                .ackOk(baseResponsePacket.mResponseJson);
                    }
                } else if (baseResponsePacket.mBaseRequestPacket.mCallback != null) {
                    baseResponsePacket.mBaseRequestPacket.mCallback
                            .error(baseResponsePacket.mError);
                }
            }
        }
    };

	/**
	 * Field initialisers run in declaration order, so handler already exists when it is passed
	 * here.
	 */
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient(handler);

	/**
	 * Shows no dialog and leaves the cancel flag false, so the reply is always delivered if it
	 * arrives.
	 */
	public void requestData(String url, QQHttpRequest<?> request,
                            NetCallback callback) {
		BaseRequestPacket baseRequestPacket = new BaseRequestPacket();
		baseRequestPacket.mUrl = url;
		baseRequestPacket.mRequestJson = request.toJson();
		baseRequestPacket.mCallback = callback;
		baseRequestPacket.mCancelAble = false;
		mAsyncHttpClient.getData(baseRequestPacket);
	}

	/**
	 * The dialog is shown only when the request was queued and a context exists. When cancelAble
	 * is true the user can dismiss the dialog, which cancels the reply.
	 */
	public void requestDataBlock(String url, QQHttpRequest<?> request,
			NetCallback callback, Context context, boolean cancelAble) {
		BaseRequestPacket baseRequestPacket = new BaseRequestPacket();
		baseRequestPacket.mUrl = url;
		baseRequestPacket.mRequestJson = request.toJson();
		baseRequestPacket.mCallback = callback;
		baseRequestPacket.mCancelAble = cancelAble;
		baseRequestPacket.mContext = context;
		baseRequestPacket.mCancel = false;
		boolean res = mAsyncHttpClient.getData(baseRequestPacket);
		if (res) {
			if(context!=null){
	    		showLoadingDialog(cancelAble,baseRequestPacket);
	    	}
		}
	}
	/**
	 * Same as above, but contentStr becomes the dialog's text. The null-context check happens
	 * inside showLoadingDialogWithTitle.
	 */
	public void requestDataBlock(String url, QQHttpRequest<?> request,
			NetCallback callback, Context context, boolean cancelAble,
			String contentStr) {
		BaseRequestPacket baseRequestPacket = new BaseRequestPacket();
		baseRequestPacket.mUrl = url;
		baseRequestPacket.mRequestJson = request.toJson();
		baseRequestPacket.mCallback = callback;
		baseRequestPacket.mCancelAble = cancelAble;
		baseRequestPacket.mContext = context;
		baseRequestPacket.mCancel = false;
		boolean res = mAsyncHttpClient.getData(baseRequestPacket);
		if (res) {
	    		showLoadingDialogWithTitle(cancelAble, baseRequestPacket, contentStr);
		}
	}
	/**
	 * The most recently shown dialog; each packet also keeps its own, which its reply dismisses.
	 */
	private LoadingDialog mLoadingDialog;
    /**
     * Outside touches never dismiss the dialog. Any dismissal, whether by the user or by the reply
     * handler, sets the packet's cancel flag. The shared field is overwritten, while the packet
     * keeps its own reference.
     */
    private void showLoadingDialog(boolean cancelAble,final BaseRequestPacket packet){
    	if (packet.mContext!=null){
    		mLoadingDialog = new LoadingDialog(packet.mContext);
    		packet.mLoadingDialog = mLoadingDialog;
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(cancelAble);
            mLoadingDialog.show();
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    packet.setCancel(true);
                }
            });
    	}else{
    		Log.e("","不显示对话框");
    	}
        
    }
    /**
     * Same flow as showLoadingDialog, with tipStr passed to the dialog as its text.
     */
    private void showLoadingDialogWithTitle(boolean cancelAble,
			final BaseRequestPacket packet, String tipStr) {
    	if (packet.mContext!=null){
    		mLoadingDialog = new LoadingDialog(packet.mContext, tipStr);
    		packet.mLoadingDialog = mLoadingDialog;
    		mLoadingDialog.setCanceledOnTouchOutside(false);
    		mLoadingDialog.setCancelable(cancelAble);
    		mLoadingDialog.show();
    		mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				packet.setCancel(true);
    			}
    		});
    	}else{
    		Log.e("","不显示对话框");
    	}
	}
    /**
     * Returns true when the context is null or the request's showing dialog was dismissed.
     * Exceptions from dismiss are ignored.
     */
    private boolean dismissLoadingDialog(Context context, LoadingDialog loadingDialog){
        if(context != null){
        if(loadingDialog != null && loadingDialog.isShowing()){
            try {
                loadingDialog.dismiss();
            }catch (Exception e){}
            return true;
        } else {
            return false;
        }}else{
        	return true;
        }
    }


}
