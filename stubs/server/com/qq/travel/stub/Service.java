// Stand-in travel-API server (see TravelServer): one service, registered under its path ("/Order/SubOrder") or
// its bare serviceName ("AddFavorite"). It returns the reply's body; the server wraps it in the envelope.
package com.qq.travel.stub;

import com.google.gson.JsonElement;

public interface Service {
    JsonElement handle(Request request, Store store) throws Refusal;
}
