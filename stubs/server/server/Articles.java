// Replacement server standing in for the app's backend: posts, likes, comments, replies, reports,
// shares, user pages and the blacklist.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Req.fail;
import static server.Req.ok;

class Articles {

    private final Store s;

    Articles(Store s) {
        this.s = s;
    }

    /** A comment whose post still exists, or null. */
    private Store.Comment comment(String id) {
        Store.Comment c = s.comments.get(id);
        return c == null || !s.articles.containsKey(c.articleId) ? null : c;
    }

    Map<String, Object> articleList(Req r) {
        int type = r.num("type", 0);
        String search = r.p("search");
        List<Store.Article> list = new ArrayList<>();
        for (Store.Article a : Store.newest(s.articles.values())) {
            if (!Store.visible(r.user, a.userId)) continue;
            if (type == 1 && a.type == 2 || type == 2 && a.type != 2) continue;
            if (!search.isEmpty() && !a.content.contains(search)) continue;
            list.add(a);
        }
        return ok("获取成功", "article_list", s.articles(Store.page(list, r.page(), 10), r.user));
    }

    Map<String, Object> submitArticle(Req r) {
        Store.Article a = new Store.Article();
        a.content = r.p("content");
        if (r.num("type", 0) == 2) {
            a.type = 2;
            a.videoUrl = r.p("video_url");
            a.videoThumb = r.p("video_thumb");
            a.videoWidth = r.num("video_width", 0);
            a.videoHeight = r.num("video_height", 0);
            if (a.videoUrl.isEmpty() || a.videoWidth <= 0 || a.videoHeight <= 0) return fail("视频上传失败，请重试");
        } else {
            a.type = 1;
            a.imgs = Store.split(r.p("img_url"));
            if (a.content.isEmpty() && a.imgs.isEmpty()) return fail("请输入内容");
        }
        a.id = s.id();
        a.userId = r.user.id;
        a.time = Store.now();
        s.articles.put(a.id, a);
        s.award(r.user, Store.RULE_POST);
        return ok("发表成功");
    }

