// Stand-in travel-API server (see TravelServer): "SubmitFeedback" (a bare serviceName) {content, member_id, title}
// keeps the member's feedback in the Store's list "feedback" as {feedbackId, memberId, title, content} and answers
// {feedbackId}. Empty content or no member is refused.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class FeedbackService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        JsonObject record = new JsonObject();
        record.addProperty("feedbackId", store.nextId("FB"));
        record.addProperty("memberId", request.member("member_id"));
        record.addProperty("title", request.string("title") == null ? "" : request.string("title"));
        record.addProperty("content", request.required("content"));
        store.list("feedback").add(record);
        JsonObject body = new JsonObject();
        body.add("feedbackId", record.get("feedbackId"));
        return body;
    }
}
