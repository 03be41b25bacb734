/*
 * Defines the insurance list call: a request carrying a line id, and a reply whose list of
 * Insurance entries the two insurance activities read from intent extras.
 */
package com.qq.travel.client.order.insurence;

import com.qq.travel.base.entity.QQHttpRequest;
import com.qq.travel.base.entity.QQHttpResponse;
import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.base.entity.ToStringEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * InsuranceListEntity
 */
public class InsuranceListEntity {
    public static class InsuranceRequestBody {//保险列表的请求参数实体（线路编号）
        public String lineid;
    }

    /**
     * Implements Serializable so the reply can be passed between activities with putExtra and read
     * back with getSerializableExtra.
     */
    public static class InsuranceResponseBody extends ToStringEntity implements Serializable {//响应后返回的保险实体
        public ArrayList<Insurance> insurances;//通过数组列表来管理用户可挑选的保险集合
    }

    public static class Insurance extends ToStringEntity {//保险的详细参数实体
        public String id;//保险服务id
        public String name;    //保险标题
        public int price;    //保险价格
        /**
         * price is the int sent back as the chosen price, while priceUpdate is only the text shown
         * in the row.
         */
        public String priceUpdate;    //用于显示的价格文本
        public String detail;    //保险详情
    }

    public static class InsuranceResponse extends QQHttpResponse<InsuranceResponseBody> {}//保险列表的响应实体

    public static class InsuranceRequest extends QQHttpRequest<InsuranceRequestBody> {//保险列表的请求实体
        public InsuranceRequest(InsuranceRequestBody body) {
            // The service name is fixed here, before the body is set and digitalSign() runs.
            this.serviceName = QQServerConfig.SERVICE_GETINSURANCELIST;//服务名
            this.body = body;//请求实体，类型是InsuranceRequestBody，此参数为传入的待赋值参数
            digitalSign();
        }
    }
}
