// Stand-in for LeanCloud IM's AVIMConversationQuery (finds conversations on the service), part of
// the in-process LeanCloud stand-in. Keys: "objectId", "name", "c" (creator), "m" (members) and
// "attr.<key>" (or just "<key>") for an attribute. Results: most recently active first.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class AVIMConversationQuery {
    private interface Condition {
        boolean test(ImStore.Conv c);
    }

    private final AVIMClient client;
    private final List<Condition> conditions = new ArrayList<>();
    private int limit = 10;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery whereEqualTo(final String key, final Object value) {
        conditions.add(new Condition() {
            @Override
            public boolean test(ImStore.Conv c) {
                Object v = valueOf(c, key);
                return value == null ? v == null : value.equals(v);
            }
        });
        return this;
    }

    public AVIMConversationQuery whereContainsIn(final String key, final Collection<?> values) {
        conditions.add(new Condition() {
            @Override
            public boolean test(ImStore.Conv c) {
                return values.contains(valueOf(c, key));
            }
        });
        return this;
    }

    /** Conversations that have all these members (and maybe others). */
    public AVIMConversationQuery containsMembers(final List<String> memberIds) {
        conditions.add(new Condition() {
            @Override
            public boolean test(ImStore.Conv c) {
                return c.members.containsAll(memberIds);
            }
        });
        return this;
    }

    /** Conversations of exactly these members. */
    public AVIMConversationQuery withMembers(final List<String> memberIds) {
        conditions.add(new Condition() {
            @Override
            public boolean test(ImStore.Conv c) {
                return new HashSet<>(c.members).equals(new HashSet<>(memberIds));
            }
        });
        return this;
    }

    public AVIMConversationQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final List<AVIMConversation> result = new ArrayList<>();
        // Searches only the conversations held in this process instead of asking the LeanCloud
        // server: every condition must hold, matches are sorted by updatedAt newest first and cut
        // to limit, which is 10 unless setLimit changes it.
        synchronized (ImStore.LOCK) {
            List<ImStore.Conv> found = new ArrayList<>();
            for (ImStore.Conv c : ImStore.CONVS.values()) {
                boolean ok = true;
                for (Condition condition : conditions) {
                    ok = ok && condition.test(c);
                }
                if (ok) {
                    found.add(c);
                }
            }
            Collections.sort(found, new Comparator<ImStore.Conv>() {
                @Override
                public int compare(ImStore.Conv a, ImStore.Conv b) {
                    return Long.compare(b.updatedAt, a.updatedAt);
                }
            });
            for (int i = 0; i < found.size() && i < limit; i++) {
                result.add(new AVIMConversation(client, found.get(i)));
            }
        }
        ImStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, null);
            }
        });
    }

    private static Object valueOf(ImStore.Conv c, String key) {
        if ("objectId".equals(key)) {
            return c.id;
        } else if ("name".equals(key)) {
            return c.name;
        } else if ("c".equals(key)) {
            return c.creator;
        } else if ("m".equals(key)) {
            return c.members;
        }
        return c.attributes.get(key.startsWith("attr.") ? key.substring(5) : key);
    }
}
