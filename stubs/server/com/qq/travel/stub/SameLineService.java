// Stand-in travel-API server (see TravelServer): lines alike to a line. Its rule: two lines are alike when they leave
// from the same city (departure), whatever their kind. "GetSameLineByLineId" {LineId, current, page_size} answers the
// lines alike to the line, in data order, a page at a time (see Paging), each row as "you may like" gives it (see
// FavoriteService). The wish list's hasNew counts them (see CollectService).
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SameLineService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject line : alike(store, Lines.line(store, request.required("LineId")))) {
            rows.add(FavoriteService.row(store, line));
        }
        return Paging.page(request, rows);
    }

    /** The other lines leaving from the line's city, in data order. */
    static List<JsonObject> alike(Store store, JsonObject line) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject other : Lines.ofActivity(store, 0, 0)) {
            if (!other.get("lineId").equals(line.get("lineId")) && other.get("departure").equals(line.get("departure"))) {
                found.add(other);
            }
        }
        return found;
    }
}
