/*
 * Describes the feedback call: the request names the feedback service in serviceName before
 * digitalSign runs and sends content, member_id and title; the response body has no fields of its
 * own.
 */
package com.qq.travel.base.entity;

/**
 * 意见反馈接口
 */
public class SubmitFeddBackEntity {

    public static class SubmitFeddBackRequest extends QQHttpRequest<SubmitFeddBackRequestBody> {
        public SubmitFeddBackRequest(SubmitFeddBackRequestBody body) {
            serviceName = QQServerConfig.SERVICE_SUBMITFEEDBACK;
            this.body = body;
            digitalSign();
        }
    }

    public static class SubmitFeddBackResponse extends QQHttpResponse<ToStringEntity> {
    }

    public static class SubmitFeddBackRequestBody {
        public String content;// 反馈内容
        public String member_id;// 用户id
        public String title;// 主题
    }
}
