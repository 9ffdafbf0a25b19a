// Replacement server standing in for the app's backend: car-pool trips, full-time and part-time jobs
// (one id space), the photo album and people nearby.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Req.fail;
import static server.Req.ok;

class Listings {

    static final int ALBUM_MAX = 9;

    private final Store s;

    Listings(Store s) {
        this.s = s;
    }

    private Map<String, Object> route(Store.Route t, Store.User viewer) {
        Store.User u = s.users.get(t.userId);
        return Store.map("id", t.id, "user_id", u.id, "head", u.head, "name", u.name,
                "is_self", viewer != null && viewer.id.equals(u.id) ? 1 : 0, "vehicle", t.vehicle,
                "vehicle_name", t.vehicle.equals("2") ? "货车" : "私家车", "start", t.start, "middle", t.middle,
                "end", t.end, "price", t.price, "go_time", t.goTime, "phone", t.phone, "people", t.people,
                "remark", t.remark, "create_time", t.time);
    }

    private Map<String, Object> routes(Req r, boolean owner, boolean mine) {
        List<Object> list = new ArrayList<>();
        List<Store.Route> all = new ArrayList<>();
        for (Store.Route t : Store.newest(s.routes.values())) {
            if (t.owner == owner && (!mine || t.userId.equals(r.user.id))) all.add(t);
        }
        for (Store.Route t : Store.page(all, r.page(), 10)) list.add(route(t, r.user));
        return ok("获取成功", "list", list);
    }

    Map<String, Object> routeList(Req r, boolean owner) {
        return routes(r, owner, false);
    }

    Map<String, Object> myRouteList(Req r, boolean owner) {
        return routes(r, owner, true);
    }

    Map<String, Object> submitRoute(Req r, boolean owner) {
        String missing = r.missing("start", "请输入起点", "end", "请输入终点", "price", "请输入价格",
                owner ? "middle" : "people", owner ? "请输入途径地点" : "请输入人数",
                "go_time", "请选择时间", "phone", "请输入联系方式");
        if (missing != null) return fail(missing);
        Store.Route t = new Store.Route();
        t.id = s.id();
        t.owner = owner;
        t.userId = r.user.id;
        t.vehicle = r.p("vehicle").equals("2") ? "2" : "1";
        t.start = r.p("start");
        t.middle = r.p("middle");
        t.end = r.p("end");
        t.price = r.p("price");
        t.goTime = r.p("go_time");
        t.phone = r.p("phone");
        t.people = r.p("people");
        t.remark = r.p("remark");
        t.time = Store.now();
        s.routes.put(t.id, t);
        return ok("发布成功");
    }

    Map<String, Object> deleteRoute(Req r, boolean owner) {
        Store.Route t = s.routes.get(r.p("route_id"));
        if (t == null || t.owner != owner) return fail("行程不存在或已删除");
        if (!t.userId.equals(r.user.id)) return fail("只能删除自己发布的行程");
        s.routes.remove(t.id);
        return ok("删除成功");
    }

    private Map<String, Object> jobs(Req r, Boolean partTime, boolean mine) {
        List<Store.Job> all = new ArrayList<>();
        for (Store.Job j : Store.newest(s.jobs.values())) {
            if ((partTime == null || j.partTime == partTime) && (!mine || j.userId.equals(r.user.id))) all.add(j);
        }
        List<Object> list = new ArrayList<>();
        for (Store.Job j : Store.page(all, r.page(), 10)) {
            list.add(Store.map("job_id", j.id, "job_name", j.name, "wage", j.wage, "company_name", j.company,
                    "create_time", j.time));
        }
        return ok("获取成功", "list", list);
    }

    Map<String, Object> jobList(Req r, boolean partTime) {
        return jobs(r, partTime, false);
    }

    Map<String, Object> myJobList(Req r) {
        return jobs(r, null, true);
    }

