// Stand-in travel-API server (see TravelServer): the members behind QQ sign-in, kept in the Store's map "members"
// under the QQ number. "/CommonFeature/CheckOpenIdIsBinded" {face, gender, memberId, nickName, qq} finds the QQ
// number's member or registers a new one (keeping the given nickname, face and gender; the data's "orders" of that
// qq, earlier orders in the form the order submit service keeps, become the new member's) and answers
// member{id, mid (a number), tCAccessToken, phone, email, loginType: 1 when this call registered it, else 0};
// "/CommonFeature/QueryMember" {cooperateUserId (the QQ number)} answers {mobile} ("" when none is bound);
// "/CommonFeature/BindMobileToUser" {cooperateUserId, MemberId, Mobile (11 digits)} keeps the mobile on the member.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

final class MemberService implements Service {
    enum Kind { BIND_OPEN_ID, QUERY, BIND_MOBILE }

    private final Kind kind;

    MemberService(Kind kind) {
        this.kind = kind;
    }

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        Map<String, JsonElement> members = store.map("members");
        switch (kind) {
        case BIND_OPEN_ID: {
            String qq = request.required("qq");
            JsonElement found = members.get(qq);
            JsonObject member;
            if (found == null) {
                String mid = store.nextId("");
                member = new JsonObject();
                member.addProperty("id", "TC" + mid);
                member.addProperty("mid", mid);
                members.put(qq, member);
                for (JsonElement e : store.array("orders")) {
                    if (!e.getAsJsonObject().get("qq").getAsString().equals(qq)) continue;
                    JsonObject order = e.getAsJsonObject().deepCopy();
                    order.addProperty("memberId", mid);
                    store.list("orders").add(order);
                }
            } else {
                member = found.getAsJsonObject();
            }
            member.addProperty("tCAccessToken", UUID.randomUUID().toString().replace("-", ""));
            member.addProperty("loginType", found == null ? 1 : 0);
            for (String key : new String[] {"nickName", "face", "gender"}) {
                member.addProperty(key, request.string(key));
            }
            JsonObject body = new JsonObject();
            body.add("member", member.deepCopy());
            return body;
        }
        case QUERY: {
            JsonObject member = member(members, request.required("cooperateUserId"));
            JsonObject body = new JsonObject();
            body.addProperty("mobile", member.has("phone") ? member.get("phone").getAsString() : "");
            return body;
        }
        default: {
            JsonObject member = member(members, request.required("cooperateUserId"));
            if (!Request.mid(member.get("id").getAsString()).equals(request.member("MemberId"))) {
                throw new Refusal("MemberId does not belong to this QQ user");
            }
            String mobile = request.required("Mobile");
            if (!mobile.matches("1\\d{10}")) throw new Refusal("Mobile is not a mobile number");
            member.addProperty("phone", mobile);
            return new JsonObject();
        }
        }
    }

    private static JsonObject member(Map<String, JsonElement> members, String qq) throws Refusal {
        JsonElement member = members.get(qq);
        if (member == null) throw new Refusal("no member for QQ user " + qq);
        return member.getAsJsonObject();
    }
}
