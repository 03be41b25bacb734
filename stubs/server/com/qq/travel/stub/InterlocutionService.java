// Stand-in travel-API server (see TravelServer): members' questions on a line and the designers' answers: those of the
// data file ("interlocutions", answered) and those asked here, kept in the Store's list "questions" ({id, lineId,
// member{id, nickName, photo1}, questions, answers "" and replyTime "" until answered}). "GetLineInterlocutionList"
// {line_id, member_id, current, page_size} answers the questions of the line and of the member (either may be empty:
// any), the latest asked first, a page at a time (see Paging): list[{id, line_id, questions, answers, reply_time,
// is_read, member{id, nickName, photo1}, designer{name, photo1} (the line's designer), line{name}}].
// "SubmitLineInterlocution" {line_id, member_id, questions} asks a question; "ReadLineInterlocution" {id, member_id}
// marks the asker's question read (in the Store's map "readQuestions").
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class InterlocutionService implements Service {
    enum Kind { LIST, SUBMIT, READ }

    private final Kind kind;

    InterlocutionService(Kind kind) {
        this.kind = kind;
    }

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        switch (kind) {
        case SUBMIT: {
            JsonObject line = Lines.line(store, request.required("line_id"));
            JsonObject question = new JsonObject();
            question.addProperty("id", store.nextId("Q"));
            question.add("lineId", line.get("lineId"));
            question.add("member", member(store, request.required("member_id")));
            question.addProperty("questions", request.required("questions"));
            question.addProperty("answers", "");
            question.addProperty("replyTime", "");
            store.list("questions").add(question);
            return new JsonObject();
        }
        case READ: {
            JsonObject question = null;
            for (JsonObject q : all(store)) {
                if (q.get("id").getAsString().equals(request.required("id"))) question = q;
            }
            if (question == null) throw new Refusal("no question " + request.string("id"));
            if (!Request.mid(question.getAsJsonObject("member").get("id").getAsString()).equals(request.member("member_id"))) {
                throw new Refusal("question " + request.string("id") + " was not asked by " + request.string("member_id"));
            }
            store.map("readQuestions").put(question.get("id").getAsString(), new JsonPrimitive(true));
            return new JsonObject();
        }
        default: {
            String lineId = request.string("line_id"), memberId = request.string("member_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : all(store)) {
                if (lineId != null && !lineId.isEmpty() && !q.get("lineId").getAsString().equals(lineId)) continue;
                if (memberId != null && !memberId.isEmpty()
                        && !Request.mid(q.getAsJsonObject("member").get("id").getAsString()).equals(Request.mid(memberId))) continue;
                rows.add(row(store, q));
            }
            return Paging.page(request, rows);
        }
        }
    }

    /** Every question, the latest asked first: those asked here, then the data file's. */
    private static List<JsonObject> all(Store store) {
        List<JsonObject> all = new ArrayList<>();
        synchronized (store.list("questions")) {
            for (int i = store.list("questions").size() - 1; i >= 0; i--) all.add(store.list("questions").get(i));
        }
        for (JsonElement e : store.array("interlocutions")) all.add(e.getAsJsonObject());
        return all;
    }

    /** The time of the line's latest answer, "" when none is answered. */
    static String latestReply(Store store, String lineId) {
        String latest = "";
        for (JsonObject q : all(store)) {
            String time = q.get("replyTime").getAsString();
            if (q.get("lineId").getAsString().equals(lineId) && time.compareTo(latest) > 0) latest = time;
        }
        return latest;
    }

    private static JsonObject row(Store store, JsonObject q) throws Refusal {
        JsonObject line = Lines.line(store, q.get("lineId").getAsString());
        JsonObject row = new JsonObject();
        row.add("id", q.get("id"));
        row.addProperty("line_id", line.get("lineId").getAsString());
        row.add("questions", q.get("questions"));
        row.add("answers", q.get("answers"));
        row.add("reply_time", q.get("replyTime"));
        row.addProperty("is_read", store.map("readQuestions").containsKey(q.get("id").getAsString()) ? 1 : 0);
        JsonObject member = q.getAsJsonObject("member").deepCopy();
        if (member.has("photo1") && !member.get("photo1").isJsonNull()) {
            member.addProperty("photo1", store.url(member.get("photo1").getAsString()));
        }
        row.add("member", member);
        JsonObject designer = new JsonObject();
        designer.add("name", line.get("nickName"));
        designer.addProperty("photo1", store.url(line.get("desingerPho").getAsString()));
        row.add("designer", designer);
        JsonObject name = new JsonObject();
        name.add("name", line.get("name"));
        row.add("line", name);
        return row;
    }

    /** The member as a question shows the asker: id, and the nickname and face given at sign-in. */
    private static JsonObject member(Store store, String id) {
        JsonObject member = new JsonObject();
        member.addProperty("id", id);
        synchronized (store.map("members")) {
            for (JsonElement e : store.map("members").values()) {
                JsonObject m = e.getAsJsonObject();
                if (Request.mid(m.get("id").getAsString()).equals(Request.mid(id))) {
                    member.add("nickName", m.get("nickName"));
                    member.add("photo1", m.get("face"));
                }
            }
        }
        return member;
    }
}
