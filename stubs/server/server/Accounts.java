// Replacement server standing in for the app's backend: accounts, profile, levels, chat tokens,
// version check, about, feedback and location.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.Req.fail;
import static server.Req.ok;

class Accounts {

    private final Store s;
    private final SecureRandom random = new SecureRandom();

    Accounts(Store s) {
        this.s = s;
    }

    private String token(Store.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, u.id);
        return token;
    }

    private Map<String, Object> sendCode(String phone, String kind) {
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(kind + phone, code);
        s.lastCodes.put(phone, code);
        // No SMS goes out. The code is only printed here and kept in lastCodes, which
        // AppServer.lastCode reads back.
        System.out.println("[sms] " + phone + " code " + code);
        return ok("验证码已发送", "phone", phone);
    }

    private boolean codeOk(Req r, String kind) {
        String code = s.codes.get(kind + r.p("phone"));
        return code != null && code.equals(r.p("code"));
    }

    Map<String, Object> sendCode(Req r) {
        if (r.p("phone").isEmpty()) return fail("请输入手机号");
        if (s.userByPhone(r.p("phone")) != null) return fail("该手机号已注册");
        return sendCode(r.p("phone"), "reg:");
    }

    Map<String, Object> checkCode(Req r) {
        return codeOk(r, "reg:") ? ok("验证成功", "phone", r.p("phone")) : fail("验证码错误");
    }

    Map<String, Object> userRegister(Req r) {
        String phone = r.p("phone");
        if (s.userByPhone(phone) != null) return fail("该手机号已注册");
        if (!codeOk(r, "reg:")) return fail("验证码错误");
        if (r.p("password").isEmpty()) return fail("请输入密码");
        Store.User u = new Store.User();
        u.id = s.id();
        u.phone = phone;
        u.password = r.p("password");
        u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        s.users.put(u.id, u);
        s.codes.remove("reg:" + phone);
        return ok("注册成功", "token", token(u));
    }

    Map<String, Object> regUserInfo(Req r) {
        if (r.p("name").isEmpty()) return fail("请输入昵称");
        r.user.name = r.p("name");
        if (!r.p("head").isEmpty()) r.user.head = r.p("head");
        r.user.sex = r.num("sex", 1) == 2 ? 2 : 1;
        return ok("资料已完善");
    }

    Map<String, Object> userLogin(Req r) {
        Store.User u = s.userByPhone(r.p("phone"));
        if (u == null) return fail("该手机号未注册");
        if (!u.password.equals(r.p("password"))) return fail("密码错误，请重新输入");
        return ok("登录成功", "token", token(u));
    }

    Map<String, Object> sendEditCode(Req r) {
        if (s.userByPhone(r.p("phone")) == null) return fail("该手机号未注册");
        return sendCode(r.p("phone"), "edit:");
    }

    Map<String, Object> editPassCheckCode(Req r) {
        return codeOk(r, "edit:") ? ok("验证成功", "phone", r.p("phone")) : fail("验证码错误");
    }

    Map<String, Object> userEditPassword(Req r) {
        Store.User u = s.userByPhone(r.p("phone"));
        if (u == null) return fail("该手机号未注册");
        if (!codeOk(r, "edit:")) return fail("验证码错误");
        if (r.p("password").isEmpty()) return fail("请输入密码");
        u.password = r.p("password");
        s.codes.remove("edit:" + u.phone);
        s.tokens.values().removeIf(u.id::equals);
        return ok("密码修改成功", "token", token(u));
    }

    Map<String, Object> loginNotice(Req r) {
        return ok("获取成功", "notice", "登录后即可发帖、评论、拼车和私信");
    }

    Map<String, Object> userInfo(Req r) {
        Store.User u = r.user;
        return ok("获取成功", "name", u.name, "sex", u.sex, "level", Store.level(u.score),
                "signature", u.signature, "head", u.head);
    }

    Map<String, Object> userInfoAll(Req r) {
        if (r.p("name").isEmpty()) return fail("请输入昵称");
        Store.User u = r.user;
        u.name = r.p("name");
        if (!r.p("head").isEmpty()) u.head = r.p("head");
        u.sex = r.num("sex", 1) == 2 ? 2 : 1;
        u.signature = r.p("signature");
        return ok("保存成功");
    }

    Map<String, Object> checkUserLevel(Req r) {
        Store.User u = r.user;
        int level = Store.level(u.score);
        int next = level < 5 ? Store.LEVELS[level + 1] : u.score;
        return ok("获取成功", "user_level", level, "user_sex", u.sex, "now_level", "LV" + level,
                "next_level", "LV" + Math.min(level + 1, 5), "upgrade_num", String.valueOf(next - u.score),
                "now_score", u.score, "next_score", next);
    }

    Map<String, Object> levelInfo(Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Store.RULE_NAMES.length; i++) {
            list.add(Store.map("tid", String.valueOf(i + 1), "name", Store.RULE_NAMES[i],
                    "score", String.valueOf(Store.RULE_SCORE[i]), "everyday_max", String.valueOf(Store.RULE_DAY_MAX[i])));
        }
        return ok("获取成功", "list", list);
    }

    Map<String, Object> myRongCloudToken(Req r) {
        Store.User u = r.user;
        // rong_token is a string built from the user id, not a token issued by RongCloud.
        return ok("获取成功", "rong_token", "rong-" + u.id, "user_id", u.id, "name", u.name, "head", u.head);
    }

    Map<String, Object> otherRongCloudToken(Req r) {
        Store.User u = s.users.get(r.p("user_id"));
        if (u == null) return fail("用户不存在");
        return ok("获取成功", "rong_token", "", "user_id", u.id, "name", u.name, "head", u.head);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    Map<String, Object> versionsupdate(Req r) {
        if (s.latestVersion == null || compareVersions(s.latestVersion, r.p("now_versions")) <= 0) {
            return fail("已是最新版本");
        }
        return ok("发现新版本" + s.latestVersion, "is_must", s.updateMust ? 1 : 0, "update_url", s.updateUrl,
                "update_versions", s.latestVersion);
    }

    Map<String, Object> aboutWe(Req r) {
        return ok("获取成功", "qq", s.qq, "logo", s.logo == null ? s.iconUrl() : s.logo);
    }

    Map<String, Object> submitadvise(Req r) {
        if (r.p("content").isEmpty()) return fail("请输入反馈内容");
        s.advices.add(new String[]{r.user == null ? "" : r.user.id, r.p("contact"), r.p("content"), Store.now()});
        return ok("提交成功，感谢您的建议");
    }

    Map<String, Object> userLngLat(Req r) {
        try {
            double lng = Double.parseDouble(r.p("lng")), lat = Double.parseDouble(r.p("lat"));
            if (Math.abs(lng) > 180 || Math.abs(lat) > 90) return fail("位置信息有误");
            r.user.lng = lng;
            r.user.lat = lat;
            return ok("位置已更新");
        } catch (NumberFormatException e) {
            return fail("位置信息有误");
        }
    }
}
