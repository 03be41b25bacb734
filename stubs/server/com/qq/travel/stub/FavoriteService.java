// Stand-in travel-API server (see TravelServer): likes and "you may like". "AddFavorite" {line_id} counts a like of the
// line in the Store's map "favorites" and answers {favorite: the line's likes}. "GetFavoriteByLineId" {LineId, current,
// page_size} answers the other lines of the line's kind, those on the most wish lists (see CollectService) first, a
// page at a time (see Paging): list[{id, tc_no, name, title, photo1, desingerPho, qq_price, departure, classify{name},
// calendar_description (the first date with stock), sales_amount (travellers in the line's orders)}].
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class FavoriteService implements Service {
    enum Kind { ADD, GUESS_LIKE }

    private final Kind kind;

    FavoriteService(Kind kind) {
        this.kind = kind;
    }

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        if (kind == Kind.ADD) {
            JsonObject line = Lines.line(store, request.required("line_id"));
            Map<String, JsonElement> favorites = store.map("favorites");
            int likes;
            synchronized (favorites) {
                JsonElement old = favorites.get(line.get("lineId").getAsString());
                likes = (old == null ? 0 : old.getAsInt()) + 1;
                favorites.put(line.get("lineId").getAsString(), new JsonPrimitive(likes));
            }
            JsonObject body = new JsonObject();
            body.addProperty("favorite", likes);
            return body;
        }
        JsonObject line = Lines.line(store, request.required("LineId"));
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject other : Lines.ofActivity(store, 0, line.get("travelType").getAsInt())) {
            if (!other.get("lineId").equals(line.get("lineId"))) others.add(other);
        }
        others.sort(Comparator.comparingInt((JsonObject o) -> -CollectService.count(store, o.get("lineId"))));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject other : others) rows.add(row(store, other));
        return Paging.page(request, rows);
    }

    static JsonObject row(Store store, JsonObject line) {
        JsonObject row = Lines.row(store, line);
        row.addProperty("tc_no", line.get("lineId").getAsString());
        row.addProperty("desingerPho", store.url(line.get("desingerPho").getAsString()));
        row.add("departure", line.get("departure"));
        JsonObject classify = new JsonObject();
        classify.addProperty("name", Lines.kindName(line));
        row.add("classify", classify);
        row.addProperty("calendar_description", Lines.calendarDescription(store, line));
        int sold = 0;
        synchronized (store.list("orders")) {
            for (JsonObject order : store.list("orders")) {
                if (order.get("lineId").equals(line.get("lineId"))) sold += order.get("allPersons").getAsInt();
            }
        }
        row.addProperty("sales_amount", String.valueOf(sold));
        return row;
    }
}
