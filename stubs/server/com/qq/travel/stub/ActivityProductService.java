// Stand-in travel-API server (see TravelServer): "/ActivityProduct/QueryActivityProductList" {current (page, from
// 1), pageId, ActivityId (0 every line), TravelType (0 every kind, 1 group, 2 free)} answers the activity's lines of
// that kind, ten a page: {activityList (the banner's activities), list[{classify_parent, cycleId, departure,
// market_price, name, photo1, preferential, tc_no, title, activityId, lowestPriceDate, and for a line on special
// sale begin_time and response_time (see SpecialSales)}], page{total, current}}.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class ActivityProductService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        int page = Paging.index(request, "current");
        int activityId = request.number("ActivityId");
        int travelType = request.number("TravelType");
        if (activityId < 0) throw new Refusal("ActivityId must be at least 0");
        if (travelType < 0 || travelType > 2) throw new Refusal("TravelType must be 0, 1 or 2");
        List<JsonObject> lines = Lines.ofActivity(store, activityId, travelType);
        JsonArray list = new JsonArray();
        for (JsonObject line : Paging.slice(lines, (page - 1) * Paging.SIZE, Paging.SIZE)) {
            list.add(row(store, line, String.valueOf(activityId)));
        }
        JsonArray activities = new JsonArray();
        for (JsonElement e : store.array("activities")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("actPic", store.url(a.get("actPic").getAsString()));
            a.addProperty("actUrl", store.url(a.get("actUrl").getAsString()));
            activities.add(a);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("total", lines.size());
        pageInfo.addProperty("current", page);
        JsonObject body = new JsonObject();
        body.add("activityList", activities);
        body.add("list", list);
        body.add("page", pageInfo);
        return body;
    }

    /** The line as a home-list row (LineProductSimple) of the activity. */
    static JsonObject row(Store store, JsonObject line, String activityId) {
        JsonObject row = new JsonObject();
        JsonObject first = Lines.firstBookable(store, line);
        row.addProperty("classify_parent", Lines.kindName(line));
        row.addProperty("cycleId", line.get("cycleId").getAsString());
        row.add("departure", line.get("departure"));
        row.addProperty("market_price", line.get("marketPrice").getAsString());
        row.add("name", line.get("name"));
        row.addProperty("photo1", store.url(line.get("photo1").getAsString()));
        row.addProperty("preferential", "¥" + Lines.adultPrice(line) + "起");
        row.addProperty("tc_no", line.get("lineId").getAsString());
        row.add("title", line.get("title"));
        row.addProperty("activityId", activityId);
        row.addProperty("lowestPriceDate", first == null ? "暂无团期" : "最近出发 " + Lines.date(first));
        SpecialSales.addTimes(store, line, row);
        return row;
    }
}
