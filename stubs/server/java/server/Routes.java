// Stand-in for the app's REST server (not to be had here): the router table, one handler per path
// of ApiService, LoginApiService, UploadApiService and WxApi, answering BaseResultEntity
// {code (1000 = success), data, message}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import server.StandInServer.Fail;
import server.StandInServer.Part;
import server.StandInServer.Req;
import server.StandInServer.Resp;

import static server.StandInServer.get;
import static server.StandInServer.post;
import static server.Store.blank;
import static server.Store.bool;
import static server.Store.enumOf;
import static server.Store.intOf;
import static server.Store.lng;
import static server.Store.num;
import static server.Store.str;

final class Routes {
    static final int OK = 1000, FAIL = 1001, NOT_LOGGED_IN = 401;
    static final String[] LISTING_KINDS = {"usedCar", "stockCar", "debtCar", "usedHouse", "rentingHouse"};
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private Routes() {
    }

    // ---- answers -----------------------------------------------------------------------------------

    static Resp result(int code, JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("message", message);
        return Resp.json(o);
    }

    static Resp ok(JsonElement data) {
        return result(OK, data, "操作成功");
    }

    static Resp ok(JsonElement data, String message) {
        return result(OK, data, message);
    }

    static Resp ok(String data, String message) {
        return result(OK, new com.google.gson.JsonPrimitive(data), message);
    }

    static Resp fail(String message) {
        return result(FAIL, null, message);
    }

    static Fail refuse(String message) {
        return new Fail(fail(message));
    }

    static JsonObject me(Req r) {
        if (r.user == null) throw new Fail(result(NOT_LOGGED_IN, null, "请先登录"));
        return r.user;
    }

    static long myId(Req r) {
        return lng(me(r), "id");
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    static JsonArray strings(Iterable<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) a.add(s);
        return a;
    }

