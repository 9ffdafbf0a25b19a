// Replacement server standing in for the app's backend (which can't be had): the in-memory state,
// the point and level table, and the entity shapes the app's Gson classes read.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    static class User {
        String id, phone, password, name, head = "", signature = "";
        int sex = 1, score;
        Double lng, lat;
        Set<String> blocked = new HashSet<>();
        Set<String> readNotices = new HashSet<>();
        String pointsDay = "";
        Map<Integer, Integer> pointsToday = new HashMap<>();
    }

    static class Article {
        String id, userId, content, videoUrl = "", videoThumb = "", time;
        int type, videoWidth, videoHeight, browse;
        List<String> imgs = new ArrayList<>();
        Set<String> zans = new HashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id, articleId, userId, content, time;
        Set<String> zans = new HashSet<>();
        List<Reply> replies = new ArrayList<>();
    }

    static class Reply {
        String id, userId, content, appointUserId, time;
    }

    static class Route {
        boolean owner;
        String id, userId, vehicle, start, middle, end, price, goTime, phone, people, remark, time;
    }

    static class Job {
        boolean partTime;
        String id, userId, name, people, wage, company, location, phone, remark, time;
    }

    static class Photo {
        String id, userId, url;
    }

    static class Notice {
        String id, title, content, time;
    }

    /** A "reply to me": type 1 = comment on my post (typeId article), 2 = reply (typeId comment). */
    static class Message {
        String id, toUserId, fromUserId, typeId, content, tis, time;
        int type;
        boolean read;
    }

    /** Point rules (LevelInfo shows them; award() applies them): id, name, points each time, points a day at most. */
    static final int RULE_POST = 0, RULE_COMMENT = 1, RULE_SHARE = 2;
    static final String[] RULE_NAMES = {"发表帖子", "评论回复", "分享转发"};
    static final int[] RULE_SCORE = {5, 2, 3};
    static final int[] RULE_DAY_MAX = {20, 10, 15};
    /** Points needed for level 0..5. */
    static final int[] LEVELS = {0, 20, 60, 150, 300, 600};
    static final int GOD_ZAN = 5;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    int nextId = 1;
    String host = "";
    String latestVersion, updateUrl = "";
    boolean updateMust;
    String qq = "", logo;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Article> articles = new LinkedHashMap<>();
    final Map<String, Comment> comments = new HashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    final Map<String, Job> jobs = new LinkedHashMap<>();
    final Map<String, Photo> photos = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>();
    final List<String[]> advices = new ArrayList<>();

    String id() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    static int level(int score) {
        int level = 0;
        for (int i = 0; i < LEVELS.length; i++) {
            if (score >= LEVELS[i]) level = i;
        }
        return level;
    }

    void award(User u, int rule) {
        String day = LocalDate.now().toString();
        if (!day.equals(u.pointsDay)) {
            u.pointsDay = day;
            u.pointsToday.clear();
        }
        int today = u.pointsToday.getOrDefault(rule, 0);
        int gain = Math.min(RULE_SCORE[rule], RULE_DAY_MAX[rule] - today);
        if (gain > 0) {
            u.pointsToday.put(rule, today + gain);
            u.score += gain;
        }
    }

    void notify(String toUserId, User from, int type, String typeId, String content, String tis) {
        if (toUserId.equals(from.id)) return;
        Message m = new Message();
        m.id = id();
        m.toUserId = toUserId;
        m.fromUserId = from.id;
        m.type = type;
        m.typeId = typeId;
        m.content = content;
        m.tis = tis;
        m.time = now();
        messages.add(m);
    }

    /** Whether the viewer may see content by author (not blocked by the viewer). */
    static boolean visible(User viewer, String authorId) {
        return viewer == null || !viewer.blocked.contains(authorId);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    /** Newest first: every store keeps insertion (= id) order. */
    static <T> List<T> newest(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T t : items) list.add(0, t);
        return list;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    String iconUrl() {
        return host + "/pingche/Public/image/icon180.png";
    }

    /** TieziEntity (list form); the detail form adds comment_list and has comment_count as an int. */
    Map<String, Object> article(Article a, User viewer) {
        User u = users.get(a.userId);
        String info = a.content.length() > 50 ? a.content.substring(0, 50) : a.content;
        return map("article_id", a.id, "user_id", u.id, "name", u.name, "head", u.head, "sex", u.sex,
                "level", level(u.score), "type", a.type, "content", a.content,
                "share_url", host + "/pingche/Home/article/index/id/" + a.id, "share_info", info,
                "share_icon", iconUrl(), "browse", String.valueOf(a.browse),
                "comment_count", String.valueOf(a.comments.size()), "video_url", a.videoUrl,
                "video_thumb", a.videoThumb, "video_width", a.videoWidth, "video_height", a.videoHeight,
                "create_time", a.time, "zan_count", a.zans.size(),
                "is_zan", viewer != null && a.zans.contains(viewer.id) ? 1 : 0, "img_list", a.imgs);
    }

    List<Object> articles(List<Article> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Article a : list) out.add(article(a, viewer));
        return out;
    }

    List<Object> replies(Comment c, User viewer) {
        String authorId = articles.get(c.articleId).userId;
        List<Object> out = new ArrayList<>();
        for (Reply r : c.replies) {
            if (!visible(viewer, r.userId)) continue;
            User u = users.get(r.userId);
            User to = users.get(r.appointUserId);
            out.add(map("reply_id", r.id, "user_id", u.id, "name", u.name, "head", u.head,
                    "reply_content", r.content, "appoint_user_id", r.appointUserId,
                    "appoint_user_name", to == null ? "" : to.name, "create_time", r.time,
                    "is_self", r.userId.equals(authorId) ? 1 : 0));
        }
        return out;
    }

    Map<String, Object> comment(Comment c, User viewer) {
        User u = users.get(c.userId);
        List<Object> replies = replies(c, viewer);
        return map("comment_id", c.id, "user_id", u.id, "name", u.name, "head", u.head, "sex", u.sex,
                "level", level(u.score), "content", c.content, "create_time", c.time,
                "zan", String.valueOf(c.zans.size()), "is_zan", viewer != null && c.zans.contains(viewer.id) ? 1 : 0,
                "is_self", c.userId.equals(articles.get(c.articleId).userId) ? 1 : 0,
                "is_god", c.zans.size() >= GOD_ZAN ? 1 : 0, "reply_list", replies, "reply_num", replies.size());
    }

    Map<String, Object> message(Message m) {
        User from = users.get(m.fromUserId);
        return map("message_id", m.id, "send_user_id", from.id, "send_name", from.name, "send_head", from.head,
                "content", m.content, "create_time", m.time, "tis", m.tis, "type", m.type, "type_id", m.typeId,
                "is_read", m.read ? "1" : "0");
    }

    List<Message> messagesTo(User u) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.toUserId.equals(u.id) && visible(u, m.fromUserId)) list.add(m);
        }
        return newest(list);
    }

    static List<String> split(String urls) {
        List<String> list = new ArrayList<>();
        for (String s : Arrays.asList(urls.split(","))) {
            if (!s.trim().isEmpty()) list.add(s.trim());
        }
        return list;
    }
}
