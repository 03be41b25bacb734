/*
 * Builds the client's typed server requests, posts them through the shared ClientEngine, and turns
 * each JSON reply into a RequestCallback outcome. Most request methods follow one path: wrap the
 * body in a request object, join POST_URL_TC with a service path constant, and hand the request
 * plus a NetCallback to requestData, or to requestDataBlock when a Context is involved. In ackOk a
 * fresh response object is filled from the JSON; its body goes to onSuccess when isAckOk holds,
 * otherwise a failure text goes to onFailure. Transport errors arrive in the NetCallback's error
 * and reach onFailure or onError, depending on the method. All methods share the single
 * ClientEngine held by the instance that getInstance returns.
 */
package com.qq.travel.client.util.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.qq.travel.base.entity.AddCollectEntity.AddCollectRequest;
import com.qq.travel.base.entity.AddCollectEntity.AddCollectRequestBody;
import com.qq.travel.base.entity.AddCollectEntity.AddCollectResponse;
import com.qq.travel.base.entity.AddFavoriteEntity.AddFavoriteRequest;
import com.qq.travel.base.entity.AddFavoriteEntity.AddFavoriteRequestBody;
import com.qq.travel.base.entity.AddFavoriteEntity.AddFavoriteResponse;
import com.qq.travel.base.entity.AppraiseEntity;
import com.qq.travel.base.entity.BindPhoneEntity.BindPhoneRequest;
import com.qq.travel.base.entity.BindPhoneEntity.BindPhoneRequestBody;
import com.qq.travel.base.entity.BindPhoneEntity.BindPhoneResponse;
import com.qq.travel.base.entity.CancelCollectEntity.CancelCollectRequest;
import com.qq.travel.base.entity.CancelCollectEntity.CancelCollectRequestBody;
import com.qq.travel.base.entity.CancelCollectEntity.CancelCollectResponse;
import com.qq.travel.base.entity.GuessLikeEntity.GuessLikeRequest;
import com.qq.travel.base.entity.GuessLikeEntity.GuessLikeRequestBody;
import com.qq.travel.base.entity.GuessLikeEntity.GuessLikeResponse;
import com.qq.travel.base.entity.HipsterHomeEntity.HipsterHomeDetailRequest;
import com.qq.travel.base.entity.HipsterHomeEntity.HipsterHomeRequestBody;
import com.qq.travel.base.entity.HipsterHomeEntity.HipsterHomeResponse;
import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.base.entity.HomeEntity.HomeRequest;
import com.qq.travel.base.entity.HomeEntity.HomeRequestBody;
import com.qq.travel.base.entity.HomeEntity.HomeResponse;
import com.qq.travel.base.entity.IWantEntity.IWantRequest;
import com.qq.travel.base.entity.IWantEntity.IWantRequestBody;
import com.qq.travel.base.entity.IWantEntity.IWantResponse;
import com.qq.travel.base.entity.LineInterlocutionEntity.LineInterlocutionRequest;
import com.qq.travel.base.entity.LineInterlocutionEntity.LineInterlocutionRequestBody;
import com.qq.travel.base.entity.LineInterlocutionEntity.LineInterlocutionResponse;
import com.qq.travel.base.entity.MemberCouponInfoEntity.HongbaoRequest;
import com.qq.travel.base.entity.MemberCouponInfoEntity.HongbaoRequestBody;
import com.qq.travel.base.entity.MemberCouponInfoEntity.HongbaoResponse;
import com.qq.travel.base.entity.OrderListEntity;
import com.qq.travel.base.entity.ProductDetailEntity.AbTravelDetailRequest;
import com.qq.travel.base.entity.ProductDetailEntity.AbTravelDetailRequestBody;
import com.qq.travel.base.entity.ProductDetailEntity.AbTravelResponse;
import com.qq.travel.base.entity.ProductDetailEntity.ProductDetailRequest;
import com.qq.travel.base.entity.ProductDetailEntity.ProductDetailRequestBody;
import com.qq.travel.base.entity.ProductDetailEntity.ProductDetailResponse;
import com.qq.travel.base.entity.QQHttpRequest;
import com.qq.travel.base.entity.QQHttpResponse;
import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.base.entity.ReadLineInterlocutionEntity.ReadLineInterlocutionRequest;
import com.qq.travel.base.entity.ReadLineInterlocutionEntity.ReadLineInterlocutionRequestBody;
import com.qq.travel.base.entity.ReadLineInterlocutionEntity.ReadLineInterlocutionResponse;
import com.qq.travel.base.entity.RecommendAppEntity.RecommendAppRequest;
import com.qq.travel.base.entity.RecommendAppEntity.RecommendAppResponse;
import com.qq.travel.base.entity.RedPackageDetailEntity;
import com.qq.travel.base.entity.RedPackageDetailEntity.HongbaoCanuseRequest;
import com.qq.travel.base.entity.RedPackageDetailEntity.HongbaoCanuseResponse;
import com.qq.travel.base.entity.RedPackageDetailEntity.RedPackageDetailPageRequestBody;
import com.qq.travel.base.entity.RedPackageOrderEntity.HongbaoOrderRequest;
import com.qq.travel.base.entity.RedPackageOrderEntity.HongbaoOrderesponse;
import com.qq.travel.base.entity.RedPackageOrderEntity.RedPackageSearchForOrderRequestBody;
import com.qq.travel.base.entity.RegisterEntity;
import com.qq.travel.base.entity.RegisterEntity.RegisterRequest;
import com.qq.travel.base.entity.RegisterEntity.RegisterRequestBody;
import com.qq.travel.base.entity.RegisterEntity.RegisterResponse;
import com.qq.travel.base.entity.SearchAllCountryEntity.SearchAllCountryRequest;
import com.qq.travel.base.entity.SearchAllCountryEntity.SearchCountryRequestBody;
import com.qq.travel.base.entity.SearchAllCountryEntity.SearchCountryResponse;
import com.qq.travel.base.entity.SearchResultEntity.SearchResultRequest;
import com.qq.travel.base.entity.SearchResultEntity.SearchResultRequestBody;
import com.qq.travel.base.entity.SearchResultEntity.SearchResultResponse;
import com.qq.travel.base.entity.SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderReqBody;
import com.qq.travel.base.entity.SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderResponse;
import com.qq.travel.base.entity.SpsSubmitWriteOrderEntity.SpsSubmitOrderRequest;
import com.qq.travel.base.entity.SubmitFeddBackEntity.SubmitFeddBackRequest;
import com.qq.travel.base.entity.SubmitFeddBackEntity.SubmitFeddBackRequestBody;
import com.qq.travel.base.entity.SubmitFeddBackEntity.SubmitFeddBackResponse;
import com.qq.travel.base.entity.SubmitLineInterlocutionEntity.SubmitLineInterlocutionRequest;
import com.qq.travel.base.entity.SubmitLineInterlocutionEntity.SubmitLineInterlocutionRequestBody;
import com.qq.travel.base.entity.SubmitLineInterlocutionEntity.SubmitLineInterlocutionResponse;
import com.qq.travel.base.entity.VersionEntity;
import com.qq.travel.base.entity.WantEntity.WantRequest;
import com.qq.travel.base.entity.WantEntity.WantRequestBody;
import com.qq.travel.base.entity.WantEntity.WantResponse;
import com.qq.travel.client.order.OrderDetailEntity;
import com.qq.travel.client.order.OrderDetailEntity.OrderDetailReqBody;
import com.qq.travel.client.order.OrderDetailEntity.OrderDetailRequest;
import com.qq.travel.client.order.OrderDetailEntity.OrderDetailResponse;
import com.qq.travel.client.order.OrderDetailEntity.PayUrlRequest;
import com.qq.travel.client.order.OrderDetailEntity.PayUrlResponse;
import com.qq.travel.client.order.OrderLeftTimeEntity;
import com.qq.travel.client.order.insurence.InsuranceListEntity;
import com.qq.travel.client.order.insurence.InsuranceListEntity.InsuranceRequest;
import com.qq.travel.client.order.insurence.InsuranceListEntity.InsuranceRequestBody;
import com.qq.travel.client.order.insurence.InsuranceListEntity.InsuranceResponse;

