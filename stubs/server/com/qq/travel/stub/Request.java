// Stand-in travel-API server (see TravelServer): one request as the app posts it,
// {serviceName, header{version, reqTime, digitalSign, accountID}, clientInfo{...}, body}.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Request {
    /** The service it was dispatched on, without leading or trailing slashes ("Order/SubOrder", "AddFavorite"). */
    public final String service;
    /** The whole request as posted. */
    public final JsonObject envelope;

    public Request(String service, JsonObject envelope) {
        this.service = service;
        this.envelope = envelope;
    }

    public JsonObject body() {
        return object("body");
    }

    public JsonObject header() {
        return object("header");
    }

    public JsonObject clientInfo() {
        return object("clientInfo");
    }

    /** A member of the body as a string; null when absent or null. */
    public String string(String member) {
        JsonElement e = body().get(member);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A member of the body that must be given: a Refusal names it when it is absent or empty. */
    public String required(String member) throws Refusal {
        String s = string(member);
        if (s == null || s.trim().isEmpty()) throw new Refusal(member + " is missing");
        return s.trim();
    }

    private JsonObject object(String member) {
        JsonElement e = envelope.get(member);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
