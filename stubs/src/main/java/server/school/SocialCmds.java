// Stand-in server for the school app (002): the CMDs of the circle's comment dialog
// (CircleService). 21034 posts a message (text, or an uploaded picture or voice) to a group or
// to one user; 21033 lists a group's messages, or the thread between the caller and one user.
package server.school;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialCmds {
    private SocialCmds() {
    }

    static void register(Cmds cmds) {
        cmds.on(21033, SocialCmds::messages);
        cmds.on(21034, SocialCmds::post);
    }

    private static Map<String, Object> post(Call c) throws Exception {
        Map<String, Object> user = c.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("MsgKey", c.has("MsgKey") ? c.str("MsgKey") : "sms");
        m.put("GroupKey", c.str("GroupKey"));
        m.put("ReceiverId", c.str("ReceiverId"));
        m.put("AdderId", user.get("UserId"));
        m.put("AdderName", user.get("Name"));
        m.put("UserFace", user.get("UserFace") == null ? "" : user.get("UserFace"));
        m.put("Title", "");
        m.put("Content", c.str("Content"));
        m.put("AttrType", c.lng("AttrType"));
        m.put("AttrAudioLength", c.lng("AttrAudioLength"));
        List<String> urls = c.saveFiles();
        m.put("MessageAttr", urls.isEmpty() ? "" : urls.get(0));
        m.put("AttrSmallImage", urls.isEmpty() ? "" : urls.get(0));
        m.put("AddTime", Call.now());
        Map<String, Object> row = c.store.insert("CircleMsgs", "MessageId", m);
        row.put("RelationId", row.get("MessageId"));
        return Call.success(true);
    }

    private static Map<String, Object> messages(Call c) {
        long me = c.userId();
        String groupKey = c.str("GroupKey");
        String other = c.str("UserId");
        String msgKey = c.has("MsgKey") ? c.str("MsgKey") : "sms";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : c.store.table("CircleMsgs")) {
            if (!Store.same(row.get("MsgKey"), msgKey)) continue;
            boolean wanted = !groupKey.isEmpty() ? Store.same(row.get("GroupKey"), groupKey)
                    : Store.same(row.get("AdderId"), me) && Store.same(row.get("ReceiverId"), other)
                            || Store.same(row.get("AdderId"), other) && Store.same(row.get("ReceiverId"), me);
            if (wanted) rows.add(0, row); // newest first
        }
        Map<String, Object> reply = c.page(rows);
        // The other party (or, in a group, the caller) names the thread.
        Map<String, Object> who = groupKey.isEmpty() ? c.store.find("Users", "UserId", other) : c.user();
        reply.put("GroupKey", groupKey);
        reply.put("UserId", who == null ? other : who.get("UserId"));
        reply.put("UserName", who == null ? "" : who.get("Name"));
        reply.put("UserFace", who == null || who.get("UserFace") == null ? "" : who.get("UserFace"));
        return reply;
    }
}
