// Stand-in travel-API server (see TravelServer): the lists' pages. The newer services answer SIZE rows a page. The
// older services' requests name the page {current (from 1), page_size}; their answer holds that page's rows as "list"
// and page{total (rows in all), current, page_count}.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Paging {
    /** Rows a page of the newer services. */
    static final int SIZE = 10;

    private Paging() {
    }

    /** The older services' body with the requested page of the rows. */
    static JsonObject page(Request request, List<JsonObject> rows) throws Refusal {
        int current = index(request, "current");
        int size = index(request, "page_size");
        JsonArray list = new JsonArray();
        for (JsonObject row : slice(rows, (current - 1) * size, size)) list.add(row);
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.addProperty("current", current);
        page.addProperty("page_count", (rows.size() + size - 1) / size);
        JsonObject body = new JsonObject();
        body.add("list", list);
        body.add("page", page);
        return body;
    }

    /** A page number or size of the request, from 1; a Refusal when it is below. */
    static int index(Request request, String member) throws Refusal {
        int n = request.number(member);
        if (n < 1) throw new Refusal(member + " must be at least 1");
        return n;
    }

    /** The rows from index from (from 0), at most count of them. */
    static <T> List<T> slice(List<T> rows, int from, int count) {
        return rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size()));
    }
}
