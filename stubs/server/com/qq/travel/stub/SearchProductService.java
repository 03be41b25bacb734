// Stand-in travel-API server (see TravelServer): "/Search/GetProductsBySearchDestination" {Destination, PageIndex
// (the offset of the page's first line, from 1: 1, 11, 21 ...), prop (1 group lines, 3 free lines, any other value
// every kind), filterByLeavePortId, filterByMinPrice, filterByMaxPrice, filterByTravelDays ("5,6"),
// filterByStartTime (months "yyyyMM,yyyyMM"), filterByProductTag ("1": 程意 lines only); an empty or absent filter
// filters nothing}. The destination's lines are those listed by the data's "destinations" whose destinationName
// holds Destination; it keeps those that pass every filter (price: the lowest adult price; travel days: the leading
// number of playDays; start month: a departure in one of the months; port: the data's "leavePorts" id of the line's
// departure city) and answers the ten from PageIndex on: {total, lineList[{title, imgUrl, portCity, prop, id,
// tcPriceAll}], the filter options of the destination's lines: leavePorts[{id, name}], leaveDays[{days}],
// startDates[{value}]; and the same lines as home-list rows for the earlier result list: list[...],
// page{current (page number), total}}.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class SearchProductService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        String destination = request.required("Destination");
        int offset = Paging.index(request, "PageIndex");
        String prop = request.string("prop");
        int travelType = "1".equals(prop) ? 1 : "3".equals(prop) ? 2 : 0;
        Integer minPrice = number(request, "filterByMinPrice"), maxPrice = number(request, "filterByMaxPrice");
        Integer portId = number(request, "filterByLeavePortId");
        Set<String> days = numbers(request, "filterByTravelDays"), months = numbers(request, "filterByStartTime");
        boolean chengYi = "1".equals(request.string("filterByProductTag"));

        List<JsonObject> ofDestination = ofDestination(store, destination), found = new ArrayList<>();
        for (JsonObject line : ofDestination) {
            int price = Lines.adultPrice(line);
            boolean passes = (travelType == 0 || line.get("travelType").getAsInt() == travelType)
                    && (minPrice == null || price >= minPrice) && (maxPrice == null || price <= maxPrice)
                    && (portId == null || portId == portId(store, line))
                    && (days.isEmpty() || days.contains(String.valueOf(Lines.days(line))))
                    && (months.isEmpty() || !disjoint(months, months(line)))
                    && (!chengYi || line.get("isChengYiLine").getAsInt() == 1);
            if (passes) found.add(line);
        }

        JsonArray lineList = new JsonArray(), list = new JsonArray();
        for (JsonObject line : Paging.slice(found, offset - 1, Paging.SIZE)) {
            JsonObject row = new JsonObject();
            row.add("title", line.get("title"));
            row.addProperty("imgUrl", store.url(line.get("photo1").getAsString()));
            row.add("portCity", line.get("departure"));
            row.addProperty("prop", line.get("travelType").getAsInt() == 1 ? 1 : 3);
            row.add("id", line.get("lineId"));
            row.addProperty("tcPriceAll", Lines.adultPrice(line));
            lineList.add(row);
            list.add(ActivityProductService.row(store, line, line.getAsJsonArray("activities").get(0).getAsString()));
        }

        Set<Integer> portIds = new HashSet<>();
        TreeSet<Integer> dayOptions = new TreeSet<>();
        TreeSet<String> monthOptions = new TreeSet<>();
        for (JsonObject line : ofDestination) {
            portIds.add(portId(store, line));
            dayOptions.add(Lines.days(line));
            monthOptions.addAll(months(line));
        }
        JsonArray leavePorts = new JsonArray(), leaveDays = new JsonArray(), startDates = new JsonArray();
        for (JsonElement e : store.array("leavePorts")) {
            if (portIds.contains(e.getAsJsonObject().get("id").getAsInt())) leavePorts.add(e);
        }
        for (Integer d : dayOptions) leaveDays.add(option("days", String.valueOf(d)));
        for (String m : monthOptions) startDates.add(option("value", m));

        JsonObject page = new JsonObject();
        page.addProperty("current", (offset - 1) / Paging.SIZE + 1);
        page.addProperty("total", found.size());
        JsonObject body = new JsonObject();
        body.addProperty("total", found.size());
        body.add("lineList", lineList);
        body.add("leavePorts", leavePorts);
        body.add("leaveDays", leaveDays);
        body.add("startDates", startDates);
        body.add("list", list);
        body.add("page", page);
        return body;
    }

    /** The lines listed under the destinations whose name holds the keyword, in the data's order of lines. */
    static List<JsonObject> ofDestination(Store store, String keyword) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : store.array("destinations")) {
            JsonObject destination = e.getAsJsonObject();
            if (destination.get("destinationName").getAsString().contains(keyword)) {
                for (JsonElement id : destination.getAsJsonArray("lineIds")) ids.add(id.getAsInt());
            }
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : store.array("lines")) {
            if (ids.contains(e.getAsJsonObject().get("lineId").getAsInt())) lines.add(e.getAsJsonObject());
        }
        return lines;
    }

    /** The id of the line's departure city among the data's "leavePorts"; 0 when it isn't there. */
    private static int portId(Store store, JsonObject line) {
        for (JsonElement e : store.array("leavePorts")) {
            if (e.getAsJsonObject().get("name").equals(line.get("departure"))) return e.getAsJsonObject().get("id").getAsInt();
        }
        return 0;
    }

    /** The months (yyyyMM) of the line's departures. */
    private static Set<String> months(JsonObject line) {
        Set<String> months = new HashSet<>();
        for (JsonElement d : line.getAsJsonArray("departures")) {
            months.add(Lines.date(d.getAsJsonObject()).substring(0, 7).replace("-", ""));
        }
        return months;
    }

    private static boolean disjoint(Set<String> a, Set<String> b) {
        for (String s : a) if (b.contains(s)) return false;
        return true;
    }

    private static JsonObject option(String member, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(member, value);
        return o;
    }

    /** A filter that is a whole number; null when empty or absent. */
    private static Integer number(Request request, String member) throws Refusal {
        String s = request.string(member);
        if (s == null || s.trim().isEmpty()) return null;
        if (!s.trim().matches("\\d+")) throw new Refusal(member + " is not a number: " + s);
        return Integer.valueOf(s.trim());
    }

    /** A filter that is a comma list of whole numbers; empty when empty or absent. */
    private static Set<String> numbers(Request request, String member) throws Refusal {
        String s = request.string(member);
        if (s == null || s.trim().isEmpty()) return new HashSet<>();
        Set<String> values = new HashSet<>(Arrays.asList(s.trim().split("\\s*,\\s*")));
        for (String v : values) {
            if (!v.matches("\\d+")) throw new Refusal(member + " is not a list of numbers: " + s);
        }
        return values;
    }
}
