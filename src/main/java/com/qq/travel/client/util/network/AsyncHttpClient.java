/*
 * Sends each request packet as a UTF-8 JSON POST on a fixed pool of worker threads and reports the
 * outcome through the Handler given at construction. getData queues one task per packet. The task
 * builds a BaseResponsePacket that points back to its request and fills in either the body or an
 * error. It always posts that packet from its finally block, so every queued request yields
 * exactly one message. Gzip-encoded bodies go through decompress, and all other bodies go through
 * inputStream2String.
 */
package com.qq.travel.client.util.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class AsyncHttpClient {
    /**
     * In milliseconds, used for both the connect and the read timeout. A stalled server can hold a
     * worker for up to 30 seconds in each phase.
     */
    private int mTimeOut=30000;
    /**
     * Ten workers. Requests beyond ten wait in the pool's queue.
     */
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(10);
    private Handler mHandler;

    public AsyncHttpClient(Handler handler) {
        super();
        mHandler = handler;
    }
    
    /**
     * Returns true only when the task was queued. It returns false for a null packet or a
     * shut-down pool, and in those cases no message is ever sent to the handler.
     */
    public boolean getData(final BaseRequestPacket baseRequestPacket) {
        boolean isOk = false;
        if (!mThreadPool.isShutdown()) {
            if (baseRequestPacket != null) {
                mThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        BaseResponsePacket baseResponsePacket = new BaseResponsePacket();
                        // The obtained message carries the response in obj, so the receiving
                        // handler must cast it to BaseResponsePacket.
                        Message msg = Message.obtain();
                        baseResponsePacket.mBaseRequestPacket = baseRequestPacket;
                        try {
                            URL getUrl = new URL(baseRequestPacket.mUrl);

                            Log.v("请求的URL", baseRequestPacket.mUrl);
                            conn = (HttpURLConnection) getUrl.openConnection();
                            conn.setConnectTimeout(mTimeOut);
                            conn.setReadTimeout(mTimeOut);
                            // Output must be enabled before the request body can be written.
                            conn.setDoOutput(true);
                            conn.setDoInput(true);
                            conn.setRequestMethod("POST");
                            // 禁止Java 语言控制自己的缓存
                            conn.setUseCaches(false);
                            // 是否重定向
                            conn.setInstanceFollowRedirects(true);
                            // 设置对方服务器请求的包头类型
                            conn.setRequestProperty("Content-Type",
                                    "application/json;charset=utf-8");
                            // 将请求的json数据转成byte[]的形式
                            byte[] bdata = baseRequestPacket.mRequestJson
                                    .toString().getBytes(
                                            "utf-8");
                            // 对方服务器指明上传数据的大小
                            conn.setRequestProperty("Content-Length",
                                    String.valueOf(bdata.length));
                            // All headers have to be set before connect. Content-Length is the
                            // UTF-8 byte count, not the character count: two Chinese characters,
                            // for example, are six bytes.
                            conn.connect();
                            // 把数据写入connection输出流
                            DataOutputStream out = new DataOutputStream(
                                    conn.getOutputStream());
                            out.write(bdata);
                            out.flush();
                            // Closing the stream completes the body before getResponseCode reads
                            // the reply.
                            out.close();
                            // 获取回应的http代码
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                String str = null;
                                try {
                                    String contentEncoding=conn.getContentEncoding();
                                    // The header is trimmed and compared case-insensitively, so a
                                    // value such as "GZIP " also selects the decompress path.
                                    if(contentEncoding!=null&&contentEncoding.trim().length()>0&&contentEncoding.trim().equalsIgnoreCase("gzip")){
                                        InputStream is = conn.getInputStream();
                                        byte[] data = null;
                                        data = decompress(is);// 这里得到的是解压后的数据
                                        // The decompressed bytes are decoded with the platform
                                        // default charset.
                                        str = new String(data);
                                    }else{
                                        str = inputStream2String(conn
                                                .getInputStream());
                                    }
                                    Log.v("链接成功","Y");
                                    baseResponsePacket.mAckOk = true;
                                    baseResponsePacket.mResponseJson = str;
                                } catch (Exception e) {
                                    // A read or decompress failure after a 200 reply leaves
                                    // mErrCode at 0 and puts the exception text in mError.
                                    baseResponsePacket.mAckOk = false;
                                    baseResponsePacket.mError = e.toString();
                                    Log.v("链接失败",e.toString());
                                }
                            } else {
                                baseResponsePacket.mAckOk = false;
                                baseResponsePacket.mError = "连接服务器失败";
                                // Any status other than 200, even another 2xx such as 204, counts
                                // as a failure. The status is kept in mErrCode, and mError gets a
                                // fixed message.
                                baseResponsePacket.mErrCode = conn
                                        .getResponseCode();
                                Log.v("返回失败","连接服务器失败"+conn
                                        .getResponseCode());
                            }
                        } catch (Exception e) {
                            // Covers a malformed URL and failures while connecting or writing.
                            // mErrCode stays 0.
                            baseResponsePacket.mAckOk = false;
                            baseResponsePacket.mError = e.toString();
                            Log.v("连接异常",e.toString());
                        } finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                            // Runs in finally, so the message is sent on success, HTTP error or
                            // exception alike. Receivers must check mAckOk before using the body.
                            msg.obj = baseResponsePacket;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
                isOk = true;
            }
        }
        return isOk;
    }

    // 添加解压缩代码
    private byte[] decompress(InputStream is) throws Exception {
        // Reads the gunzipped body in chunks of up to 1024 bytes until end of stream, then closes
        // both the gzip stream and the source. A body that is not valid gzip throws, and the
        // caller's inner catch turns that into an error response.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream gunzip = null;
        gunzip = new GZIPInputStream(is);
        byte[] buffer = new byte[1024];
        int offset = -1;
        while ((offset = gunzip.read(buffer, 0, 1024)) != -1) {
            out.write(buffer, 0, offset);
        }
        gunzip.close();
        byte[] bb = out.toByteArray();
        out.flush();
        out.close();
        is.close();
        return bb;
    }

    /**
     * Joins the lines with no separator, so "a\nb" becomes "ab". The text is decoded with the
     * platform default charset.
     */
    private String inputStream2String(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        while ((line = in.readLine()) != null) {
            buffer.append(line);
        }
        return buffer.toString();
    }
}
