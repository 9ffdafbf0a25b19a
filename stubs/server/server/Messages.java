// Replacement server standing in for the app's backend: system notices, "replies to me" and the
// combined notification list, with their read state.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.Req.fail;
import static server.Req.ok;

class Messages {

    private final Store s;

    Messages(Store s) {
        this.s = s;
    }

    private boolean unreadNotices(Store.User u) {
        for (Store.Notice n : s.notices) {
            if (!u.readNotices.contains(n.id)) return true;
        }
        return false;
    }

    private boolean unreadMessages(Store.User u) {
        for (Store.Message m : s.messagesTo(u)) {
            if (!m.read) return true;
        }
        return false;
    }

    Map<String, Object> messageCenterStatus(Req r) {
        Store.User u = r.user;
        Map<String, Object> notice = Store.map("tis", "暂无通知", "create_time", "");
        if (!s.notices.isEmpty()) {
            Store.Notice n = s.notices.get(s.notices.size() - 1);
            notice = Store.map("tis", n.title, "create_time", n.time);
        }
        Map<String, Object> message = Store.map("name", "", "tis", "暂无回复", "create_time", "");
        List<Store.Message> mine = s.messagesTo(u);
        if (!mine.isEmpty()) {
            Store.Message m = mine.get(0);
            message = Store.map("name", s.users.get(m.fromUserId).name, "tis", m.tis + "：" + m.content, "create_time", m.time);
        }
        return ok("获取成功", "is_notice_read", unreadNotices(u) ? 1 : 0, "notice_info", notice,
                "is_message_read", unreadMessages(u) ? 1 : 0, "message_info", message);
    }

    Map<String, Object> userIsRead(Req r) {
        return ok("获取成功", "is_read", unreadNotices(r.user) || unreadMessages(r.user) ? 1 : 0);
    }

    Map<String, Object> noticeList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Notice n : Store.page(Store.newest(s.notices), r.page(), 10)) {
            boolean read = r.user != null && !r.user.readNotices.add(n.id);
            list.add(Store.map("notice_id", n.id, "title", n.title, "content", n.content, "create_time", n.time,
                    "user_id", "", "is_read", read ? 1 : 0));
        }
        return ok("获取成功", "list", list);
    }

    Map<String, Object> noticeDetail(Req r) {
        for (Store.Notice n : s.notices) {
            if (n.id.equals(r.p("notice_id"))) {
                if (r.user != null) r.user.readNotices.add(n.id);
                return ok("获取成功", "list", Store.map("notice_id", n.id, "title", n.title, "content", n.content,
                        "create_time", n.time));
            }
        }
        return fail("通知不存在");
    }

    Map<String, Object> messageList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Message m : Store.page(s.messagesTo(r.user), r.page(), 10)) {
            list.add(s.message(m));
            m.read = true;
        }
        return ok("获取成功", "list", list);
    }

    /** Notices (status 2) and my interactions (status 1): page 1 = the newest 10, oldest first within a page. */
    Map<String, Object> systemList(Req r) {
        Store.User u = r.user;
        List<Object[]> all = new ArrayList<>();
        for (Store.Notice n : s.notices) all.add(new Object[]{Integer.parseInt(n.id), n});
        for (Store.Message m : s.messagesTo(u)) all.add(new Object[]{Integer.parseInt(m.id), m});
        all.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
        List<Object> list = new ArrayList<>();
        for (Object[] item : Store.page(all, r.page(), 10)) {
            if (item[1] instanceof Store.Message) {
                Store.Message m = (Store.Message) item[1];
                Map<String, Object> row = s.message(m);
                m.read = true;
                row.put("id", m.id);
                row.put("status", 1);
                row.put("user_id", u.id);
                list.add(row);
            } else {
                Store.Notice n = (Store.Notice) item[1];
                boolean read = !u.readNotices.add(n.id);
                list.add(Store.map("id", n.id, "status", 2, "notice_id", n.id, "title", n.title, "content", n.content,
                        "create_time", n.time, "is_read", read ? "1" : "0", "type", 0, "type_id", "", "tis", "",
                        "send_user_id", "", "send_name", "", "send_head", "", "user_id", u.id, "place_id", "1"));
            }
        }
        Collections.reverse(list);
        return ok("获取成功", "list", list);
    }
}
