// Stand-in travel-API server (see TravelServer): the list of its services. A new service is a class of its own
// implementing Service, added here with one line under the path or serviceName the app posts to.
package com.qq.travel.stub;

final class Services {
    private Services() {
    }

    static void registerAll(TravelServer server) {
        server.register("/AppVersion/GetVersionInfo", new VersionService());
        server.register("/Order/GetOrderInfoList", new PagedOrderListService());
        server.register("/Order/CancelOrder", new CancelOrderService());
        server.register("/Appraise/SetAppraise", new SetAppraiseService());
        server.register("/RedPackage/SearchMemberRedPackageByStatus", new MemberRedPackageService());
        server.register("/CommonFeature/GetRecommendApp", new RecommendAppService());
        server.register("SubmitFeedback", new FeedbackService());
        server.register("/ActivityProduct/QueryActivityProductList", new ActivityProductService());
        server.register("/Line/GetTeamGroupLineDetail", new LineDetailService(LineDetailService.Kind.GROUP));
        server.register("/Line/GetFreedomLineDetail", new LineDetailService(LineDetailService.Kind.FREE));
        server.register("/Line/GetTravelAbDetail", new LineDetailService(LineDetailService.Kind.EDITION));
        server.register("/Appraise/GetAppraise", new AppraiseService());
        server.register("/Insurance/GetInsuranceInfo", new InsuranceService());
        server.register("/RedPackage/GetReadPackageForWriteOrder", new OrderRedPackageService());
        server.register("/Order/SubOrder", new SubOrderService());
        server.register("/Order/GetOrderDetail", new OrderDetailService());
        server.register("/Pay/PayRequestUrl", new PayService(PayService.Kind.PAY_URL));
        server.register("/Pay/CancelPay", new PayService(PayService.Kind.CANCEL));
        server.register("BeforePayCheck", new PayCheckService());
        server.register("/Search/GetHotAddress", new HotAddressService());
        server.register("/Search/GetProductsBySearchDestination", new SearchProductService());
        server.registerPage("/pay/cashier", "text/html;charset=utf-8", PayService::cashier);
        server.registerPage("/pay/return", "text/html;charset=utf-8", PayService::returned);
        if (server.store().section("version").has("downloadUrl")) {
            server.registerPage(server.store().section("version").get("downloadUrl").getAsString(),
                    "application/vnd.android.package-archive", new VersionFilePage());
        }
        server.register("/CommonFeature/CheckOpenIdIsBinded", new MemberService(MemberService.Kind.BIND_OPEN_ID));
        server.register("/CommonFeature/QueryMember", new MemberService(MemberService.Kind.QUERY));
        server.register("/CommonFeature/BindMobileToUser", new MemberService(MemberService.Kind.BIND_MOBILE));
        server.register("AddFavorite", new FavoriteService(FavoriteService.Kind.ADD));
        server.register("GetFavoriteByLineId", new FavoriteService(FavoriteService.Kind.GUESS_LIKE));
        server.register("AddCollectInfo", new CollectService(CollectService.Kind.ADD));
        server.register("CancelCollectInfo", new CollectService(CollectService.Kind.CANCEL));
        server.register("GetCollectInfoByUserId", new CollectService(CollectService.Kind.LIST));
        server.register("GetListByDesignerId", new DesignerService());
        server.register("GetSameLineByLineId", new SameLineService());
        server.register("GetLineInterlocutionList", new InterlocutionService(InterlocutionService.Kind.LIST));
        server.register("SubmitLineInterlocution", new InterlocutionService(InterlocutionService.Kind.SUBMIT));
        server.register("ReadLineInterlocution", new InterlocutionService(InterlocutionService.Kind.READ));
    }
}
