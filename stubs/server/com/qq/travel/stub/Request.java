// Stand-in travel-API server (see TravelServer): one request as the app posts it,
// {serviceName, header{version, reqTime, digitalSign, accountID}, clientInfo{...}, body}.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Request {
    /** The whole request as posted. */
    private final JsonObject envelope;

    public Request(JsonObject envelope) {
        this.envelope = envelope;
    }

    public JsonObject body() {
        return object("body");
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

    /** A member of the body that must be a whole number: a Refusal names it when it is absent or isn't one. */
    public int number(String member) throws Refusal {
        String s = required(member);
        if (!s.matches("-?\\d+")) throw new Refusal(member + " is not a number: " + s);
        return Integer.parseInt(s);
    }

    /** A member id of the body that must be given, as the number: the login id "TC1001" is member 1001 (see mid). */
    public String member(String member) throws Refusal {
        return mid(required(member));
    }

    /** A member's id as the number: the app sends the login id ("TC1001", MemberService's id) or the decrypted id
     * ("1001", its mid), both naming the same member. */
    static String mid(String id) {
        return id.replaceFirst("^TC", "");
    }

    private JsonObject object(String member) {
        JsonElement e = envelope.get(member);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
