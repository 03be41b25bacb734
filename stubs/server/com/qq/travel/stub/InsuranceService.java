// Stand-in travel-API server (see TravelServer): "/Insurance/GetInsuranceInfo" {lineid} answers the insurances
// sold with the line: {insurances[{id, name, price (a person), detail (HTML)}]}, from the data's "insurances".
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class InsuranceService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        Lines.line(store, request.required("lineid"));
        JsonObject body = new JsonObject();
        body.add("insurances", store.array("insurances").deepCopy());
        return body;
    }

    /** The insurance with this id, or null. */
    static JsonObject insurance(Store store, int id) {
        for (JsonElement e : store.array("insurances")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id))) return e.getAsJsonObject();
        }
        return null;
    }
}