import java.lang.reflect.Type;

public class QQTravelProxy {

    /**
     * Lazily created by getInstance and then reused, so every caller works through the same proxy
     * and therefore the same ClientEngine reference.
     */
    private static QQTravelProxy mQQTravelBaseProxy = null;
    /**
     * Assigned once in the private constructor; every request method below posts through it and
     * never reassigns it.
     */
    private ClientEngine mClientEngine = null;

    /**
     * Private, so getInstance is the only way to obtain an instance and the engine lookup runs
     * only when that instance is first built.
     */
    private QQTravelProxy() {
        mClientEngine = ClientEngine.getInstance();
    }
    
    public static QQTravelProxy getInstance(){
       // The first call that finds the field null builds the instance; later calls skip the branch
       // and return the stored one.
       if(mQQTravelBaseProxy == null)
           mQQTravelBaseProxy = new QQTravelProxy();
        return mQQTravelBaseProxy;
    }

    /*
     * 取消支付
     */
    public void cancelPay (final OrderDetailEntity.CancelPayRequestBody body,final RequestCallback callback) {
        // The endpoint is the base POST_URL_TC followed by the service path constant; most methods
        // below build their URL the same way.
        String url = QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_CANCEL_PAY;

        // The request object wraps the caller's body; its toJson output is what gets logged and
        // sent.
        final OrderDetailEntity.CancelPayRequest request = new OrderDetailEntity.CancelPayRequest(body);

        // Logs the full URL and the serialized payload before sending, at error level under the
        // same tag used throughout the class.
        Log.e("请求数据:", url + ";" + request.toJson());

        mClientEngine.requestData(url, request, new NetCallback() {

            @Override
            public void ackOk(final String json) {
                Log.e("请求返回:", "取消支付:" + json);
                // The TypeToken captures the concrete response type for toObject; qr is afterwards
                // read for isAckOk, body and header, so it relies on toObject having populated it
                // from json.
                Type type = new TypeToken<OrderDetailEntity.CancelPayResponse>(){}.getType();
                final OrderDetailEntity.CancelPayResponse qr = new OrderDetailEntity.CancelPayResponse();
                qr.toObject(json,type);
                
                // Server-level outcome: an ack hands the parsed body to onSuccess, anything else
                // passes the header's rspDesc text to onFailure.
                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    callback.onFailure(qr.header.rspDesc);
                }
            }

            @Override
            public void error(final String error) {
                  // Transport errors also go to onFailure here, not onError, so for this call the
                  // caller receives server rejections and network errors on the same path.
                  callback.onFailure(error);
            }
        });
    }

    /*
     * 取消订单
     */
     public void cancelOrder (final OrderDetailEntity.CancelOrderRequestBody body,final RequestCallback callback) {
        // Same URL scheme as cancelPay, with the cancel-order service path appended to
        // POST_URL_TC.
        String url = QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_CANCEL_ORDER;

        final OrderDetailEntity.CancelOrderRequest request = new OrderDetailEntity.CancelOrderRequest(body);

        // The URL and the request JSON are logged together so a failed call can be matched to its
        // payload.
        Log.e("请求数据:", url + ";" + request.toJson());

        mClientEngine.requestData(url, request, new NetCallback() {

            @Override
            public void ackOk(final String json) {
                Log.e("请求返回:", "取消订单:" + json);
                // The anonymous TypeToken subclass is what lets the generic response type survive
                // erasure for toObject.
                Type type = new TypeToken<OrderDetailEntity.CancelOrderResponse>() {
                }.getType();
                final OrderDetailEntity.CancelOrderResponse qr = new OrderDetailEntity.CancelOrderResponse();
                qr.toObject(json, type);

                // Outcome routing matches cancelPay: body on ack, header rspDesc on rejection.
                if (qr.isAckOk()) {

                    callback.onSuccess(qr.body);
                } else {

                    callback.onFailure(qr.header.rspDesc);
                }
            }

            @Override
            public void error(final String error) {
                  // Network errors are reported through onFailure, identical to rejections, so
                  // callers cannot tell the two apart by callback.
                  callback.onFailure(error);
            }
        });
    }
    
    /*
     * 点评详情
     */
    public void getAppraiseDetail(AppraiseEntity.AppraiseRequestBody body,final RequestCallback callback) {          
        AppraiseEntity.AppraiseRequest request = new AppraiseEntity.AppraiseRequest(body);
        // Only the payload is logged here; the URL is built afterwards and not included in the log
        // line.
        Log.e("请求数据:",request.toJson());
        String urlString = QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_APPRAISE_DETAIL;

        mClientEngine.requestData(urlString, request, new NetCallback() {
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:", "点评:" + json);
                Type type = new TypeToken<AppraiseEntity.AppraiseResponse>() {}.getType();
                final AppraiseEntity.AppraiseResponse qr = new AppraiseEntity.AppraiseResponse();
                // Populates qr from the reply; the following branch depends on isAckOk reflecting
                // the parsed header.
                qr.toObject(json, type);

                if (qr.isAckOk()) {

                    callback.onSuccess(qr.body);
                } else {

                    callback.onFailure(qr.header.rspDesc);
                }
            }

            @Override
            public void error(String error) {

                // As with the cancel calls, transport errors share onFailure with server
                // rejections.
                callback.onFailure(error);
            }

        });

    }
    
    /*
     * 添加点评
     */
    public void setAppraise(final AppraiseEntity.SetAppraiseRequestBody body,final RequestCallback callback){
        // The URL is kept final only as a local; it is built from POST_URL_TC plus the
        // set-appraise service path.
        final String url = QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_SET_APPRAISE_DETAIL;
        final AppraiseEntity.SetAppraiseRequest request = new AppraiseEntity.SetAppraiseRequest(body);

        Log.e("请求数据:", url + ";" + request.toJson());

        mClientEngine.requestData(url, request, new NetCallback() {

            @Override
            public void ackOk(final String json) {
                Log.e("请求返回:", "点评:" + json);

                Type type = new TypeToken<AppraiseEntity.SetAppraiseResponse>() {
                }.getType();
                final AppraiseEntity.SetAppraiseResponse qr = new AppraiseEntity.SetAppraiseResponse();
                // The parsed SetAppraiseResponse is a new object per reply, so no state carries
                // over between calls.
                qr.toObject(json, type);

                if (qr.isAckOk()) {

                    callback.onSuccess(qr.body);
                } else {

                    // On rejection the caller receives the server's rspDesc string, not the body.
                    callback.onFailure(qr.header.rspDesc);
                }
            }

            @Override
            public void error(final String error) {

                callback.onFailure(error);
            }
        });
    }

    /*
     * 查询会员信息
     */
    public void queryMemberInfo(final RegisterEntity.QueryMemberInfoRequestBody body,final RequestCallback callback){
        // Member lookup posts to POST_URL_TC joined with the member-info service path, through the
        // non-blocking requestData.
        final String url = QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_SEARCH_MEMBER_INFO;
        final RegisterEntity.QueryMemberInfoRequest request = new RegisterEntity.QueryMemberInfoRequest(body);

        Log.e("请求数据:", url + ";" + request.toJson());

        mClientEngine.requestData(url, request, new NetCallback() {

            @Override
            public void ackOk(final String json) {
                Log.e("请求返回:", "点评:" + json);

                Type type = new TypeToken<RegisterEntity.QueryMemberInfoResponse>() {
                }.getType();
                final RegisterEntity.QueryMemberInfoResponse qr = new RegisterEntity.QueryMemberInfoResponse();
                // The typed response supplies body on success and header.rspDesc on rejection.
                qr.toObject(json, type);

                if (qr.isAckOk()) {

                    callback.onSuccess(qr.body);
                } else {

                    callback.onFailure(qr.header.rspDesc);
                }
            }

            @Override
            public void error(final String error) {

                // Transport failures come back as onFailure with the engine's error text.
                callback.onFailure(error);
            }
        });
    }
    

    /**
     * 获取首页数据
     * 
     * @param body
     * @param callback
     */
    public boolean requestHome(final HomeRequestBody body,final RequestCallback callback) {
        
        // The home request wraps the body; the payload is logged without the URL.
        HomeRequest request = new HomeRequest(body);
        Log.e("请求数据:",request.toJson());
        // The endpoint here joins three parts: the base, SERVICE_MAIN_MODEL and
        // SERVICE_ACTIVITY_METHOD.
        mClientEngine.requestData(QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_MAIN_MODEL
                + QQServerConfig.SERVICE_ACTIVITY_METHOD, request, new NetCallback() {

            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:",json);
                Type type = new TypeToken<HomeResponse>() {
                }.getType();
                HomeResponse qr = new HomeEntity.HomeResponse();
                // Fills qr from the JSON; HomeResponse and HomeEntity.HomeResponse name the same
                // nested type.
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                    Log.v("isActOk","yeah");
                } else {
                    // Failure text comes from getFailDesc() rather than header.rspDesc, unlike the
                    // cancel and appraise calls above.
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk","fail");
                }
            }

            @Override
            public void error(String error) {
                // Network errors go to onError, keeping them apart from server rejections sent to
                // onFailure.
                callback.onError(error);
            }

        });

        // The return value is fixed at true and says nothing about the outcome, which only arrives
        // through the callback.
        return true;
    }
    
    /**
     * 获取特卖详情: the older form, by the line's id and sourceID. A sale line is a group tour, so
     * it asks the group detail, whose reply then carries the sale as "line".
     */
    public boolean requestProductDetail(final ProductDetailRequestBody body,
            final RequestCallback callback,Context context){
        // Passing true selects SERVICE_PRODUCT_TEAM_DETAIL in the four-argument form below.
        return requestProductDetail(true, body, callback, context);
    }

    /**
     * 获取商品详情
     * @param isTravelGroup
     * @param body
     * @param callback
     * @param context
     */
    public boolean requestProductDetail(final boolean isTravelGroup,final ProductDetailRequestBody body,
            final RequestCallback callback,Context context){       
        
        ProductDetailRequest request = new ProductDetailRequest(body);
        
        String urlString = null;
        Log.e("请求数据:",request.toJson());
        // The flag picks only the endpoint; body, payload and parsing are the same either way, so
        // false posts the same ProductDetailRequest to SERVICE_PRODUCT_FREE_DETAIL.
        if(isTravelGroup){
            urlString = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_PRODUCT_TEAM_DETAIL;
        }else{
            urlString = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_PRODUCT_FREE_DETAIL;
        }
        Log.e("详情请求的URL",urlString);
        // Uses the blocking form with the caller's Context and the flag true, the same form as
        // registration, phone binding and the version check.
        mClientEngine.requestDataBlock(urlString, request, new NetCallback() {   
            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:",json);
                Type type = new TypeToken<ProductDetailResponse>() {
                }.getType();
                ProductDetailResponse qr = new ProductDetailResponse();
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    // Rejections pass getFailDesc() to onFailure, while transport errors below go
                    // to onError.
                    callback.onFailure(qr.getFailDesc());
                }
            }

            @Override
            public void error(String error) {
                callback.onError(error);
            }

        },context,true);
        
        // Always true, so callers must not read it as success.
        return true;
    }
    
   
    
    /**
     * 注册
     * @param body
     * @param callback
     * @param context
     */
    public boolean requestRegisterBlock(final RegisterRequestBody body,final RequestCallback callback,Context context){
        
        // Registration wraps the caller's body into a RegisterRequest.
        RegisterRequest request = new RegisterRequest(body);
        String urlString = null;
        
        Log.e("请求数据:",request.toJson());
        // Three-part URL: base, register model path and register method path.
        urlString = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_REGISTERMEMBER_MODEL+QQServerConfig.SERVICE_REGISTERMEMBER_METHOD;
        // Blocking form with the caller's Context and the flag true.
        mClientEngine.requestDataBlock(urlString, request, new NetCallback() {   
            @Override
            public void ackOk(String json) {

                Log.e("请求返回:", json);
                Type type = new TypeToken<RegisterResponse>() {
                }.getType();
                RegisterResponse qr = new RegisterResponse();
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    // Server rejections of the registration give getFailDesc() to onFailure.
                    callback.onFailure(qr.getFailDesc());
                }
            }

            @Override
            public void error(String error) {
                // Transport errors go to onError, separate from rejections.
                callback.onError(error);
            }
            
        },context,true);
        
        
        
        return true;
    }

    
    /**
     * 绑定手机
     * 
     * @param body
     * @param callback
     * @param context
     */
    public boolean requestBindPhone(final BindPhoneRequestBody body, final RequestCallback callback, Context context) {

        // The request is final only as a local; it wraps the caller's bind-phone body.
        final BindPhoneRequest bindPhoneRequest = new BindPhoneRequest(body);
        
        // Phone binding uses a single path constant after the base URL.
        final String callUrlString = QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_RELATIONPHONE;
        Log.e("请求数据:", bindPhoneRequest.toJson());
        // Blocking form with the caller's Context and the flag true.
        mClientEngine.requestDataBlock(callUrlString, bindPhoneRequest, new NetCallback() {
            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:",json);
                Type type = new TypeToken<BindPhoneResponse>() {}.getType();
                BindPhoneResponse qr = new BindPhoneResponse();
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    
                    callback.onSuccess(qr.body);
                    
                } else {
                    // Rejection text comes from getFailDesc().
                    callback.onFailure(qr.getFailDesc());
                }
    
            }
    
            @Override
            public void error(String error) {
               
                // Transport errors go to onError.
                callback.onError(error);
            }
    
        },context,true);
        
        return true;
    }
    
    /*
     * 版本更新
     */
    public boolean requesVersionInfoBlock(final RequestCallback callback, Context contex){
        // The version request has no body parameter; its no-argument constructor builds the whole
        // payload.
        VersionEntity.VersionRequest request = new VersionEntity.VersionRequest();
        Log.e("请求数据:", request.toJson());
        // Three-part URL, base plus version model and method paths, sent in the blocking form with
        // the caller's Context and the flag true.
        mClientEngine.requestDataBlock(QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_VERSION_MODEL
                + QQServerConfig.SERVICE_VERSION_METHOD, request, new NetCallback() {
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:",json);
                Type type = new TypeToken<VersionEntity.VersionResponse>() {
                }.getType();
                VersionEntity.VersionResponse qr = new VersionEntity.VersionResponse();
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    // A rejected version check passes getFailDesc() to onFailure.
                    callback.onFailure(qr.getFailDesc());
                }
            }

            @Override
            public void error(String error) {
                // Transport errors go to onError.
                callback.onError(error);
            }
        }, contex, true);
        return true;
    }
    
    /**
     * 推荐App列表
     */
    public boolean requestGetRecommendApp(final RequestCallback callback) {
        // The recommendation request takes no body; it is posted through the non-blocking
        // requestData.
        RecommendAppRequest appRequest = new RecommendAppRequest();
        final String appUrlString = QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_GETAPPLICATIONLIST;
        // Logs the URL and payload joined by a slash.
        Log.e("请求数据:", appUrlString + "/" + appRequest.toJson());
        mClientEngine.requestData(appUrlString, appRequest, new NetCallback() {

            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:",json);
                Type type = new TypeToken<RecommendAppResponse>() {}.getType();
                RecommendAppResponse qr = new RecommendAppResponse();
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    // Rejection text comes from getFailDesc(), and transport errors below go to
                    // onError.
                    callback.onFailure(qr.getFailDesc());
                }

            }

            @Override
            public void error(String error) {
                callback.onError(error);
            }

        });
        return true;
    }

    /**
     * 提交反馈
     */
    public boolean requestSubmitFeedBack(final SubmitFeddBackRequestBody body, final RequestCallback callback) {
        // No Context is passed, so requestByServiceName uses the non-blocking requestData and
        // posts to POST_URL_TC with no path constant appended.
        return requestByServiceName(new SubmitFeddBackRequest(body), new SubmitFeddBackResponse(), callback, null);
    }
   
    /*
     * 获取订单列表
     */
    public boolean requestGetOrderList(final OrderListEntity.OrderListRequestBody body,final RequestCallback callback) {

        // The order-list request wraps the caller's body; the URL uses the order-list service
        // path.
        final OrderListEntity.OrderListRequest orderForLisRequest = new OrderListEntity.OrderListRequest(body);
        final String callUrlString = QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_GETORDERLIST;
        // Logs the URL and payload joined by a double dash.
        Log.e("请求数据:", callUrlString + "--" + orderForLisRequest.toJson());
        mClientEngine.requestData(callUrlString, orderForLisRequest, new NetCallback() {

            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:",json);
                Type type = new TypeToken<OrderListEntity.OrderListResponse>() {}.getType();
                OrderListEntity.OrderListResponse qr = new OrderListEntity.OrderListResponse();
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    // Rejections give getFailDesc(); transport errors go to onError.
                    callback.onFailure(qr.getFailDesc());
                }                
            }

            @Override
            public void error(String error) {
                callback.onError(error);
            }

        });
        return true;
    }

    /**
     * 特惠同版本/非同版本提交订单
     * @param body
     * @param callback
     * @param context
     * @param ifCanCancle
     */
    public boolean submitTMwriteOrder(final SpecialSaleSubmitOrderReqBody body,final RequestCallback callback,Context context,boolean ifCanCancle){   
               
        SpsSubmitOrderRequest request = new SpsSubmitOrderRequest(body);
        
        // Order submission posts to the base URL joined with SERVICE_SUB_ORDER.
        String requeString = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_SUB_ORDER;
        Log.e("请求数据:",request.toJson());
        mClientEngine.requestDataBlock(requeString, request, new NetCallback() {   
            @Override
            public void ackOk(String json) {
                
                // The reply is logged with a leading "2" before the JSON.
                Log.e("请求返回:","2"+json);
                Type type = new TypeToken<SpecialSaleSubmitOrderResponse>() {}.getType();
                SpecialSaleSubmitOrderResponse qr = new SpecialSaleSubmitOrderResponse();
                // Parsing and dispatch sit in a try: any exception thrown by toObject, by the
                // header reads or by a callback ends in onFailure(null), so the caller must accept
                // a null message.
                try {
                    qr.toObject(json, type);
                    if (qr.isAckOk()) {                    
                        callback.onSuccess(qr.body);
                    }else if(qr.header.rspType.equals("1")&&(qr.header.rspCode.equals("110")||qr.header.rspCode.equals("109"))){
                        callback.onError(qr.body);
                    }else {
                        callback.onFailure(qr.header.rspDesc);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                    return;
                }
                
                
            }

            @Override
            public void error(String error) {
                // Transport errors go to onFailure, whereas onError is reserved for the two
                // rejection codes above.
                callback.onFailure(error);
            }
            
        },context,ifCanCancle,"正在提交您的订单...");
        
  // Always true; the submission result arrives only through the callback.
  return true;
    }
    
    /**
     * 我的订单保险列表
     * @param body
     * @param callback
     */
    public boolean getInsurenceList(final InsuranceRequestBody body,final RequestCallback callback){
        
        // Insurance list request for the caller's body, posted through the non-blocking
        // requestData.
        InsuranceRequest request = new InsuranceRequest(body);
        final String url = QQServerConfig.POST_URL_TC + QQServerConfig.SERVICE_GETINSURANCELIST;
        Log.e("请求数据:",url + ";" + request.toJson());
        mClientEngine.requestData(url, request, new NetCallback() {           
            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:","保险"+json);
                Type type = new TypeToken<InsuranceResponse>() {}.getType();
                InsuranceResponse qr = new InsuranceListEntity.InsuranceResponse();
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    // Rejections use getFailDesc(), while transport errors below use onFailure
                    // rather than onError.
                    callback.onFailure(qr.getFailDesc());
                }
                
            }

            @Override
            public void error(String error) {
                callback.onFailure(error);
            }
        });
        
        return true;
    }
    
  
    /**
     * 获取订单详情
     * @param body
     * @param callback
     * @param context
     * @param ifCanCancle
     */
    public boolean getOrderDetail(final OrderDetailReqBody body,final RequestCallback callback,Context context,boolean ifCanCancle){   
              
        // The order-detail request wraps the caller's body; the URL constant is appended to
        // POST_URL_TC like the others.
        OrderDetailRequest request = new OrderDetailRequest(body);        
        String requeString = QQServerConfig.POST_URL_TC+QQServerConfig.GETORDERDETAILBYORDERID;
        Log.e("请求数据:",requeString+";"+request.toJson());
        
        // Blocking form; the caller's ifCanCancle fills the flag position that most other blocking
        // calls here set to true.
        mClientEngine.requestDataBlock(requeString, request, new NetCallback() {   
            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:", "详情" +json);
                Type type = new TypeToken<OrderDetailResponse>() {}.getType();
                OrderDetailResponse qr = new OrderDetailResponse();
                qr.toObject(json, type);
                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    // Rejection text is the header's rspDesc, not getFailDesc().
                    callback.onFailure(qr.header.rspDesc);
                }
              
               
            }

            @Override
            public void error(String error) {
                // Transport errors go to onError.
                callback.onError(error);
            }
            
        },context,ifCanCancle);
        
        return true;
    }
    
    /**
     * 获取所有国家
     * @param body
     * @param callback
     */
    public void requestAllCountry(final SearchCountryRequestBody body,final RequestCallback callback){
        // The country search wraps the body; the payload is logged once alone and once with the
        // URL appended.
        SearchAllCountryRequest query = new SearchAllCountryRequest(body);
        Log.e("请求数据:",query.toJson());
        // Endpoint for the hot-address country list under POST_URL_TC.
        String urlString = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_GET_HOT_ADDRESS_COUNTRY;        
        Log.e("请求数据:",query.toJson()+urlString);
        mClientEngine.requestData(urlString, query, new NetCallback() {
            
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:","所有国家:"+json);
                Type type = new TypeToken<SearchCountryResponse>() {}.getType();
                SearchCountryResponse qr = new SearchCountryResponse();
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    // Rejections pass header.rspDesc; transport errors below also go to onFailure.
                    callback.onFailure(qr.header.rspDesc);
                }                
            }
            
            @Override
            public void error(String error) {
                callback.onFailure(error);
            }
        });
    }
     /**
      * 查询特惠同行或自由行
      * @param body
      * @param callback
      */
    public void requestSearchProduct(final SearchResultRequestBody body,final RequestCallback callback){
        // Search request for the caller's criteria; the payload is logged under its own tag before
        // sending.
        SearchResultRequest request = new SearchResultRequest(body);
        Log.e("查询请求:",request.toJson());
        // Posted non-blocking to the search-result service path.
        String urlString = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_SEARCH_RESULT;        
        
        mClientEngine.requestData(urlString, request, new NetCallback() {
            
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:"," 查询结果:"+json);
                Type type = new TypeToken<SearchResultResponse>() {}.getType();
                SearchResultResponse qr = new SearchResultResponse();
                qr.toObject(json, type);

                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    // Both rejections and transport errors reach onFailure for searches.
                    callback.onFailure(qr.header.rspDesc);
                }   
            }
            
            @Override
            public void error(String error) {
                callback.onFailure(error);
            }
        });
    }
    
    /*
     * 获取AB行程
     */
    public void getAbTravelDetailByVersion(AbTravelDetailRequestBody body, 
            final RequestCallback callback){
        // The A/B itinerary detail has its own team-group service path under POST_URL_TC.
        String url = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_TEAM_GROUP_AB_TRAVEL_DETAIL;
   
        AbTravelDetailRequest request = new AbTravelDetailRequest(body);
        Log.e("请求数据:", url +";"+request.toJson());
        
        mClientEngine.requestData(url, request,new NetCallback() {
            
            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:","点评:"+json);
                Type type = new TypeToken<AbTravelResponse>() {}.getType();
                AbTravelResponse qr = new AbTravelResponse();
                // Parsed into a fresh AbTravelResponse per reply.
                qr.toObject(json, type);
               
                if(qr.isAckOk()){
                    callback.onSuccess(qr.body);
                }else{
                    
                    // Rejections pass header.rspDesc; transport errors below also use onFailure.
                    callback.onFailure(qr.header.rspDesc);
                }
            }
            
            @Override
            public void error(String error) {
                
               callback.onFailure(error);
           }
        });     
       
    }
    
    /*
     * 获取支付页面
     */
    public void getPayURL(final OrderDetailEntity.PayUrlRequestBody body,final RequestCallback callback){
        // The pay URL is fetched with the GETORDERPAYURL path constant appended to the base.
        String url = QQServerConfig.POST_URL_TC+QQServerConfig.GETORDERPAYURL;
        
        PayUrlRequest request = new OrderDetailEntity.PayUrlRequest(body);
        Log.e("请求数据:", url +";"+request.toJson());
        
        mClientEngine.requestData(url, request,new NetCallback() {
            
            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:","点评:"+json);
                Type type = new TypeToken<PayUrlResponse>() {}.getType();
                PayUrlResponse qr = new  OrderDetailEntity.PayUrlResponse();
                // The parsed PayUrlResponse body is what onSuccess receives on an ack.
                qr.toObject(json, type);
               
                if(qr.isAckOk()){
                    callback.onSuccess(qr.body);
                }else{
                    
                    callback.onFailure(qr.header.rspDesc);
                }
            }
            
            @Override
            public void error(String error) {
                
               // Network errors share onFailure with server rejections.
               callback.onFailure(error);
           }
        });     
    }
    
    /*
     * 支付前检查：剩余支付时间与支付链接
     */
    public boolean getLeftPayTime(final OrderLeftTimeEntity.PayTimeRequestBody body,final RequestCallback callback){
        // Routed by service name with no Context, so it posts non-blocking to POST_URL_TC and
        // parses into a new PayTimeResponse.
        return requestByServiceName(new OrderLeftTimeEntity.PayTimeRequest(body), new OrderLeftTimeEntity.PayTimeResponse(),
                callback, null);
    }
    
    /*
     * 获取红包
     */
    public void getHongbaoURL(final HongbaoRequestBody body,final RequestCallback callback){
        // Coupon query posted non-blocking to the hongbao result path.
        String url = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_HONGBAO_RESULT;
        
        HongbaoRequest request = new HongbaoRequest(body);
        Log.e("请求数据:", url +";"+request.toJson());
        
        mClientEngine.requestData(url, request,new NetCallback() {
            
            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:","红包:"+json);
                Type type = new TypeToken<HongbaoResponse>() {}.getType();
                HongbaoResponse qr = new  HongbaoResponse();
                // Parsed into a new HongbaoResponse; its body goes to onSuccess on an ack.
                qr.toObject(json, type);
               
                if(qr.isAckOk()){
                    callback.onSuccess(qr.body);
                }else{
                    
                    callback.onFailure(qr.header.rspDesc);
                }
            }
            
            @Override
            public void error(String error) {
                
               // Transport errors use onFailure, like rejections.
               callback.onFailure(error);
           }
        });     
    }

    /*
     * 获取红包某一张详情
     */
    public void getHongbaoDetailURL(final RedPackageDetailPageRequestBody body,final RequestCallback callback){
        String url = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_HONGBAO_DETAIL_RESULT;
        
        // Neither the request nor the reply is logged in this method, unlike the others.
        HongbaoCanuseRequest request = new HongbaoCanuseRequest(body);
        
        mClientEngine.requestData(url, request,new NetCallback() {
            
            @Override
            public void ackOk(String json) {
                
                Type type = new TypeToken<HongbaoCanuseResponse>() {}.getType();
                HongbaoCanuseResponse qr = new  RedPackageDetailEntity.HongbaoCanuseResponse();
                // The canuse response type declared in RedPackageDetailEntity receives the parsed
                // reply.
                qr.toObject(json, type);
               
                if(qr.isAckOk()){
                    callback.onSuccess(qr.body);
                }else{
                    
                    callback.onFailure(qr.header.rspDesc);
                }
            }
            
            @Override
            public void error(String error) {
                
               // Transport errors use onFailure.
               callback.onFailure(error);
           }
        });     
    }    
    
    /*
     * 获取订单红包
     */
    public void getHongbaoListOrderURL(final RedPackageSearchForOrderRequestBody body,final RequestCallback callback){
        // Order-scoped coupon search uses its own path under POST_URL_TC.
        String url = QQServerConfig.POST_URL_TC+QQServerConfig.SERVICE_HONGBAO_ORDER_RESULT;
        
        HongbaoOrderRequest request =new HongbaoOrderRequest(body);
        Log.e("请求数据:", url +";"+request.toJson());
        
        mClientEngine.requestData(url, request,new NetCallback() {
            
            @Override
            public void ackOk(String json) {
                
                Log.e("请求返回:","订单红包:"+json);
                Type type = new TypeToken<HongbaoOrderesponse>() {}.getType();
                HongbaoOrderesponse qr = new  HongbaoOrderesponse();
                // Parsed into a new HongbaoOrderesponse; body on ack, header rspDesc otherwise.
                qr.toObject(json, type);
               
                if(qr.isAckOk()){
                    callback.onSuccess(qr.body);
                }else{
                    
                    callback.onFailure(qr.header.rspDesc);
                }
            }
            
            @Override
            public void error(String error) {
                
               // Transport errors use onFailure.
               callback.onFailure(error);
           }
        });     
    }
    
    
    /*
     * 点赞(加入喜欢)
     */
    public boolean requestAddFavorite(final AddFavoriteRequestBody body, final RequestCallback callback) {
        // A new response object is made per call because ackOk writes the parsed reply into that
        // same object.
        return requestByServiceName(new AddFavoriteRequest(body), new AddFavoriteResponse(), callback, null);
    }

    /*
     * 加入我想去
     */
    public boolean requestAddCollect(final AddCollectRequestBody body, final RequestCallback callback) {
        // Non-blocking, routed by the request's service name to POST_URL_TC.
        return requestByServiceName(new AddCollectRequest(body), new AddCollectResponse(), callback, null);
    }

    /*
     * 取消我想去
     */
    public boolean requestCancelCollect(final CancelCollectRequestBody body, final RequestCallback callback) {
        // Non-blocking; the parsed CancelCollectResponse carries the body or the failure
        // description.
        return requestByServiceName(new CancelCollectRequest(body), new CancelCollectResponse(), callback, null);
    }

    /*
     * 我想去的列表
     */
    public boolean requestGetWantList(final WantRequestBody body, final RequestCallback callback) {
        // Non-blocking list fetch through the shared service-name path.
        return requestByServiceName(new WantRequest(body), new WantResponse(), callback, null);
    }

    /*
     * 猜你喜欢
     */
    public boolean requestGuessLike(final GuessLikeRequestBody body, final RequestCallback callback) {
        // Non-blocking; null Context selects requestData.
        return requestByServiceName(new GuessLikeRequest(body), new GuessLikeResponse(), callback, null);
    }

    /*
     * 同行的产品列表
     */
    public boolean requestSameLine(final IWantRequestBody body, final RequestCallback callback) {
        // Non-blocking; the request and response types decide the service and the parsing.
        return requestByServiceName(new IWantRequest(body), new IWantResponse(), callback, null);
    }

    /*
     * 设计师首页
     */
    public boolean requestHipsterHomeDetail(final HipsterHomeRequestBody body, final RequestCallback callback,
            Context context) {
        // The caller's Context decides the mode: null selects requestData, non-null selects
        // requestDataBlock with the flag true.
        return requestByServiceName(new HipsterHomeDetailRequest(body), new HipsterHomeResponse(), callback, context);
    }

    /*
     * 线路问答列表
     */
    public boolean requestLineInterlocution(final LineInterlocutionRequestBody body, final RequestCallback callback) {
        return requestByServiceName(new LineInterlocutionRequest(body), new LineInterlocutionResponse(), callback, null);
    }

    /*
     * 提问
     */
    public boolean requestSubmitLineInterlocution(final SubmitLineInterlocutionRequestBody body,
            final RequestCallback callback, Context context) {
        // As with the designer home page, a non-null Context makes this submission use the
        // blocking form.
        return requestByServiceName(new SubmitLineInterlocutionRequest(body), new SubmitLineInterlocutionResponse(),
                callback, context);
    }

    /*
     * 已读回复
     */
    public boolean requestReadLineInterlocution(final ReadLineInterlocutionRequestBody body,
            final RequestCallback callback) {
        // Non-blocking; null Context selects requestData.
        return requestByServiceName(new ReadLineInterlocutionRequest(body), new ReadLineInterlocutionResponse(),
                callback, null);
    }

    /**
     * The older services, named by the request's serviceName: posted to POST_URL_TC itself, the reply
     * parsed as the given response's type. With a context the request blocks behind the loading dialog.
     */
    private boolean requestByServiceName(QQHttpRequest<?> request, final QQHttpResponse<?> response,
            final RequestCallback callback, Context context) {
        // Only the payload is logged, since the URL is always POST_URL_TC here.
        Log.e("请求数据:", request.toJson());
        // One callback object serves both sending modes below, so the outcome routing is the same
        // either way.
        NetCallback netCallback = new NetCallback() {
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:", json);
                // The type passed to toObject is the response object's runtime class rather than a
                // TypeToken; since each caller passes a new concrete instance, new WantResponse()
                // for example, that class is the concrete response type.
                response.toObject(json, response.getClass());
                if (response.isAckOk()) {
                    callback.onSuccess(response.body);
                } else {
                    // Rejections pass getFailDesc(), and transport errors below go to onError, for
                    // every service-name call.
                    callback.onFailure(response.getFailDesc());
                }
            }

            @Override
            public void error(String error) {
                callback.onError(error);
            }
        };
        // requestGuessLike passes null and goes through requestData;
        // requestSubmitLineInterlocution with a non-null Context goes through requestDataBlock.
        if (context == null) {
            mClientEngine.requestData(QQServerConfig.POST_URL_TC, request, netCallback);
        } else {
            mClientEngine.requestDataBlock(QQServerConfig.POST_URL_TC, request, netCallback, context, true);
        }
        // Always true, whichever mode was used; the result arrives only through the callback.
        return true;
    }
}
