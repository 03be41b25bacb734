// Stand-in travel-API server (see TravelServer): "/AppVersion/GetVersionInfo", the version check. Compares the
// data's version.latestVersionNum with the request's clientInfo.versionNumber (e.g. "v4.6.0") and answers
// {latestVersionNum, isNeedUpgrade: "1" when the data's is newer else "0", downloadUrl}.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class VersionService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        JsonElement given = request.clientInfo().get("versionNumber");
        if (given == null || !given.isJsonPrimitive() || given.getAsString().trim().isEmpty()) {
            throw new Refusal("clientInfo.versionNumber is missing");
        }
        JsonObject version = store.section("version");
        String latest = version.has("latestVersionNum") ? version.get("latestVersionNum").getAsString() : "";
        JsonObject body = new JsonObject();
        body.addProperty("latestVersionNum", latest);
        body.addProperty("isNeedUpgrade", compare(latest, given.getAsString()) > 0 ? "1" : "0");
        body.addProperty("downloadUrl",
                store.url(version.has("downloadUrl") ? version.get("downloadUrl").getAsString() : ""));
        return body;
    }

    /** Compares "v4.6.0"-like versions part by part as numbers; a part that isn't a number counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.replaceFirst("^[vV]", "").split("\\."), y = b.trim().replaceFirst("^[vV]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