    /** A field of the form body (the app's @FormUrlEncoded calls); blank and "null" count as absent, as in r.q. */
    static String field(Req r, String k) throws Exception {
        for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0 || !k.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) continue;
            String v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim();
            return v.isEmpty() || "null".equals(v) ? null : v;
        }
        return null;
    }

    static Resp withToken(Store s, JsonObject user, String message) {
        return ok(s.userView(user), message).header("Authorization", s.newToken(user));
    }

    static void checkCode(Store s, String phone, String code) {
        String want = s.codes.get(phone);
        if (want == null) throw refuse("请先获取验证码");
        if (!want.equals(code)) throw refuse("验证码错误");
    }

    static JsonObject product(Store s, String kind, long id) {
        JsonObject p = s.item(kind, id);
        if (p == null) throw refuse("该信息不存在或已删除");
        return p;
    }

    static JsonObject mine(Req r, String kind, long id) {
        JsonObject p = product(r.s, kind, id);
        if (r.s.owner(p) != myId(r)) throw refuse("只能操作自己发布的信息");
        return p;
    }

    // ---- the table ---------------------------------------------------------------------------------

    static void register() {
        accounts();
        listings();
        dictionaries();
        orders();
        uploadsAndFiles();
        wechat();
    }

    private static void accounts() {
        get("api/verficationCode/{phone}", r -> {
            String phone = r.params.get("phone");
            if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            String code = String.format("%06d", r.s.random.nextInt(1000000));
            r.s.codes.put(phone, code);
            return ok("验证码已发送", "验证码已发送");
        });
        get("api/verificationPhone", r -> {
            String phone = r.q("phone");
            if (phone == null) return fail("请输入手机号");
            boolean known = r.s.userByPhone(phone) != null;
            return ok(new com.google.gson.JsonPrimitive(known ? 1 : 0), known ? "该手机号已注册" : "该手机号未注册");
        });
        post("api/register", r -> {
            String phone = field(r, "phone"), code = field(r, "code"), password = field(r, "password");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            checkCode(r.s, phone, code);
            if (r.s.userByPhone(phone) != null) return fail("该手机号已注册");
            if (password == null || password.length() < 6) return fail("密码不能小于6位");
            r.s.codes.remove(phone);
            return withToken(r.s, r.s.addUser(phone, password, null, 1, null, null), "注册成功");
        });
        post("api/changePassword", r -> {
            String phone = field(r, "phone"), code = field(r, "code"), password = field(r, "password");
            if (phone == null) return fail("请输入手机号");
            checkCode(r.s, phone, code);
            JsonObject u = r.s.userByPhone(phone);
            if (u == null) return fail("该手机号未注册");
            if (password == null || password.length() < 6) return fail("密码不能小于6位");
            u.addProperty("password", password);
            r.s.codes.remove(phone);
            return ok(JsonNull.INSTANCE, "密码修改成功");
        });
        post("api/login", r -> {
            JsonObject u = r.s.userByPhone(field(r, "username"));
            if (u == null) return fail("该手机号未注册");
            if (!Objects.equals(str(u, "password"), field(r, "password"))) return fail("密码错误");
            return withToken(r.s, u, "登录成功");
        });
        post("api/wxlogin", r -> {
            JsonObject u = r.s.userByOpenId(r.q("openId"));
            if (u == null) return fail("该微信尚未绑定手机号");
            return withToken(r.s, u, "登录成功");
        });
        post("api/bindingPhone", r -> {
            String phone = r.q("phone"), openId = r.q("openId");
            if (openId == null) return fail("缺少openId");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            checkCode(r.s, phone, r.q("code"));
            r.s.codes.remove(phone);
            JsonObject u = r.s.userByPhone(phone);
            if (u != null) {
                u.addProperty("openid", openId);
                return withToken(r.s, u, "绑定成功");
            }
            // A new phone: the password is set next through api/bindingPassword; data.id stays null.
            r.s.pendingBind.put(openId, phone);
            JsonObject v = new JsonObject();
            v.addProperty("mobile", phone);
            v.addProperty("openid", openId);
            v.addProperty("integral", 0);
            v.addProperty("status", 0);
            return ok(v, "请设置登录密码");
        });
        post("api/bindingPassword", r -> {
            String openId = field(r, "openId"), phone = field(r, "phone"), password = field(r, "password");
            if (openId == null || phone == null) return fail("参数错误");
            JsonObject u = r.s.userByPhone(phone);
            boolean verified = phone.equals(r.s.pendingBind.get(openId)) || (u != null && openId.equals(str(u, "openid")));
            if (!verified) return fail("请先验证手机号");
            if (password == null || password.length() < 6) return fail("密码不能小于6位");
            r.s.pendingBind.remove(openId);
            if (u == null) {
                int sex = "2".equals(field(r, "sex")) ? 2 : 1;
                u = r.s.addUser(phone, password, field(r, "name"), sex, field(r, "headImage"), openId);
            } else {
                u.addProperty("password", password);
                u.addProperty("openid", openId);
            }
            return withToken(r.s, u, "绑定成功");
        });
        post("api/myInfo/updateInfo", r -> {
            JsonObject u = me(r), b = r.json();
            if (b.has("name") && !b.get("name").isJsonNull()) {
                if (blank(str(b, "name"))) return fail("昵称不能为空");
                u.addProperty("name", str(b, "name").trim());
            }
            if (b.has("sex") && !b.get("sex").isJsonNull()) u.addProperty("sex", intOf(b, "sex", 1));
            if (!blank(str(b, "headImage"))) u.addProperty("headImage", str(b, "headImage"));
            return ok(r.s.userView(u), "保存成功");
        });
        post("api/myInfo/feedBack", r -> {
            JsonObject b = r.json();
            if (blank(str(b, "content"))) return fail("请输入内容");
            keep(r, "feedBack", b);
            return ok("", "感谢您的反馈");
        });
        get("api/myInfo/integral", r -> {
            long id = myId(r);
            List<JsonObject> mine = new ArrayList<>();
            for (int i = r.s.integralRecords.size() - 1; i >= 0; i--) {
                JsonObject rec = r.s.integralRecords.get(i);
                if (lng(rec, "userId") != id) continue;
                JsonObject v = rec.deepCopy();
                v.add("type", enumOf(intOf(rec, "type", 1), Store.INTEGRAL_TYPE));
                mine.add(v);
            }
            JsonObject page = r.s.page(mine, r.qInt("pageNo"), null);
            JsonObject o = new JsonObject();
            o.addProperty("integral", (double) intOf(me(r), "integral", 0));
            o.add("totalPage", page.get("totalPage"));
            o.add("list", page.get("list"));
            return ok(o);
        });
        get("api/myInfo/consumeRecord", r -> {
            long id = myId(r);
            boolean seller = Objects.equals(r.qInt("userType"), 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : newestFirst(r.s)) {
                int type = intOf(o, "orderType", 0), ps = intOf(o, "payStatus", 0);
                if (ps == 0) continue;
                boolean buyerSide = lng(o, "buyerId") == id && type <= 2;
                boolean sellerSide = type <= 2 ? sellerOf(r.s, o) == id : type == 5 && lng(o, "buyerId") == id;
                if (seller ? sellerSide : buyerSide) rows.add(r.s.orderRow(o));
            }
            return ok(r.s.page(rows, r.qInt("pageNo"), r.query));
        });
    }

    private static void keep(Req r, String kind, JsonObject body) {
        JsonObject o = body.deepCopy();
        if (r.user != null) o.addProperty("submittedBy", lng(r.user, "id"));
        o.addProperty("submitTime", Store.now());
        r.s.submissions.computeIfAbsent(kind, k -> new ArrayList<>()).add(o);
    }

    private static void listings() {
        for (String kind : LISTING_KINDS) {
            get("api/" + kind + "/all", r -> {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject rec : r.s.items.get(kind).values()) {
                    if (intOf(rec, "status", 2) == 2 && r.s.matches(kind, rec, r.query)) hits.add(rec);
                }
                Store.sortListings(hits);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject rec : hits) rows.add(r.s.listItem(kind, rec));
                return ok(r.s.page(rows, r.qInt("pageNo"), r.query));
            });
        }
        for (String kind : Store.KINDS) {
            get("api/" + kind + "/detail/{id}", r -> ok(r.s.detail(kind, product(r.s, kind, r.pLong("id")), r.user)));
            post("api/" + kind + "/add", r -> add(r, kind));
            post("api/" + kind + "/lowerShelf/{id}", r -> {
                JsonObject p = mine(r, kind, r.pLong("id"));
                p.addProperty("status", 3);
                p.addProperty("lowerShelf", Store.now());
                return ok("", "下架成功");
            });
            post("api/" + kind + "/delete/{id}", r -> {
                mine(r, kind, r.pLong("id"));
                r.s.items.get(kind).remove(r.pLong("id"));
                return ok("", "删除成功");
            });
        }
        post("api/myInfo/upperShelf", r -> {
            String kind = Store.kindOfShelfType(r.qInt("type"));
            if (kind == null || r.qLong("productId") == null) return fail("参数错误");
            JsonObject p = mine(r, kind, r.qLong("productId"));
            p.addProperty("status", 2);
            p.addProperty("upStartTime", Store.now());
            p.addProperty("upEndTime", Store.plusDays(30));
            p.addProperty("updateTime", Store.now());
            p.remove("lowerShelf");
            return ok("", "上架成功");
        });
        get("api/myInfo/releaseCar", r -> myReleases(r, new String[]{"usedCar", "stockCar", "debtCar"}));
        get("api/myInfo/releaseHouse", r -> myReleases(r, new String[]{"usedHouse", "rentingHouse"}));
        get("api/myInfo/releaseLoan", r -> myReleases(r, new String[]{"loan"}));
        for (String k : new String[]{"house", "land", "securities", "car", "creditLoan"}) {
            post("api/mortgage/" + k + "/add", r -> {
                JsonObject b = r.json();
                String mobile = str(b, "mobile");
                if (mobile != null && !mobile.matches("1\\d{10}")) return fail("手机号输入不合法");
                keep(r, "mortgage/" + k, b);
                return ok("", "提交成功，稍后会有工作人员与您联系");
            });
        }
    }

    /** type 0: the caller's listings on the shelf or in review; type 1: those taken off the shelf. */
    private static Resp myReleases(Req r, String[] kinds) {
        long id = myId(r);
        boolean off = Objects.equals(r.qInt("type"), 1);
        List<JsonObject> rows = new ArrayList<>();
        for (String kind : kinds) {
            for (JsonObject rec : r.s.items.get(kind).values()) {
                if (r.s.owner(rec) != id || (intOf(rec, "status", 2) == 3) != off) continue;
                JsonObject row = r.s.listItem(kind, rec);
                if ("loan".equals(kind)) row.addProperty("userType", 1);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Store.orEmpty(str(b, "updateTime")).compareTo(Store.orEmpty(str(a, "updateTime"))));
        return ok(r.s.page(rows, r.qInt("pageNo"), r.query));
    }

    private static final Set<String> NOT_SETTABLE = new LinkedHashSet<>(java.util.Arrays.asList(
            "id", "userId", "createBy", "ownerId", "status", "isTop", "topStartTime", "topEndTime", "createTime", "updateTime",
            "upStartTime", "upEndTime", "pageNo", "minPrice", "maxPrice", "priceStr", "houseAcreageStr", "minHouseAcreage",
            "maxHouseAcreage", "carTypeStr", "payStatus", "releaseUser"));

    /** New listing, or an edit when the body carries the id of one of the caller's listings. */
    private static Resp add(Req r, String kind) {
        long uid = myId(r);
        JsonObject b = r.json();
        Long id = lng(b, "id");
        JsonObject rec;
        boolean edit = id != null && id > 0;
        if (edit) {
            rec = mine(r, kind, id);
        } else {
            rec = new JsonObject();
            long next = 1;
            for (long k : r.s.items.get(kind).keySet()) next = Math.max(next, k + 1);
            rec.addProperty("id", next);
            rec.addProperty("ownerId", uid);
            rec.addProperty("status", 2);
            rec.addProperty("isTop", false);
            rec.addProperty("createTime", Store.now());
            rec.addProperty("upStartTime", Store.now());
            rec.addProperty("upEndTime", Store.plusDays(30));
        }
        JsonObject merged = rec.deepCopy();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            // A loan's maxPrice is its own field (the largest amount), not the list filter of that name.
            boolean settable = !NOT_SETTABLE.contains(e.getKey()) || ("loan".equals(kind) && "maxPrice".equals(e.getKey()));
            if (settable && !e.getValue().isJsonNull()) merged.add(e.getKey(), e.getValue());
        }
        if (blank(str(merged, "cityName")) && !blank(str(merged, "city"))) merged.addProperty("cityName", str(merged, "city"));
        if (blank(str(merged, "city")) && !blank(str(merged, "cityName"))) merged.addProperty("city", str(merged, "cityName"));
        if (Store.isCar(kind)) {
            String[] n = r.s.carNames(merged);
            boolean idsSent = b.has("carId") || b.has("carSpecId") || b.has("carTypeId");
            if (blank(str(b, "title")) && (idsSent || blank(str(merged, "title")))) {
                String t = (n[0] + " " + n[1] + " " + n[2]).trim().replaceAll("\\s+", " ");
                if (t.isEmpty()) return fail("请完善车辆信息");
                merged.addProperty("title", t);
            }
        } else if (!"loan".equals(kind)) {
            if (blank(str(merged, "residentialName")) && blank(str(merged, "title"))) return fail("请完善房源信息");
            if (blank(str(merged, "title"))) {
                merged.addProperty("title", Store.orEmpty(str(merged, "residentialName")) + " " + Store.orEmpty(str(merged, "room"))
                        + Store.orEmpty(str(merged, "parlour")) + " " + Store.orEmpty(str(merged, "houseAcreage")) + "㎡");
            }
        } else if (blank(str(merged, "title"))) {
            return fail("请填写标题");
        }
        if (!"loan".equals(kind)) {
            String images = str(merged, "images");
            if (blank(images) || (b.has("imageText") && !b.has("images"))) {
                String fromText = Store.imagesFromHtml(str(merged, "imageText"));
                if (!fromText.isEmpty()) images = fromText;
            }
            StringBuilder clean = new StringBuilder();
            for (String u : Store.orEmpty(images).split(",")) if (!u.trim().isEmpty()) clean.append(clean.length() == 0 ? "" : ",").append(u.trim());
            merged.addProperty("images", clean.toString());
            merged.addProperty("coverImage", clean.length() == 0 ? "" : clean.toString().split(",")[0]);
        }
        merged.addProperty("updateTime", Store.now());
        for (String k : new ArrayList<>(rec.keySet())) rec.remove(k);
        for (Map.Entry<String, JsonElement> e : merged.entrySet()) rec.add(e.getKey(), e.getValue());
        r.s.items.get(kind).put(lng(rec, "id"), rec);
        String msg = edit ? "修改成功" : "发布成功";
        if ("loan".equals(kind)) return ok(str(rec, "id"), msg);
        JsonObject idEntity = new JsonObject();
        idEntity.add("id", rec.get("id"));
        idEntity.addProperty("image", Store.orEmpty(str(rec, "coverImage")));
        return ok(idEntity, msg);
    }

    private static void dictionaries() {
        get("api/car/all", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : r.s.seed.getAsJsonArray("brands")) {
                JsonObject b = new JsonObject();
                Store.copy(e.getAsJsonObject(), b, "id", "bfirstletter", "logo", "name");
                l.add(b);
            }
            l.sort((a, b) -> (str(a, "bfirstletter") + str(a, "name")).compareTo(str(b, "bfirstletter") + str(b, "name")));
            return ok(arr(l));
        });
        get("api/car/carSpecs/{carId}", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : r.s.seed.getAsJsonArray("brands")) {
                if (lng(e.getAsJsonObject(), "id") != r.pLong("carId")) continue;
                for (JsonElement se : e.getAsJsonObject().getAsJsonArray("specs")) {
                    JsonObject s = new JsonObject();
                    Store.copy(se.getAsJsonObject(), s, "id", "bfirstletter", "name");
                    s.addProperty("carId", r.pLong("carId"));
                    a.add(s);
                }
            }
            return ok(a);
        });
        get("api/car/carTypes/{specId}", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : r.s.seed.getAsJsonArray("brands"))
                for (JsonElement se : e.getAsJsonObject().getAsJsonArray("specs")) {
                    if (lng(se.getAsJsonObject(), "id") != r.pLong("specId")) continue;
                    for (JsonElement te : se.getAsJsonObject().getAsJsonArray("types")) {
                        JsonObject t = new JsonObject();
                        Store.copy(te.getAsJsonObject(), t, "id", "name", "price");
                        a.add(t);
                    }
                }
            return ok(a);
        });
        get("api/car/emissions/all", r -> ok(named(r.s, "emissions")));
        get("api/car/attribute/all", r -> ok(named(r.s, "attributes")));
        get("api/car/color/all", r -> ok(named(r.s, "colors")));
        get("api/car/associate", r -> {
            String name = Store.squash(r.q("name"));
            Set<String> out = new LinkedHashSet<>();
            if (!name.isEmpty()) {
                for (JsonElement e : r.s.seed.getAsJsonArray("brands")) {
                    String brand = str(e.getAsJsonObject(), "name");
                    if (Store.squash(brand).contains(name)) out.add(brand);
                    for (JsonElement se : e.getAsJsonObject().getAsJsonArray("specs")) {
                        String both = brand + str(se.getAsJsonObject(), "name");
                        if (Store.squash(both).contains(name)) out.add(both);
                    }
                }
                for (String kind : new String[]{"usedCar", "stockCar", "debtCar"})
                    for (JsonObject c : r.s.items.get(kind).values())
                        if (intOf(c, "status", 2) == 2 && Store.squash(str(c, "title")).contains(name)) out.add(str(c, "title"));
            }
            List<String> l = new ArrayList<>(out);
            return ok(strings(l.subList(0, Math.min(10, l.size()))));
        });
        get("api/house/associate", r -> {
            String name = Store.squash(r.q("name"));
            String kind = Objects.equals(r.qInt("type"), 1) ? "rentingHouse" : "usedHouse";
            Set<String> out = new LinkedHashSet<>();
            if (!name.isEmpty()) {
                for (JsonObject h : r.s.items.get(kind).values())
                    if (intOf(h, "status", 2) == 2 && Store.squash(str(h, "residentialName")).contains(name)) out.add(str(h, "residentialName"));
            }
            List<String> l = new ArrayList<>(out);
            return ok(strings(l.subList(0, Math.min(10, l.size()))));
        });
        get("api/house/district", r -> {
            JsonObject c = city(r.s, r.q("cityName"));
            return ok(c == null ? new JsonArray() : c.getAsJsonArray("districts").deepCopy());
        });
        get("api/index/images", r -> banners(r));
        get("api/index/calculator", r -> ok(r.s.seed.getAsJsonObject("calculator").deepCopy()));
        get("api/index/payMoney", r -> ok(r.s.seed.getAsJsonObject("payMoney").deepCopy()));
        get("api/index/apk", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("path", r.s.apkPath);
            o.addProperty("code", r.s.apkCode);
            return ok(o);
        });
        post("api/index/loanCollection", r -> {
            String mobile = r.q("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) return fail("手机号输入不合法");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"cityName", "mobile", "name", "userId"}) if (r.q(k) != null) o.addProperty(k, r.q(k));
            keep(r, "loanCollection", o);
            return ok("", "提交成功，稍后会有工作人员与您联系");
        });
    }

    private static JsonArray named(Store s, String key) {
        JsonArray a = new JsonArray();
        int i = 1;
        for (JsonElement e : s.seed.getAsJsonArray(key)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i++);
            o.add("name", e);
            a.add(o);
        }
        return a;
    }

    private static JsonObject city(Store s, String name) {
        for (JsonElement e : s.seed.getAsJsonArray("cities"))
            if (Store.city(str(e.getAsJsonObject(), "city")).equals(Store.city(name))) return e.getAsJsonObject();
        return null;
    }

    /** HomePageBannerEntity: the city's seeded banners plus any topped listing of the city, on the shelf only. */
    private static Resp banners(Req r) {
        String city = Store.city(r.q("cityName"));
        JsonObject seeded = null;
        for (Map.Entry<String, JsonElement> e : r.s.seed.getAsJsonObject("banners").entrySet())
            if (Store.city(e.getKey()).equals(city)) seeded = e.getValue().getAsJsonObject();
        Map<String, List<String[]>> refs = new LinkedHashMap<>();
        refs.put("car", new ArrayList<>());
        refs.put("house", new ArrayList<>());
        refs.put("loan", new ArrayList<>());
        if (seeded != null) {
            for (JsonElement e : seeded.getAsJsonArray("car")) refs.get("car").add(new String[]{e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()});
            for (JsonElement e : seeded.getAsJsonArray("house")) refs.get("house").add(new String[]{e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()});
            for (JsonElement e : seeded.getAsJsonArray("loan")) refs.get("loan").add(new String[]{"loan", e.getAsString()});
        }
        for (String kind : Store.KINDS) {
            String group = Store.isCar(kind) ? "car" : "loan".equals(kind) ? "loan" : "house";
            for (JsonObject rec : r.s.items.get(kind).values())
                if (bool(rec, "isTop") && Store.cityOf(rec).equals(city)) refs.get(group).add(new String[]{kind, str(rec, "id")});
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, List<String[]>> g : refs.entrySet()) {
            JsonArray a = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (String[] ref : g.getValue()) {
                JsonObject rec = r.s.item(ref[0], Long.parseLong(ref[1]));
                if (rec == null || intOf(rec, "status", 2) != 2 || !Store.cityOf(rec).equals(city) || !seen.add(ref[0] + ref[1])) continue;
                a.add(r.s.listItem(ref[0], rec));
            }
            out.add(g.getKey() + "Images", a);
        }
        return ok(out);
    }

    // ---- orders and pay ------------------------------------------------------------------------------

    static List<JsonObject> newestFirst(Store s) {
        List<JsonObject> l = new ArrayList<>(s.orders.values());
        java.util.Collections.reverse(l);
        return l;
    }

    static long sellerOf(Store s, JsonObject order) {
        String kind = str(order, "productKind");
        JsonObject p = kind == null ? null : s.item(kind, lng(order, "productId"));
        return p == null ? -1 : s.owner(p);
    }

    private static void orders() {
        post("api/order/expectedPrice", r -> {
            long uid = myId(r);
            Integer type = r.qInt("type");
            String kind = type == null ? null : Store.kindOfProductType(type - 1);
            if (kind == null || "loan".equals(kind) || r.qLong("productId") == null) return fail("参数错误");
            JsonObject p = product(r.s, kind, r.qLong("productId"));
            if (r.s.owner(p) == uid) return fail("不能购买自己发布的信息");
            String price = r.q("expectedPrice");
            if (price == null) return fail("预期价格不能为空");
            Double v = Store.parseDouble(price);
            if (v == null || v <= 0) return fail("请输入正确的预期价格");
            r.s.expected.put(uid + ":" + kind + ":" + lng(p, "id"), price);
            return ok("", "提交成功");
        });
        get("api/order/intentionMoney", r -> orderList(r, 0));
        get("api/order/earnestMoney", r -> orderList(r, 1));
        get("api/order/complete", r -> orderList(r, 2));
        get("api/order/payMoney", r -> {
            long uid = myId(r);
            String kind = Store.kindOfProductType(r.qInt("prodouctType"));
            if (kind == null || "loan".equals(kind) || r.qLong("id") == null) return fail("参数错误");
            JsonObject p = product(r.s, kind, r.qLong("id"));
            Integer type = r.qInt("type");
            JsonObject m = new JsonObject();
            m.add("id", p.get("id"));
            if (type != null && type == 2) {
                double total = total(kind, p);
                JsonObject deposit = r.s.paidOrder(uid, 1, kind, lng(p, "id"));
                m.addProperty("payment", total);
                m.addProperty("needPay", total - (deposit == null ? 0 : num(deposit, "paymentPrice")));
            } else {
                double money = defaultMoney(r.s, kind, type != null && type == 1 ? 1 : 0);
                m.addProperty("payment", money);
                m.addProperty("needPay", money);
            }
            return ok(m);
        });
        get("api/order/integral", r -> {
            JsonObject u = me(r);
            String phone = r.q("phone");
            if (phone == null) return fail("缺少电话号码");
            int cost = r.s.seed.get("phoneIntegral").getAsInt(), have = intOf(u, "integral", 0);
            if (have < cost) return fail("积分不足" + cost + "，请先充值");
            u.addProperty("integral", have - cost);
            r.s.addIntegral(lng(u, "id"), cost, "查看联系电话 " + phone, 0);
            return ok(r.s.userView(u), "支付成功");
        });
        for (String pay : new String[]{"wxPay", "alipay"}) {
            boolean wx = pay.equals("wxPay");
            post("api/" + pay + "/add/intentionMoney", r -> payAnswer(r, wx, productOrder(r, 0)));
            post("api/" + pay + "/add/earnestMoney", r -> payAnswer(r, wx, productOrder(r, 1)));
            post("api/" + pay + "/add/tailMoney", r -> payAnswer(r, wx, productOrder(r, 2)));
            post("api/" + pay + "/recharge", r -> {
                Integer integral = r.qInt("integral");
                Double money = r.qDouble("money");
                if (integral == null || integral <= 0 || money == null || money <= 0) return fail("请选择充值金额");
                JsonObject o = newOrder(r.s, myId(r), 3, null, null, money);
                o.addProperty("integral", integral);
                return payAnswer(r, wx, o);
            });
            post("api/" + pay + "/top", r -> {
                String kind = Store.kindOfProductType(r.qInt("prodouctType"));
                if (kind == null || r.qLong("id") == null) return fail("参数错误");
                JsonObject p = mine(r, kind, r.qLong("id"));
                Integer day = r.qInt("day");
                Double money = r.qDouble("money");
                if (day == null || day <= 0 || money == null || money <= 0) return fail("请选择置顶天数");
                JsonObject o = newOrder(r.s, myId(r), 5, kind, lng(p, "id"), money);
                o.addProperty("day", day);
                return payAnswer(r, wx, o);
            });
        }
    }

    /** Product price in yuan (cars and houses for sale are held in 万). */
    static double total(String kind, JsonObject p) {
        double price = num(p, "price") == null ? 0 : num(p, "price");
        return "rentingHouse".equals(kind) ? price : Math.round(price * 10000 * 100) / 100.0;
    }

    static double defaultMoney(Store s, String kind, int orderType) {
        JsonObject pm = s.seed.getAsJsonObject("payMoney");
        String prefix = Store.isCar(kind) ? "car" : "usedHouse".equals(kind) ? "usedHouse" : "rentingHouse";
        return pm.get(prefix + (orderType == 1 ? "EarnestMoney" : "Money")).getAsDouble();
    }

    static JsonObject newOrder(Store s, long buyer, int type, String kind, Long productId, double money) {
        JsonObject o = new JsonObject();
        long id = s.nextOrderId++;
        o.addProperty("id", id);
        o.addProperty("orderNo", "DD" + System.currentTimeMillis() + String.format("%04d", id % 10000));
        o.addProperty("orderType", type);
        if (kind != null) {
            o.addProperty("productKind", kind);
            o.addProperty("productId", productId);
        }
        o.addProperty("buyerId", buyer);
        o.addProperty("payStatus", 0);
        o.addProperty("paymentPrice", money);
        o.addProperty("createTime", Store.now());
        s.orders.put(id, o);
        return o;
    }

    /** Intention money (0), deposit (1) or tail money (2) for a listing, created unpaid. */
    private static JsonObject productOrder(Req r, int type) {
        long uid = myId(r);
        String kind = Store.kindOfProductType(r.qInt("prodouctType"));
        if (kind == null || "loan".equals(kind) || r.qLong("id") == null) throw refuse("参数错误");
        JsonObject p = product(r.s, kind, r.qLong("id"));
        long pid = lng(p, "id");
        if (r.s.owner(p) == uid) throw refuse("不能购买自己发布的信息");
        if (type < 2 && intOf(p, "status", 2) != 2) throw refuse("该信息已下架");
        if (type == 0 && r.s.paidOrder(uid, 0, kind, pid) != null) throw refuse("您已支付意向金啦，不可重复下单");
        if (type == 1 && r.s.reserved(kind, pid)) throw refuse("该信息已被预订");
        JsonObject deposit = r.s.paidOrder(uid, 1, kind, pid);
        if (type == 2 && (deposit == null || intOf(deposit, "payStatus", 0) != 2)) throw refuse("请先支付定金");
        Double money = r.qDouble("money");
        if (money == null || money <= 0) {
            money = type == 2 ? total(kind, p) - num(deposit, "paymentPrice") : defaultMoney(r.s, kind, type);
        }
        JsonObject o = newOrder(r.s, uid, type, kind, pid, money);
        String exp = r.s.expected.get(uid + ":" + kind + ":" + pid);
        if (type == 0 && exp != null) o.addProperty("expectedPrice", exp);
        return o;
    }

    /** WXConfigVo for WeChat, an order string for Alipay; the order stays unpaid. */
    private static Resp payAnswer(Req r, boolean wx, JsonObject order) {
        String no = str(order, "orderNo");
        String amount = String.format("%.2f", num(order, "paymentPrice"));
        if (wx) {
            JsonObject v = new JsonObject();
            v.addProperty("appId", "wx0000000000000000");
            v.addProperty("partnerId", "1900000109");
            v.addProperty("prepayId", "wx" + no);
            v.addProperty("packageStr", "Sign=WXPay");
            v.addProperty("nonceStr", md5(no + r.s.random.nextLong()).substring(0, 32));
            v.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            v.addProperty("sign", md5(no + amount).toUpperCase());
            v.addProperty("orderId", lng(order, "id"));
            return ok(v, "下单成功");
        }
        String subject = intOf(order, "orderType", 0) < Store.ORDER_TYPE.length ? Store.ORDER_TYPE[intOf(order, "orderType", 0)] : "订单";
        String biz = "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"" + subject
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String s = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + enc(Store.now()) + "&version=1.0&sign=" + enc(md5(biz));
        return ok(s, "下单成功");
    }

    static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * list 0: intention money paid and waiting (payStatus 2); 1: deposits paid and waiting; 2: finished deals
     * (deposit or tail money, payStatus 5/7, one row per buyer and listing). userType 0 = as buyer, 1 = as seller;
     * the seller's intention-money rows are one per listing, with number and priceList of the buyers.
     */
    private static Resp orderList(Req r, int list) {
        long uid = myId(r);
        boolean seller = Objects.equals(r.qInt("userType"), 1);
        List<JsonObject> rows = new ArrayList<>();
        Map<String, JsonObject> grouped = new LinkedHashMap<>();
        Set<String> done = new LinkedHashSet<>();
        for (JsonObject o : newestFirst(r.s)) {
            int type = intOf(o, "orderType", -1), ps = intOf(o, "payStatus", 0);
            if (str(o, "productKind") == null) continue;
            boolean fits = list == 0 ? type == 0 && ps == 2 : list == 1 ? type == 1 && ps == 2 : (type == 1 || type == 2) && (ps == 5 || ps == 7);
            if (!fits) continue;
            if (seller ? sellerOf(r.s, o) != uid : lng(o, "buyerId") != uid) continue;
            String key = str(o, "productKind") + ":" + str(o, "productId");
            if (list == 2 && !done.add(key + ":" + str(o, "buyerId"))) continue;
            if (list == 0 && seller) {
                JsonObject row = grouped.get(key);
                if (row == null) {
                    row = r.s.orderRow(o);
                    row.addProperty("number", 0);
                    grouped.put(key, row);
                    rows.add(row);
                }
                row.addProperty("number", row.get("number").getAsInt() + 1);
                row.getAsJsonArray("priceList").add(r.s.expectedEntry(o));
            } else {
                rows.add(r.s.orderRow(o));
            }
        }
        return ok(r.s.page(rows, r.qInt("pageNo"), r.query));
    }

    static void markPaid(Store s, long orderId) {
        JsonObject o = s.orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        int type = intOf(o, "orderType", 0);
        o.addProperty("paymentTime", Store.now());
        o.addProperty("payStatus", type <= 1 ? 2 : 5);
        if (type == 2) {
            for (JsonObject d : s.orders.values()) {
                if (intOf(d, "orderType", -1) == 1 && Objects.equals(str(d, "productKind"), str(o, "productKind"))
                        && Objects.equals(lng(d, "productId"), lng(o, "productId")) && Objects.equals(lng(d, "buyerId"), lng(o, "buyerId"))
                        && intOf(d, "payStatus", 0) == 2) d.addProperty("payStatus", 5);
            }
        } else if (type == 3) {
            JsonObject u = s.users.get(lng(o, "buyerId"));
            int add = intOf(o, "integral", 0);
            u.addProperty("integral", intOf(u, "integral", 0) + add);
            s.addIntegral(lng(u, "id"), add, "积分充值", 1);
        } else if (type == 5) {
            JsonObject p = s.item(str(o, "productKind"), lng(o, "productId"));
            if (p != null) {
                p.addProperty("isTop", true);
                p.addProperty("topStartTime", Store.now());
                p.addProperty("topEndTime", Store.plusDays(intOf(o, "day", 1)));
            }
        }
    }

    // ---- uploads, served files, WeChat sign-in --------------------------------------------------------

    private static void uploadsAndFiles() {
        post("api/upload/image", r -> {
            List<String> urls = saveUploads(r);
            return urls.isEmpty() ? fail("请选择图片") : ok(urls.get(0), "上传成功");
        });
        post("api/upload/images", r -> {
            List<String> urls = saveUploads(r);
            return urls.isEmpty() ? fail("请选择图片") : ok(String.join(",", urls), "上传成功");
        });
        get("files/{name}", r -> {
            String name = r.params.get("name");
            byte[] data = r.s.files.get(name);
            if (data != null) return Resp.bytes(200, typeOf(name), data);
            if (name.startsWith("seed-")) return Resp.bytes(200, "image/png", PNG);
            if (r.s.apkPath.endsWith("/" + name)) {
                byte[] apk = ("PK\u0003\u0004 stand-in apk, version " + r.s.apkCode + "\n").getBytes(StandardCharsets.UTF_8);
                return Resp.bytes(200, "application/vnd.android.package-archive", apk);
            }
            return Resp.bytes(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        });
    }

    private static List<String> saveUploads(Req r) {
        if (r.contentType == null || !r.contentType.startsWith("multipart/")) throw refuse("请使用multipart/form-data上传");
        List<String> urls = new ArrayList<>();
        for (Part p : r.parts()) {
            if (!"file".equals(p.name) || p.data.length == 0) continue;
            String fn = p.filename == null ? "upload.png" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            String name = "up-" + (++r.s.uploads) + "-" + fn;
            r.s.files.put(name, p.data);
            urls.add(r.s.base + "files/" + name);
        }
        return urls;
    }

    private static String typeOf(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : "application/octet-stream";
    }

    private static void wechat() {
        get("sns/oauth2/access_token", r -> {
            String code = r.q("code");
            if (code == null) return Resp.json(wxError(40029, "invalid code"));
            String openid = "o" + md5("openid:" + code).substring(0, 27);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", "at-" + openid);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "rt-" + openid);
            o.addProperty("openid", openid);
            o.addProperty("scope", "snsapi_userinfo");
            o.addProperty("unionid", "u" + openid.substring(1));
            return Resp.json(o);
        });
        get("sns/userinfo", r -> {
            String openid = r.q("openid");
            if (openid == null || !("at-" + openid).equals(r.q("access_token"))) return Resp.json(wxError(40001, "invalid credential, access_token is invalid"));
            JsonObject o = new JsonObject();
            o.addProperty("openid", openid);
            o.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
            o.addProperty("sex", "1");
            o.addProperty("province", "黑龙江");
            o.addProperty("city", "哈尔滨");
            o.addProperty("country", "中国");
            o.addProperty("headimgurl", r.s.base + "files/seed-wx-avatar.jpg");
            o.add("privilege", new JsonArray());
            o.addProperty("unionid", "u" + openid.substring(1));
            return Resp.json(o);
        });
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }
}
