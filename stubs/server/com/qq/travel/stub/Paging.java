// Stand-in travel-API server (see TravelServer): the older services' pages. A request names the page {current (from
// 1), page_size}; the answer holds that page's rows as "list" and page{total (rows in all), current, page_count}.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Paging {
    private Paging() {
    }

    /** The body with the requested page of the rows. */
    static JsonObject page(Request request, List<JsonObject> rows) throws Refusal {
        int current = request.number("current");
        int size = request.number("page_size");
        if (current < 1 || size < 1) throw new Refusal("current and page_size must be at least 1");
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) list.add(rows.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.addProperty("current", current);
        page.addProperty("page_count", (rows.size() + size - 1) / size);
        JsonObject body = new JsonObject();
        body.add("list", list);
        body.add("page", page);
        return body;
    }
}
