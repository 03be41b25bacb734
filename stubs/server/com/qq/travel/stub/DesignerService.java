// Stand-in travel-API server (see TravelServer): a designer's home. "GetListByDesignerId" {designer_id} answers the
// designer of the data file ("designers") as recommends{id, name, photo1, photo2 (the WeChat QR code), photo3,
// introduce, gender, phone, hnysjy (the WeChat id), sinawb, sinablog, tencentwb, qq, email; "" where the designer has
// none} and the designer's lines as list[{id, tc_no, name, title, photo1, qq_price, departure, classify_parent,
// designer_id, onlineStatus (1 while a date has stock)}]. An unknown designer is refused.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DesignerService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        String id = request.required("designer_id");
        for (JsonElement e : store.array("designers")) {
            JsonObject designer = e.getAsJsonObject();
            if (!designer.get("id").getAsString().equals(id)) continue;
            JsonObject recommends = designer.deepCopy();
            recommends.remove("lineIds");
            for (String key : new String[] {"photo1", "photo2", "photo3", "sinawb", "sinablog", "tencentwb"}) {
                recommends.addProperty(key, store.url(designer.get(key).getAsString()));
            }
            JsonArray list = new JsonArray();
            for (JsonElement lineId : designer.getAsJsonArray("lineIds")) {
                JsonObject line = Lines.line(store, lineId.getAsString()), row = Lines.row(store, line);
                row.addProperty("tc_no", line.get("lineId").getAsString());
                row.add("departure", line.get("departure"));
                row.addProperty("classify_parent", Lines.kindName(line));
                row.addProperty("designer_id", id);
                row.addProperty("onlineStatus", Lines.firstBookable(store, line) == null ? 0 : 1);
                list.add(row);
            }
            JsonObject body = new JsonObject();
            body.add("recommends", recommends);
            body.add("list", list);
            return body;
        }
        throw new Refusal("no designer " + id);
    }

    /** The id of the line's designer (the designer whose lineIds hold it), or null when none has it. */
    static String of(Store store, JsonObject line) {
        for (JsonElement e : store.array("designers")) {
            if (e.getAsJsonObject().getAsJsonArray("lineIds").contains(line.get("lineId"))) {
                return e.getAsJsonObject().get("id").getAsString();
            }
        }
        return null;
    }
}
