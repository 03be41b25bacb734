// Stand-in travel-API server (see TravelServer): a line's detail. "/Line/GetTeamGroupLineDetail" (group lines) and
// "/Line/GetFreedomLineDetail" (free lines) {LineId, ActivityId} answer the ProductDetailResponseBody: title,
// photo1, price (lowest adult price), leaveTime (first date with stock, yyyy年MM月dd日), the calendar (each date
// and price type with its stock), the recommendation, its designer (designerId, see DesignerService.of), fees and
// notices, and for a group line its itinerary (travelDayDescriptions: the first bookable date's edition), for a free
// line its flights and hotels. Each service answers a line of either kind, as the app asks either for both. The older
// special-sale detail asks the group detail by {id, sourceID}: its reply also carries the sale as "line" (see
// SpecialSales). "/Line/GetTravelAbDetail" {lineId, lineDate, travelVersion} answers one edition.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LineDetailService implements Service {
    enum Kind { GROUP, FREE, EDITION }

    private final Kind kind;

    LineDetailService(Kind kind) {
        this.kind = kind;
    }

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        if (kind == Kind.EDITION) {
            JsonObject line = Lines.line(store, request.required("lineId"));
            if (line.get("travelType").getAsInt() != 1) throw new Refusal("line " + request.string("lineId") + " has no editions");
            return Lines.edition(line, request.number("travelVersion"));
        }
        String lineId = request.string("LineId") != null ? request.required("LineId") : request.required("id");
        JsonObject line = Lines.line(store, lineId);
        int travelType = line.get("travelType").getAsInt();
        JsonObject first = Lines.firstBookable(store, line);
        JsonObject body = new JsonObject();
        body.addProperty("lineId", line.get("lineId").getAsString());
        body.add("title", line.get("title"));
        body.addProperty("photo1", store.url(line.get("photo1").getAsString()));
        body.addProperty("price", String.valueOf(Lines.adultPrice(line)));
        body.addProperty("leaveCityPlayDays", line.get("departure").getAsString() + "出发 " + line.get("playDays").getAsString());
        body.addProperty("leaveTime", first == null ? "" : Lines.date(first).replaceFirst("-", "年").replaceFirst("-", "月") + "日");
        body.addProperty("isCanSell", first == null ? 0 : 1);
        body.add("isChengYiLine", line.get("isChengYiLine"));
        body.addProperty("configId", 7);
        body.add("calendar", Lines.calendar(store, line));
        for (String key : new String[] {"nickName", "recommendTitle", "recommendContent", "costInfo", "withoutCostInfo",
                "servicePromise", "orderNotic", "warmNotic"}) {
            body.add(key, line.get(key));
        }
        body.addProperty("desingerPho", store.url(line.get("desingerPho").getAsString()));
        body.addProperty("designerId", DesignerService.of(store, line));
        body.add("recommendReasonDetails", line.get("recommendReasonDetails").deepCopy());
        for (JsonElement e : body.getAsJsonArray("recommendReasonDetails")) {
            StringBuilder urls = new StringBuilder();
            for (String url : e.getAsJsonObject().get("imageUrl").getAsString().split(",")) {
                urls.append(urls.length() == 0 ? "" : ",").append(store.url(url));
            }
            e.getAsJsonObject().addProperty("imageUrl", urls.toString());
        }
        body.addProperty("shareUrl", store.url("/line/" + line.get("lineId").getAsString() + ".html"));
        if (travelType == 1) {
            JsonObject departure = first != null ? first : line.getAsJsonArray("departures").get(0).getAsJsonObject();
            body.add("travelDayDescriptions", Lines.edition(line, departure.get("edition").getAsInt()));
        } else {
            body.add("freedomFlightsInfos", line.get("flights"));
            body.add("freedomHotelsInfos", line.get("hotels"));
        }
        if (request.string("LineId") == null) body.add("line", SpecialSales.detail(store, line, body));
        return body;
    }
}
