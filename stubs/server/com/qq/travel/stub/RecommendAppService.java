// Stand-in travel-API server (see TravelServer): "/CommonFeature/GetRecommendApp" (no body) answers the data's
// "recommendApps" as {recommendApps[{appName, appIntroduction, appImageUrl, appDownloadUrl}]}; a path on this
// server in a URL becomes a full URL.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RecommendAppService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) {
        JsonArray apps = new JsonArray();
        for (JsonElement e : store.array("recommendApps")) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            for (String key : new String[] {"appImageUrl", "appDownloadUrl"}) {
                if (app.has(key)) app.addProperty(key, store.url(app.get(key).getAsString()));
            }
            apps.add(app);
        }
        JsonObject body = new JsonObject();
        body.add("recommendApps", apps);
        return body;
    }
}