    Map<String, Object> articleDetail(Req r) {
        Store.Article a = s.articles.get(r.p("article_id"));
        if (a == null) return fail("帖子不存在或已删除");
        int page = r.page();
        if (page == 1) a.browse++;
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : Store.newest(a.comments)) {
            if (Store.visible(r.user, c.userId)) list.add(c);
        }
        if (r.num("check_type", 2) != 1) {
            list.sort(Comparator.comparingInt((Store.Comment c) -> -c.zans.size()));
        }
        List<Object> comments = new ArrayList<>();
        for (Store.Comment c : Store.page(list, page, 5)) comments.add(s.comment(c, r.user));
        Map<String, Object> detail = s.article(a, r.user);
        detail.put("comment_count", a.comments.size());
        detail.put("comment_list", comments);
        return ok("获取成功", "list", detail);
    }

    Map<String, Object> articleZan(Req r) {
        Store.Article a = s.articles.get(r.p("article_id"));
        if (a == null) return fail("帖子不存在或已删除");
        if (!a.zans.add(r.user.id)) return fail("您已经点过赞了");
        return ok("点赞成功");
    }

    Map<String, Object> articleZanCancel(Req r) {
        Store.Article a = s.articles.get(r.p("article_id"));
        if (a == null) return fail("帖子不存在或已删除");
        if (!a.zans.remove(r.user.id)) return fail("您还没有点赞");
        return ok("已取消点赞");
    }

    Map<String, Object> submitComment(Req r) {
        Store.Article a = s.articles.get(r.p("article_id"));
        if (a == null) return fail("帖子不存在或已删除");
        if (r.p("content").isEmpty()) return fail("请输入评论内容");
        Store.Comment c = new Store.Comment();
        c.id = s.id();
        c.articleId = a.id;
        c.userId = r.user.id;
        c.content = r.p("content");
        c.time = Store.now();
        a.comments.add(c);
        s.comments.put(c.id, c);
        s.award(r.user, Store.RULE_COMMENT);
        s.notify(a.userId, r.user, 1, a.id, c.content, "评论了你的帖子");
        return ok("评论成功");
    }

    Map<String, Object> articleCommentZan(Req r) {
        Store.Comment c = comment(r.p("comment_id"));
        if (c == null) return fail("评论不存在或已删除");
        if (!c.zans.add(r.user.id)) return fail("您已经点过赞了");
        return ok("点赞成功");
    }

    Map<String, Object> replyComment(Req r) {
        Store.Comment c = comment(r.p("comment_id"));
        if (c == null) return fail("评论不存在或已删除");
        if (r.p("content").isEmpty()) return fail("请输入回复内容");
        String to = r.p("appoint_user_id").isEmpty() ? "0" : r.p("appoint_user_id");
        if (!to.equals("0") && !s.users.containsKey(to)) return fail("回复的用户不存在");
        Store.Reply reply = new Store.Reply();
        reply.id = s.id();
        reply.userId = r.user.id;
        reply.content = r.p("content");
        reply.appointUserId = to;
        reply.time = Store.now();
        c.replies.add(reply);
        s.award(r.user, Store.RULE_COMMENT);
        s.notify(c.userId, r.user, 2, c.id, reply.content, "回复了你的评论");
        if (!to.equals("0") && !to.equals(c.userId)) s.notify(to, r.user, 2, c.id, reply.content, "回复了你");
        return ok("回复成功");
    }

    Map<String, Object> replyAll(Req r) {
        Store.Comment c = comment(r.p("comment_id"));
        if (c == null) return fail("评论不存在或已删除");
        Store.User u = s.users.get(c.userId);
        return ok("获取成功", "list", Store.map("article_id", c.articleId, "comment_id", c.id, "user_id", u.id,
                "name", u.name, "head", u.head, "content", c.content, "create_time", c.time,
                "is_self", c.userId.equals(s.articles.get(c.articleId).userId) ? 1 : 0,
                "reply_list", s.replies(c, r.user)));
    }

    private List<Store.Article> articlesBy(String userId, Store.User viewer) {
        List<Store.Article> list = new ArrayList<>();
        for (Store.Article a : Store.newest(s.articles.values())) {
            if (a.userId.equals(userId) && Store.visible(viewer, a.userId)) list.add(a);
        }
        return list;
    }

    Map<String, Object> myArticleList(Req r) {
        return ok("获取成功", "article_list", s.articles(Store.page(articlesBy(r.user.id, r.user), r.page(), 10), r.user));
    }

    Map<String, Object> deleteArticle(Req r) {
        Store.Article a = s.articles.get(r.p("article_id"));
        if (a == null) return fail("帖子不存在或已删除");
        if (!a.userId.equals(r.user.id)) return fail("只能删除自己的帖子");
        s.articles.remove(a.id);
        for (Store.Comment c : a.comments) s.comments.remove(c.id);
        return ok("删除成功");
    }

    Map<String, Object> submitReport(Req r) {
        if (!s.articles.containsKey(r.p("article_id"))) return fail("帖子不存在或已删除");
        if (r.p("type").isEmpty()) return fail("请选择举报类型");
        s.reports.add(new String[]{r.user.id, r.p("article_id"), r.p("type"), Store.now()});
        return ok("举报成功，我们会尽快处理");
    }

    Map<String, Object> successTransmit(Req r) {
        if (r.user != null) s.award(r.user, Store.RULE_SHARE);
        return ok("分享成功");
    }

    Map<String, Object> successShare(Req r) {
        s.award(r.user, Store.RULE_SHARE);
        return ok("分享成功，获得一次抽奖机会");
    }

    Map<String, Object> checkOtherUserInfo(Req r) {
        Store.User u = s.users.get(r.p("user_id"));
        if (u == null) return fail("用户不存在");
        List<String> imgs = new ArrayList<>();
        for (Store.Photo p : s.photos.values()) {
            if (p.userId.equals(u.id)) imgs.add(p.url);
        }
        return ok("获取成功", "list", Store.map("user_id", u.id, "name", u.name, "head", u.head, "sex", u.sex,
                "signature", u.signature, "is_self", r.user != null && r.user.id.equals(u.id) ? 1 : 0,
                "img_list", imgs, "article_list", s.articles(articlesBy(u.id, r.user), r.user)));
    }

    Map<String, Object> userBlock(Req r) {
        String id = r.p("block_user_id");
        if (!s.users.containsKey(id)) return fail("用户不存在");
        if (id.equals(r.user.id)) return fail("不能拉黑自己");
        r.user.blocked.add(id);
        return ok("已拉黑该用户");
    }
}
