// Stand-in travel-API server (see TravelServer): the lines of the data file ("lines") as the line, list, order and
// pay services read them. A line's departures are given in days from today ("inDays"), so its calendar always lies
// ahead; the stock left on a date is kept in the Store's map "stock" (key "lineId:yyyy-MM-dd") once an order
// lowered it, else it is the data's.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class Lines {
    private Lines() {
    }

    /** The line with this id; a Refusal when the id is missing, not a number or unknown. */
    static JsonObject line(Store store, String lineId) throws Refusal {
        if (lineId == null || !lineId.trim().matches("\\d+")) throw new Refusal("lineId is not a line id: " + lineId);
        for (JsonElement e : store.array("lines")) {
            if (e.getAsJsonObject().get("lineId").getAsString().equals(lineId.trim())) return e.getAsJsonObject();
        }
        throw new Refusal("no line " + lineId);
    }

    static String date(JsonObject departure) {
        return LocalDate.now().plusDays(departure.get("inDays").getAsInt()).toString();
    }

    /** The line's kind as the app names it: 跟团游 (travelType 1, group) or 自由行 (free). */
    static String kindName(JsonObject line) {
        return line.get("travelType").getAsInt() == 1 ? "跟团游" : "自由行";
    }

    /** The leading number of the line's playDays ("6天5晚" gives 6). */
    static int days(JsonObject line) {
        return Integer.parseInt(line.get("playDays").getAsString().replaceFirst("^(\\d+).*$", "$1"));
    }

    /** The stock left on the departure. */
    static int stock(Store store, JsonObject line, JsonObject departure) {
        JsonElement left = store.map("stock").get(line.get("lineId").getAsString() + ":" + date(departure));
        return left != null ? left.getAsInt() : departure.get("stock").getAsInt();
    }

    static void lowerStock(Store store, JsonObject line, JsonObject departure, int persons) {
        store.map("stock").put(line.get("lineId").getAsString() + ":" + date(departure),
                new JsonPrimitive(stock(store, line, departure) - persons));
    }

    /** The departure on this date (yyyy-MM-dd), or null. */
    static JsonObject departure(JsonObject line, String date) {
        for (JsonElement e : line.getAsJsonArray("departures")) {
            if (date(e.getAsJsonObject()).equals(date)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The first departure with stock left, or null when none. */
    static JsonObject firstBookable(Store store, JsonObject line) {
        for (JsonElement e : line.getAsJsonArray("departures")) {
            if (stock(store, line, e.getAsJsonObject()) > 0) return e.getAsJsonObject();
        }
        return null;
    }

    /** The first date with stock left, as the older lists show it ("yyyy-MM-dd起"); 暂无团期 when none. */
    static String calendarDescription(Store store, JsonObject line) {
        JsonObject first = firstBookable(store, line);
        return first == null ? "暂无团期" : date(first) + "起";
    }

    /** The line as the older lists' rows begin: {id, name, title, photo1, qq_price (the lowest adult price)}. */
    static JsonObject row(Store store, JsonObject line) {
        JsonObject row = new JsonObject();
        row.addProperty("id", line.get("lineId").getAsString());
        row.add("name", line.get("name"));
        row.add("title", line.get("title"));
        row.addProperty("photo1", store.url(line.get("photo1").getAsString()));
        row.addProperty("qq_price", String.valueOf(adultPrice(line)));
        return row;
    }

    /** The price row of the line with this priceId, or null. */
    static JsonObject price(JsonObject line, int priceId) {
        for (JsonElement e : line.getAsJsonArray("prices")) {
            if (e.getAsJsonObject().get("priceId").getAsInt() == priceId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The lowest adult (priceSystemType 1) price of the line. */
    static int adultPrice(JsonObject line) {
        int lowest = Integer.MAX_VALUE;
        for (JsonElement e : line.getAsJsonArray("prices")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("priceSystemType").getAsInt() == 1) lowest = Math.min(lowest, p.get("price").getAsInt());
        }
        return lowest;
    }

    /** Price types counted as travellers (and insured), as the order form counts them. */
    static boolean isTraveller(int priceSystemType) {
        return priceSystemType == 1 || priceSystemType == 2 || priceSystemType == 3 || priceSystemType == 4
                || priceSystemType == 8;
    }

    /** The calendar of the line: one entry per departure and price type. */
    static JsonArray calendar(Store store, JsonObject line) {
        JsonArray calendar = new JsonArray();
        for (JsonElement d : line.getAsJsonArray("departures")) {
            JsonObject departure = d.getAsJsonObject();
            for (JsonElement p : line.getAsJsonArray("prices")) {
                JsonObject price = p.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("travel_date", date(departure));
                row.addProperty("travel_price", price.get("price").getAsString());
                row.addProperty("travel_stock", String.valueOf(stock(store, line, departure)));
                row.addProperty("isAutoClose", departure.has("isAutoClose") ? departure.get("isAutoClose").getAsInt() : 0);
                row.addProperty("isCalendarShow", 1);
                row.add("priceId", price.get("priceId"));
                row.add("priceName", price.get("priceName"));
                row.add("priceSystemType", price.get("priceSystemType"));
                calendar.add(row);
            }
        }
        return calendar;
    }

    /** An edition of a group line as GroupTravel: its days and the dates it runs on. */
    static JsonObject edition(JsonObject line, int editionId) throws Refusal {
        JsonArray names = new JsonArray(), ids = new JsonArray();
        JsonObject chosen = null;
        for (JsonElement e : line.getAsJsonArray("editions")) {
            JsonObject edition = e.getAsJsonObject();
            names.add(edition.get("name"));
            ids.add(edition.get("id"));
            if (edition.get("id").getAsInt() == editionId) chosen = edition;
        }
        if (chosen == null) throw new Refusal("line " + line.get("lineId").getAsString() + " has no edition " + editionId);
        JsonArray dates = new JsonArray();
        for (JsonElement d : line.getAsJsonArray("departures")) {
            if (d.getAsJsonObject().get("edition").getAsInt() == editionId) dates.add(date(d.getAsJsonObject()));
        }
        JsonObject group = new JsonObject();
        group.add("editionName", chosen.get("name"));
        group.addProperty("travelDayCount", "行程共" + chosen.getAsJsonArray("days").size() + "天");
        group.add("travelAbDetails", chosen.get("days"));
        group.add("travelStartDates", dates);
        group.add("editionNameList", names);
        group.add("editionIdList", ids);
        return group;
    }

    /** The lines of an activity (0: every line) of a travel type (0: every type), in data order. */
    static List<JsonObject> ofActivity(Store store, int activityId, int travelType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.array("lines")) {
            JsonObject line = e.getAsJsonObject();
            boolean inActivity = activityId == 0 || line.getAsJsonArray("activities").contains(new JsonPrimitive(activityId));
            if (inActivity && (travelType == 0 || line.get("travelType").getAsInt() == travelType)) found.add(line);
        }
        return found;
    }
}
