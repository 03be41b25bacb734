// Stand-in travel-API server (see TravelServer): the wish list ("I want to go"), kept in the Store's list "collects"
// ({user_id, line_id}, in the order added). "AddCollectInfo" {user_id, line_id, source_id} adds a line once;
// "CancelCollectInfo" {user_id, line_id, source_id} removes it (a line not on the list is refused);
// "GetCollectInfoByUserId" {user_id, current, page_size} answers the member's lines, the latest added first, a page at
// a time (see Paging): list[{id, name, title, photo1, qq_price, destination (the title up to its first digit),
// reply_time (the line's latest answered question, see InterlocutionService), hasNew (how many lines are alike to
// it, see SameLineService)}],
// and timeStampStr, the server's clock in seconds.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CollectService implements Service {
    enum Kind { ADD, CANCEL, LIST }

    private final Kind kind;

    CollectService(Kind kind) {
        this.kind = kind;
    }

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        String user = request.member("user_id");
        List<JsonObject> collects = store.list("collects");
        synchronized (collects) {
            if (kind == Kind.LIST) {
                List<JsonObject> rows = new ArrayList<>();
                for (int i = collects.size() - 1; i >= 0; i--) {
                    if (collects.get(i).get("user_id").getAsString().equals(user)) {
                        rows.add(row(store, Lines.line(store, collects.get(i).get("line_id").getAsString())));
                    }
                }
                JsonObject body = Paging.page(request, rows);
                body.addProperty("timeStampStr", System.currentTimeMillis() / 1000);
                return body;
            }
            JsonObject line = Lines.line(store, request.required("line_id"));
            JsonObject found = null;
            for (JsonObject c : collects) {
                if (c.get("user_id").getAsString().equals(user) && c.get("line_id").equals(line.get("lineId"))) found = c;
            }
            if (kind == Kind.CANCEL) {
                if (found == null) throw new Refusal("line " + line.get("lineId") + " is not on the wish list");
                collects.remove(found);
            } else if (found == null) {
                JsonObject c = new JsonObject();
                c.addProperty("user_id", user);
                c.add("line_id", line.get("lineId"));
                collects.add(c);
            }
            return new JsonObject();
        }
    }

    private static JsonObject row(Store store, JsonObject line) {
        JsonObject row = Lines.row(store, line);
        row.addProperty("destination", line.get("title").getAsString().replaceAll("\\d.*", ""));
        row.addProperty("reply_time", InterlocutionService.latestReply(store, line.get("lineId").getAsString()));
        row.addProperty("hasNew", String.valueOf(SameLineService.alike(store, line).size()));
        return row;
    }

    /** How many members have the line on their wish list. */
    static int count(Store store, JsonElement lineId) {
        int n = 0;
        synchronized (store.list("collects")) {
            for (JsonObject c : store.list("collects")) {
                if (c.get("line_id").equals(lineId)) n++;
            }
        }
        return n;
    }
}