    Map<String, Object> jobDetail(Req r) {
        Store.Job j = s.jobs.get(r.p("job_id"));
        if (j == null) return fail("该职位不存在或已删除");
        return ok("获取成功", "list", Store.map("job_id", j.id, "company_name", j.company, "job_name", j.name,
                "location", j.location, "wage", j.wage, "people", j.people, "phone", j.phone, "remark", j.remark,
                "create_time", j.time));
    }

    Map<String, Object> submitJob(Req r, boolean partTime) {
        String missing = r.missing("job_name", "请填写职位全称", "people", "请填写招聘人数", "wage", "请选择工资范围",
                "company_name", "请填写公司名称", "location", "请填写有效的地址", "phone", "请填写联系电话",
                "remark", "请填写该职位的工作描述和要求");
        if (missing != null) return fail(missing);
        Store.Job j = new Store.Job();
        j.id = s.id();
        j.partTime = partTime;
        j.userId = r.user.id;
        j.name = r.p("job_name");
        j.people = r.p("people");
        j.wage = r.p("wage");
        j.company = r.p("company_name");
        j.location = r.p("location");
        j.phone = r.p("phone");
        j.remark = r.p("remark");
        j.time = Store.now();
        s.jobs.put(j.id, j);
        return ok("发布成功");
    }

    Map<String, Object> deleteJob(Req r) {
        Store.Job j = s.jobs.get(r.p("job_id"));
        if (j == null) return fail("该职位不存在或已删除");
        if (!j.userId.equals(r.user.id)) return fail("只能删除自己发布的职位");
        s.jobs.remove(j.id);
        return ok("删除成功");
    }

    private List<Store.Photo> album(Store.User u) {
        List<Store.Photo> list = new ArrayList<>();
        for (Store.Photo p : s.photos.values()) {
            if (p.userId.equals(u.id)) list.add(p);
        }
        return list;
    }

    Map<String, Object> phoneList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Photo p : album(r.user)) list.add(Store.map("phone_id", p.id, "img_url", p.url));
        return ok("获取成功", "list", list);
    }

    Map<String, Object> uploadPhoneList(Req r) {
        List<String> urls = Store.split(r.p("img_url"));
        if (urls.isEmpty()) return fail("请选择图片");
        if (album(r.user).size() + urls.size() > ALBUM_MAX) return fail("相册最多" + ALBUM_MAX + "张照片");
        for (String url : urls) {
            Store.Photo p = new Store.Photo();
            p.id = s.id();
            p.userId = r.user.id;
            p.url = url;
            s.photos.put(p.id, p);
        }
        return ok("上传成功");
    }

    Map<String, Object> deleteUserPhone(Req r) {
        Store.Photo p = s.photos.get(r.p("phone_id"));
        if (p == null) return fail("照片不存在或已删除");
        if (!p.userId.equals(r.user.id)) return fail("只能删除自己的照片");
        s.photos.remove(p.id);
        return ok("删除成功");
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String distance(double m) {
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    Map<String, Object> nearbyList(Req r) {
        Store.User me = r.user;
        if (me.lng == null) return fail("暂无您的位置，请开启定位后重试");
        int sex = r.num("sex", 0);
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (u != me && u.lng != null && (sex == 0 || u.sex == sex)) all.add(u);
        }
        all.sort(Comparator.comparingDouble((Store.User u) -> meters(me.lat, me.lng, u.lat, u.lng)));
        List<Object> list = new ArrayList<>();
        for (Store.User u : Store.page(all, r.page(), 20)) {
            double m = meters(me.lat, me.lng, u.lat, u.lng);
            list.add(Store.map("id", u.id, "head", u.head, "sex", u.sex, "name", u.name, "lng", String.valueOf(u.lng),
                    "lat", String.valueOf(u.lat), "distance", distance(m), "dis", String.valueOf(Math.round(m))));
        }
        return ok("获取成功", "list", list);
    }
}
