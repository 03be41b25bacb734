// Stand-in travel-API server (see TravelServer): the special sales of the data file ("specialSales": a line on sale,
// the sale's start in minutes from now, its stock and whether a partner supplies it) as the older special-sale
// screens read them. The start is given from now, so a sale is always just begun or still ahead; response_time is
// the server's clock, which the app counts down from.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class SpecialSales {
    private static final DateTimeFormatter BEGIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter NOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private SpecialSales() {
    }

    /** The sale of the line, or null when it is not on sale. */
    static JsonObject sale(Store store, JsonObject line) {
        for (JsonElement e : store.array("specialSales")) {
            if (e.getAsJsonObject().get("lineId").equals(line.get("lineId"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Puts the sale's begin_time and the server's response_time on an object of a line on sale. */
    static void addTimes(Store store, JsonObject line, JsonObject target) {
        JsonObject sale = sale(store, line);
        if (sale == null) return;
        LocalDateTime now = LocalDateTime.now();
        target.addProperty("begin_time", now.plusMinutes(sale.get("beginInMinutes").getAsLong()).format(BEGIN));
        target.addProperty("response_time", now.format(NOW));
    }

    /** The older detail's "line": the line's detail (as the order form takes it) with the sale's fields. */
    static JsonObject detail(Store store, JsonObject line, JsonObject detail) throws Refusal {
        JsonObject sale = sale(store, line);
        if (sale == null) throw new Refusal("line " + line.get("lineId").getAsString() + " is not on sale");
        JsonObject result = detail.deepCopy();
        result.add("id", detail.get("lineId"));
        result.add("name", line.get("name"));
        result.addProperty("qq_price", String.valueOf(Lines.adultPrice(line)));
        result.addProperty("market_price", line.get("marketPrice").getAsString());
        result.addProperty("total_stock", sale.get("stock").getAsString());
        addTimes(store, line, result);
        result.addProperty("calendar_description", Lines.calendarDescription(store, line));
        JsonObject classify = new JsonObject();
        classify.addProperty("name", Lines.kindName(line));
        result.add("classify", classify);
        JsonObject designer = new JsonObject();
        designer.add("name", line.get("nickName"));
        designer.add("photo1", detail.get("desingerPho"));
        result.add("designer", designer);
        result.add("designer_description", line.get("recommendTitle"));
        JsonArray trip = new JsonArray();
        if (detail.has("travelDayDescriptions")) {
            for (JsonElement e : detail.getAsJsonObject("travelDayDescriptions").getAsJsonArray("travelAbDetails")) {
                JsonObject day = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("title", "第" + day.get("dayNo").getAsInt() + "天 " + day.get("travelTitle").getAsString());
                row.add("dinner", day.get("food"));
                row.add("stay", day.get("hotel"));
                row.add("introduction", day.get("travelDetail"));
                trip.add(row);
            }
        }
        result.add("line_trip", trip);
        result.add("fee_include", line.get("costInfo"));
        result.add("fee_exclude", line.get("withoutCostInfo"));
        result.add("notes", line.get("orderNotic"));
        result.add("remind", line.get("warmNotic"));
        result.add("isTcLine", sale.get("isTcLine"));
        result.add("share_url", detail.get("shareUrl"));
        return result;
    }
}
