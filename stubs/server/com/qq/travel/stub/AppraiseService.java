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
        int page = Paging.index(request, "pageIndex");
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
        for (JsonObject appraisal : Paging.slice(all, (page - 1) * Paging.SIZE, Paging.SIZE)) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"cDLineAccess", "commentContent", "dPCreator", "dpDate"}) {
                row.add(key, appraisal.get(key));
            }
            rows.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("appraiseEntities", rows);
        body.addProperty("totalCount", all.size());
        return body;
    }
}
