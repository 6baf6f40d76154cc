/*
 * Backend stand-in (test side): messages and presence. Folder lists with their counts
 * (messages/connections|other|archive), reading a conversation (which marks it seen), sending,
 * starting a conversation (a recipient who blocked the sender makes it a 403), moving between
 * folders, the typing signal (pushed to the other participants), the participant lookup and
 * instantmessage/onlinenow (accounts seen in the last minutes).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Http.empty;
import static stubs.server.Http.json;
import static stubs.server.Http.obj;

final class MessagesApi {

    private MessagesApi() {
    }

    /** Routes under /ajax/; null when the path is not one of these. */
    static Http.Reply handle(State s, Http.Req r, String p) {
        switch (p) {
            case "messages/connections":
                return summaries(s, r, "Connections");
            case "messages/other":
                return summaries(s, r, "Other");
            case "messages/archive":
                return summaries(s, r, "Archive");
            case "messages/get":
                return read(s, r);
            case "messages/send":
                return send(s, r);
            case "messages/createconversation":
                return create(s, r);
            case "messages/move":
                return move(s, r);
            case "messages/typing":
                return typing(s, r);
            case "conversation/personlookup":
                return lookup(s, r);
            case "instantmessage/onlinenow":
                return online(s, r);
            default:
                return null;
        }
    }

    private static Http.Reply summaries(State s, Http.Req r, String folder) {
        State.Account viewer = r.account;
        if (viewer == null) {
            return empty(401);
        }
        Map<String, Object> counts = folderCounts(s, viewer);
        List<State.Conversation> inFolder = new ArrayList<>();
        for (State.Conversation conversation : s.conversationsOf(viewer)) {
            if (folder.equals(conversation.folders.get(viewer.profileId))) {
                inFolder.add(conversation);
            }
        }
        int start = r.intParam("start", 0);
        int max = r.intParam("max", 20);
        int index = 0;
        if (start > 0) {
            for (int i = 0; i < inFolder.size(); i++) {
                if (inFolder.get(i).id == start) {
                    index = i + 1;
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (int i = index; i < inFolder.size() && items.size() < max; i++) {
            State.Conversation conversation = inFolder.get(i);
            List<State.Message> messages = s.messagesOf(conversation);
            State.Message last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            List<Object> others = new ArrayList<>();
            for (int id : conversation.participants) {
                if (id != viewer.profileId) {
                    others.add(Json.profile(s, s.accountByProfileId(id), viewer));
                }
            }
            items.add(obj("conversationId", conversation.id, "lastUpdated", State.iso(conversation.modified),
                    "lastMessage", last == null ? null : last.body, "lastItemId", last == null ? 0 : last.itemId,
                    "unseenCount", s.unseenCount(conversation, viewer), "participants", others));
        }
        return json(obj("metadata", counts, "items", items));
    }

    /** The viewer's conversations and those with unseen messages, per folder and in all. */
    static Map<String, Object> folderCounts(State s, State.Account viewer) {
        Map<String, Object> counts = obj();
        int total = 0;
        int totalUnseen = 0;
        for (String name : new String[] { "Connections", "Other", "Archive" }) {
            int count = 0;
            int unseen = 0;
            for (State.Conversation conversation : s.conversationsOf(viewer)) {
                if (name.equals(conversation.folders.get(viewer.profileId))) {
                    count++;
                    unseen += s.unseenCount(conversation, viewer) > 0 ? 1 : 0;
                }
            }
            String prefix = name.toLowerCase(Locale.ROOT);
            counts.put(prefix + "TotalConversationsQuantity", count);
            counts.put(prefix + "UnseenConversationsQuantity", unseen);
            total += count;
            totalUnseen += unseen;
        }
        counts.put("totalConversationsQuantity", total);
        counts.put("totalUnseenConversationsQuantity", totalUnseen);
        return counts;
    }

    private static State.Conversation conversationOf(State s, Http.Req r) {
        State.Conversation conversation = s.conversation(r.intParam("conversationId", 0));
        return conversation != null && conversation.participants.contains(r.account.profileId) ? conversation : null;
    }

    /** The newest count messages before lastItemId, oldest first; reading marks them seen. */
    private static Http.Reply read(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        State.Conversation conversation = conversationOf(s, r);
        if (conversation == null) {
            return empty(404);
        }
        int lastItemId = r.intParam("lastItemId", 0);
        int count = Math.max(1, r.intParam("count", 20));
        List<State.Message> before = new ArrayList<>();
        for (State.Message message : s.messagesOf(conversation)) {
            if (lastItemId <= 0 || message.itemId < lastItemId) {
                before.add(message);
            }
        }
        List<State.Message> page = before.subList(Math.max(0, before.size() - count), before.size());
        List<State.Message> all = s.messagesOf(conversation);
        if (!all.isEmpty()) {
            conversation.lastSeenItemIds.put(r.account.profileId, all.get(all.size() - 1).itemId);
        }
        return json(Json.messagePage(s, conversation, new ArrayList<>(page), r.account));
    }

    private static Http.Reply send(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        State.Conversation conversation = conversationOf(s, r);
        String body = r.param("bodyText");
        if (conversation == null) {
            return empty(404);
        }
        if (body == null || body.isEmpty()) {
            return empty(400);
        }
        try {
            State.Message message = s.sendMessage(r.account, conversation, body, r.param("referenceId"));
            return json(Json.messagePage(s, conversation, List.of(message), r.account));
        } catch (State.BlockedException e) {
            return empty(403);
        }
    }

    private static Http.Reply create(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        List<State.Account> to = new ArrayList<>();
        for (String id : r.list("participants")) {
            State.Account account;
            try {
                account = s.accountByProfileId((int) Double.parseDouble(id));
            } catch (NumberFormatException e) {
                account = null;
            }
            if (account == null) {
                return empty(404);
            }
            if (account != r.account) {
                to.add(account);
            }
        }
        String body = r.param("bodyText");
        if (to.isEmpty() || body == null || body.isEmpty()) {
            return empty(400);
        }
        try {
            State.Message message = s.sendMessage(r.account, to, body, r.param("referenceId"));
            return json(Json.messagePage(s, s.conversation(message.conversationId), List.of(message), r.account));
        } catch (State.BlockedException e) {
            return empty(403);
        }
    }

    private static Http.Reply move(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        State.Conversation conversation = conversationOf(s, r);
        String folder = r.param("folderCode");
        if (conversation == null) {
            return empty(404);
        }
        if (!List.of("Connections", "Other", "Archive").contains(folder)) {
            return empty(400);
        }
        conversation.folders.put(r.account.profileId, folder);
        return json(obj("success", true));
    }

    private static Http.Reply typing(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        State.Conversation conversation = conversationOf(s, r);
        if (conversation == null) {
            return empty(404);
        }
        s.typing(r.account, conversation);
        return json(obj());
    }

    private static Http.Reply lookup(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        String query = r.param("query") == null ? "" : r.param("query").toLowerCase(Locale.ROOT);
        List<Object> data = new ArrayList<>();
        for (State.Account account : s.accounts) {
            boolean matches = account.username.toLowerCase(Locale.ROOT).contains(query)
                    || (account.fullName != null && account.fullName.toLowerCase(Locale.ROOT).contains(query));
            if (account != r.account && matches && !s.blocked(account, r.account)) {
                data.add(obj("profileId", account.profileId, "fullName", account.fullName,
                        "profileImage", account.profileImage == null ? null : Json.mediaUrl(account.profileImage.id),
                        "connected", s.connected(r.account, account), "entityKey", account.entityKey()));
            }
        }
        return json(obj("success", true, "data", data));
    }

    /** Accounts seen within State.ONLINE_WINDOW_MS, other than the viewer and those already loaded. */
    private static Http.Reply online(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        List<String> loaded = r.list("loaded");
        long now = s.now();
        List<Object> users = new ArrayList<>();
        for (State.Account account : s.accounts) {
            boolean online = account.lastSeen > 0 && now - account.lastSeen <= State.ONLINE_WINDOW_MS;
            if (account == r.account || !online || s.blocked(account, r.account) || isLoaded(loaded, account)) {
                continue;
            }
            Map<String, Object> user = obj("name", account.fullName, "username", account.username,
                    "imgUrl", account.profileImage == null ? null : Json.mediaUrl(account.profileImage.id),
                    "profileId", account.profileId, "presence", "Online");
            for (State.Conversation conversation : s.conversationsOf(r.account)) {
                if (conversation.participants.size() == 2 && conversation.participants.contains(account.profileId)) {
                    user.put("conversation", obj("conversationId", conversation.id,
                            "unseenItemsQuantity", s.unseenCount(conversation, r.account), "mutedIndicator", conversation.muted));
                }
            }
            users.add(user);
        }
        return json(obj("users", users));
    }

    private static boolean isLoaded(List<String> loaded, State.Account account) {
        for (String id : loaded) {
            try {
                if ((int) Double.parseDouble(id) == account.profileId) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return false;
    }
}
