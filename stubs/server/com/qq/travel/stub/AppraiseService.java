// Stand-in travel-API server (see TravelServer): "/Appraise/GetAppraise" {lineId, pageIndex (from 1), type} answers
// the line's appraisals, ten a page, newest written first: {appraiseEntities[{cDLineAccess, commentContent,
// dPCreator, dpDate}], totalCount}. Appraisals come from the line's data and from the Store's list "appraisals"
// (records with these fields and lineId, as the appraise service keeps them).
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AppraiseService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        JsonObject line = Lines.line(store, request.required("lineId"));
        int page = request.number("pageIndex");
        if (page < 1) throw new Refusal("pageIndex must be at least 1");
        List<JsonObject> all = new ArrayList<>();
        synchronized (store.list("appraisals")) {
            for (JsonObject written : store.list("appraisals")) {
                if (written.has("lineId") && written.get("lineId").getAsString().equals(line.get("lineId").getAsString())) {
                    all.add(0, written);
                }
            }
        }
        for (JsonElement e : line.getAsJsonArray("appraisals")) all.add(e.getAsJsonObject());
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"cDLineAccess", "commentContent", "dPCreator", "dpDate"}) {
                row.add(key, all.get(i).get(key));
            }
            rows.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("appraiseEntities", rows);
        body.addProperty("totalCount", all.size());
        return body;
    }
}
