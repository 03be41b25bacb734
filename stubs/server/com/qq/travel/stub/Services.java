// Stand-in travel-API server (see TravelServer): the list of its services. A new service is a class of its own
// implementing Service, added here with one line under the path or serviceName the app posts to.
package com.qq.travel.stub;

final class Services {
    private Services() {
    }

    static void registerAll(TravelServer server) {
        server.register("/AppVersion/GetVersionInfo", new VersionService());
        server.register("/Order/GetOrderInfoList", new OrderListService());
        server.register("/Order/CancelOrder", new CancelOrderService());
        server.register("/Appraise/SetAppraise", new SetAppraiseService());
        server.register("/CommonFeature/CheckOpenIdIsBinded", new MemberService(MemberService.Kind.BIND_OPEN_ID));
        server.register("/CommonFeature/QueryMember", new MemberService(MemberService.Kind.QUERY));
        server.register("/CommonFeature/BindMobileToUser", new MemberService(MemberService.Kind.BIND_MOBILE));
    }
}
