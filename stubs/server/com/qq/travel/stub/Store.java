// Stand-in travel-API server (see TravelServer): its state. The data read from travel-data.json (lines, prices,
// destinations, version, ...) and what clients write (orders, appraisals, feedback, ...), kept in memory for
// later reads. Services run one at a time; tests may read it from their own thread.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    private final JsonObject data;
    private final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonElement>> maps = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** The services called, in order ("AppVersion/GetVersionInfo", "AddFavorite"). */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    volatile String rootUrl = "";

    public Store(JsonObject data) {
        this.data = data;
    }

    /** An object at the data file's top level; empty when absent. */
    public JsonObject section(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** An array at the data file's top level; empty when absent. */
    public JsonArray array(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A list of written records by name ("orders", "appraisals"), made on first use. */
    public List<JsonObject> list(String name) {
        return lists.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A map of written values by name ("boundPhones"), made on first use. */
    public Map<String, JsonElement> map(String name) {
        return maps.computeIfAbsent(name, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** A new id, unique in this server's life: prefix + a growing number. */
    public String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    /** A path on this server ("/download/x.apk") as a full URL; any other string as it is. */
    public String url(String path) {
        return path != null && path.startsWith("/") ? rootUrl + path : path;
    }
}
