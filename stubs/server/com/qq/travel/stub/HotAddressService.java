// Stand-in travel-API server (see TravelServer): "/Search/GetHotAddress" {usePlatform} answers the hot destinations
// of the data's "destinations" ([{destinationName, hot, lineIds}]), in data order: {destinations[{destinationName}]}.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HotAddressService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        request.required("usePlatform");
        JsonArray hot = new JsonArray();
        for (JsonElement e : store.array("destinations")) {
            JsonObject destination = e.getAsJsonObject();
            if (destination.has("hot") && destination.get("hot").getAsBoolean()) {
                JsonObject row = new JsonObject();
                row.add("destinationName", destination.get("destinationName"));
                hot.add(row);
            }
        }
        JsonObject body = new JsonObject();
        body.add("destinations", hot);
        return body;
    }
}
