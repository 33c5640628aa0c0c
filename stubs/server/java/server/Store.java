// Stand-in for the app's REST server (not to be had here): the state it holds in memory, seeded
// from server-data.json, and the shapes (app entity classes, core vo classes) it answers in.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final Gson GSON = new Gson();
    static final String[] KINDS = {"usedCar", "stockCar", "debtCar", "usedHouse", "rentingHouse", "loan"};
    static final String[] PRODUCT_TYPE = {"二手车", "债权车", "特价新车", "二手房", "租房", "贷款"};
    static final String[] STATUS = {"审核中", "未通过", "已上架", "已下架"};
    static final String[] ORDER_TYPE = {"意向金", "定金", "尾款", "充值", "加盟商", "置顶"};
    static final String[] ORDER_PAY = {"未支付", "已支付", "待确认", "已退款", "已违约", "已完成", "已取消", "线下交易"};
    static final String[] RENT_TYPE = {"整租", "合租", "短租"};
    static final String[] INTEGRAL_TYPE = {"减积分", "加积分"};

    final String base;
    JsonObject seed;
    final Map<String, LinkedHashMap<Long, JsonObject>> items = new HashMap<>();
    final LinkedHashMap<Long, JsonObject> users = new LinkedHashMap<>();
    final LinkedHashMap<Long, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> integralRecords = new ArrayList<>();
    final Map<String, List<JsonObject>> submissions = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> pendingBind = new HashMap<>();
    final Map<String, String> expected = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, List<JsonObject>> requests = new LinkedHashMap<>();
    final Random random = new Random();
    long nextUserId, nextOrderId;
    int apkCode, pageSize = 10, uploads;
    String apkPath;

    Store(String base) {
        this.base = base;
        String text = readSeed().replace("{base}", base);
        seed = JsonParser.parseString(text).getAsJsonObject();
        for (String k : KINDS) {
            LinkedHashMap<Long, JsonObject> m = new LinkedHashMap<>();
            for (JsonElement e : seed.getAsJsonArray(k)) m.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
            items.put(k, m);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("orders")) orders.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("integralRecords")) integralRecords.add(e.getAsJsonObject());
        nextUserId = Collections.max(users.keySet()) + 1;
        nextOrderId = Collections.max(orders.keySet()) + 1;
        apkCode = seed.getAsJsonObject("apk").get("code").getAsInt();
        apkPath = base + seed.getAsJsonObject("apk").get("path").getAsString();
    }

    private static String readSeed() {
        try (InputStream in = openSeed()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("server-data.json not readable", e);
        }
    }

    private static InputStream openSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/server-data.json");
        if (in != null) return in;
        for (String p : new String[]{"stubs/server/resources/server-data.json", "../stubs/server/resources/server-data.json"}) {
            if (new File(p).isFile()) return new FileInputStream(p);
        }
        throw new IOException("server-data.json is neither on the class path nor under stubs/server/resources");
    }

    // ---- small helpers -------------------------------------------------------------------------

    static String now() { return fmt(new Date()); }

    static String plusDays(int days) { return fmt(new Date(System.currentTimeMillis() + days * 86400000L)); }

    private static String fmt(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(d);
    }

    static JsonObject enumOf(int value, String[] names) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("name", value >= 0 && value < names.length ? names[value] : String.valueOf(value));
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Double num(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null) return null;
        try { return Double.valueOf(s.trim()); } catch (NumberFormatException e) { return leadNum(s); }
    }

    static Long lng(JsonObject o, String k) {
        Double d = num(o, k);
        return d == null ? null : Math.round(d);
    }

    static int intOf(JsonObject o, String k, int def) {
        Long l = lng(o, k);
        return l == null ? def : l.intValue();
    }

    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return "true".equals(s) || "1".equals(s);
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static Double leadNum(String s) {
        if (s == null) return null;
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(s);
        return m.find() ? Double.valueOf(m.group()) : null;
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            JsonElement e = from.get(k);
            if (e != null && !e.isJsonNull()) to.add(k, e.deepCopy());
        }
    }

    static String city(String s) {
        if (s == null) return "";
        s = s.trim();
        return s.endsWith("市") && s.length() > 2 ? s.substring(0, s.length() - 1) : s;
    }

    static String cityOf(JsonObject rec) {
        String c = str(rec, "cityName");
        return city(blank(c) ? str(rec, "city") : c);
    }

    static boolean isCar(String kind) { return kind.endsWith("Car"); }

    static int productType(String kind) {
        switch (kind) {
            case "usedCar": return 0;
            case "debtCar": return 1;
            case "stockCar": return 2;
            case "usedHouse": return 3;
            case "rentingHouse": return 4;
            default: return 5;
        }
    }

    static String kindOfProductType(Integer t) {
        if (t == null) return null;
        switch (t) {
            case 0: return "usedCar";
            case 1: return "debtCar";
            case 2: return "stockCar";
            case 3: return "usedHouse";
            case 4: return "rentingHouse";
            case 5: return "loan";
            default: return null;
        }
    }

    /** The type of api/myInfo/upperShelf: CarType for cars (0 used, 1 stock, 2 debt), 3 sale, 4 rent, 5 loan. */
    static String kindOfShelfType(Integer t) {
        if (t == null) return null;
        switch (t) {
            case 0: return "usedCar";
            case 1: return "stockCar";
            case 2: return "debtCar";
            case 3: return "usedHouse";
            case 4: return "rentingHouse";
            case 5: return "loan";
            default: return null;
        }
    }

    static JsonObject enumOf(int value, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("name", name);
        return o;
    }

    /** CarType: 0 used, 1 stock (special-price new), 2 debt. */
    static JsonObject carType(String kind) {
        return "usedCar".equals(kind) ? enumOf(0, "二手车") : "stockCar".equals(kind) ? enumOf(1, "特价新车") : enumOf(2, "债权车");
    }

    /** HouseType: 0 for sale, 1 for rent. */
    static JsonObject houseType(String kind) {
        return "usedHouse".equals(kind) ? enumOf(0, "二手房") : enumOf(1, "租房");
    }

    JsonObject item(String kind, long id) { return kind == null ? null : items.get(kind).get(id); }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (Objects.equals(str(u, "mobile"), phone)) return u;
        return null;
    }

    JsonObject userByOpenId(String openId) {
        if (blank(openId)) return null;
        for (JsonObject u : users.values()) if (openId.equals(str(u, "openid"))) return u;
        return null;
    }

    long owner(JsonObject rec) { return lng(rec, "ownerId"); }

    String newToken(JsonObject user) {
        String t = "t" + str(user, "id") + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(t, lng(user, "id"));
        return t;
    }

    JsonObject addUser(String phone, String password, String name, int sex, String headImage, String openId) {
        JsonObject u = new JsonObject();
        long id = nextUserId++;
        u.addProperty("id", id);
        u.addProperty("mobile", phone);
        u.addProperty("password", password);
        u.addProperty("name", blank(name) ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : name);
        u.addProperty("sex", sex);
        u.addProperty("headImage", blank(headImage) ? base + "files/seed-avatar-0.jpg" : headImage);
        int gift = (int) Math.round(seed.getAsJsonObject("payMoney").get("integral").getAsDouble());
        u.addProperty("integral", gift);
        u.addProperty("openid", openId == null ? "" : openId);
        u.addProperty("status", 1);
        u.addProperty("isCollection", false);
        u.addProperty("createTime", now());
        users.put(id, u);
        addIntegral(id, gift, "注册赠送积分", 1);
        return u;
    }

    void addIntegral(long userId, double amount, String title, int type) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        r.addProperty("payIntegral", amount);
        r.addProperty("title", title);
        r.addProperty("type", type);
        r.addProperty("createTime", now());
        integralRecords.add(r);
    }

    // ---- answers in the app's shapes -----------------------------------------------------------

    /** UserResultEntity / UserVo. */
    JsonObject userView(JsonObject u) {
        JsonObject v = new JsonObject();
        copy(u, v, "id", "createTime", "sex", "mobile", "headImage", "name", "status", "isCollection");
        v.addProperty("integral", intOf(u, "integral", 0));
        String openid = str(u, "openid");
        v.addProperty("openid", openid == null ? "" : openid);
        v.addProperty("openId", openid == null ? "" : openid);
        return v;
    }

    /** ReleaseUserVo. */
    JsonObject releaseUser(JsonObject rec) {
        JsonObject u = users.get(owner(rec)), v = new JsonObject();
        if (u != null) copy(u, v, "headImage", "name", "mobile");
        return v;
    }

    String franchiseePhone(String city) {
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            if (city(str(e.getAsJsonObject(), "city")).equals(city)) return str(e.getAsJsonObject(), "franchiseePhone");
        }
        return "400-800-1234";
    }

    JsonObject typeOf(Long typeId) {
        if (typeId == null) return null;
        for (JsonElement b : seed.getAsJsonArray("brands"))
            for (JsonElement s : b.getAsJsonObject().getAsJsonArray("specs"))
                for (JsonElement t : s.getAsJsonObject().getAsJsonArray("types"))
                    if (typeId.equals(lng(t.getAsJsonObject(), "id"))) return t.getAsJsonObject();
        return null;
    }

    /** brand, spec, type names for the ids a car carries (any may be missing). */
    String[] carNames(JsonObject rec) {
        String[] names = {"", "", ""};
        Long c = lng(rec, "carId"), s = lng(rec, "carSpecId"), t = lng(rec, "carTypeId");
        for (JsonElement b : seed.getAsJsonArray("brands")) {
            JsonObject bo = b.getAsJsonObject();
            if (Objects.equals(c, lng(bo, "id"))) names[0] = str(bo, "name");
            for (JsonElement se : bo.getAsJsonArray("specs")) {
                JsonObject so = se.getAsJsonObject();
                if (Objects.equals(s, lng(so, "id"))) names[1] = str(so, "name");
                for (JsonElement te : so.getAsJsonArray("types"))
                    if (Objects.equals(t, lng(te.getAsJsonObject(), "id"))) names[2] = str(te.getAsJsonObject(), "name");
            }
        }
        return names;
    }

    boolean reserved(String kind, long id) {
        for (JsonObject o : orders.values()) {
            int ps = intOf(o, "payStatus", 0);
            if (intOf(o, "orderType", -1) == 1 && kind.equals(str(o, "productKind")) && id == lng(o, "productId")
                    && (ps == 2 || ps == 5 || ps == 7)) return true;
        }
        return false;
    }

    JsonObject paidOrder(long buyer, int orderType, String kind, long id) {
        for (JsonObject o : orders.values()) {
            int ps = intOf(o, "payStatus", 0);
            if (intOf(o, "orderType", -1) == orderType && kind.equals(str(o, "productKind")) && Objects.equals(id, lng(o, "productId"))
                    && buyer == lng(o, "buyerId") && ps != 0 && ps != 3) return o;
        }
        return null;
    }

    JsonObject payStatus(String kind, long id) {
        return reserved(kind, id) ? enumOf(1, "已支付") : enumOf(0, "未支付");
    }

    /** The details answer (UsedCarVo, StockCarVo, DebtCarVo, UsedHouseVo, RentingHouseVo, LoanVo). */
    JsonObject detail(String kind, JsonObject rec, JsonObject caller) {
        JsonObject d = rec.deepCopy();
        d.remove("ownerId");
        d.remove("surveyor");
        d.remove("lowerShelf");
        long id = lng(rec, "id");
        boolean mine = caller != null && owner(rec) == lng(caller, "id");
        d.addProperty("userType", mine ? 1 : 0);
        d.add("releaseUser", releaseUser(rec));
        d.addProperty("franchiseePhone", franchiseePhone(cityOf(rec)));
        d.add("status", enumOf(intOf(rec, "status", 2), STATUS));
        if (!"loan".equals(kind)) {
            d.add("payStatus", payStatus(kind, id));
            d.addProperty("intentionMoneyStatus", caller != null && paidOrder(lng(caller, "id"), 0, kind, id) != null ? 1 : 0);
        }
        if ("usedCar".equals(kind)) {
            JsonArray sv = seed.getAsJsonArray("surveyors");
            d.add("carSurveyor", sv.get(intOf(rec, "surveyor", 0) % sv.size()).deepCopy());
        }
        if ("stockCar".equals(kind)) {
            JsonObject t = typeOf(lng(rec, "carTypeId"));
            if (t != null) d.add("carParameter", t.getAsJsonObject("parameter").deepCopy());
        }
        if ("rentingHouse".equals(kind)) d.add("rentingType", enumOf(intOf(rec, "rentingType", 0), RENT_TYPE));
        return d;
    }

    /** CarListEntity / MyReleaseCarVo / CarBannerEntity. */
    JsonObject carItem(String kind, JsonObject rec) {
        JsonObject o = new JsonObject();
        copy(rec, o, "id", "createTime", "updateTime", "title", "price", "coverImage", "lookCarAddress", "mileage", "attribute",
                "upBrandTime", "factoryTime", "carStatus", "isTop", "upEndTime", "upStartTime", "topStartTime");
        o.add("type", carType(kind));
        o.add("payStatus", payStatus(kind, lng(rec, "id")));
        o.add("status", enumOf(intOf(rec, "status", 2), STATUS));
        return o;
    }

    /** UsedHouseListEntity / RentHouseListEntity / ReleaseHouseEntity / HouseBannerEntity. */
    JsonObject houseItem(String kind, JsonObject rec) {
        JsonObject o = new JsonObject();
        copy(rec, o, "id", "createTime", "updateTime", "title", "price", "upEndTime", "upStartTime", "coverImage", "isTop", "room", "parlour",
                "toilet", "orientation", "metro", "houseYear", "residentialName", "heatingMethod", "paymentMethod", "lookHouse", "topStartTime");
        Double acre = num(rec, "houseAcreage");
        if (acre != null) o.addProperty("houseAcreage", Math.round(acre));
        o.add("payStatus", payStatus(kind, lng(rec, "id")));
        o.add("status", enumOf(intOf(rec, "status", 2), STATUS));
        o.add("type", houseType(kind));
        o.addProperty("houseType", orEmpty(str(rec, "room")) + orEmpty(str(rec, "parlour")) + orEmpty(str(rec, "toilet")));
        if ("rentingHouse".equals(kind)) o.add("rentingType", enumOf(intOf(rec, "rentingType", 0), RENT_TYPE));
        return o;
    }

    /** LoanListEntity / LoanVo / LoanBannerEntity. */
    JsonObject loanItem(JsonObject rec) { return detail("loan", rec, null); }

    JsonObject listItem(String kind, JsonObject rec) {
        return isCar(kind) ? carItem(kind, rec) : "loan".equals(kind) ? loanItem(rec) : houseItem(kind, rec);
    }

    static String orEmpty(String s) { return s == null ? "" : s; }

    /** ExpensesRecordEntity (OrderVo): id is the product's id, so a row opens the product's details. */
    JsonObject orderRow(JsonObject order) {
        JsonObject r = new JsonObject();
        String kind = str(order, "productKind");
        JsonObject p = kind == null ? null : item(kind, lng(order, "productId"));
        r.addProperty("id", kind == null ? lng(order, "id") : lng(order, "productId"));
        r.addProperty("orderId", lng(order, "id"));
        r.add("orderType", enumOf(intOf(order, "orderType", 0), ORDER_TYPE));
        r.add("payStatus", enumOf(intOf(order, "payStatus", 0), ORDER_PAY));
        copy(order, r, "orderNo", "paymentPrice", "paymentTime", "expectedPrice", "createTime");
        r.addProperty("number", 1);
        r.add("priceList", new JsonArray());
        if (kind != null) r.add("type", enumOf(productType(kind), PRODUCT_TYPE));
        if (p != null) {
            copy(p, r, "title", "coverImage", "factoryTime", "mileage", "upBrandTime", "attribute", "houseAcreage", "room", "parlour",
                    "toilet", "orientation", "residentialName", "metro", "houseYear", "interestRate");
            if ("loan".equals(kind)) {
                copy(p, r, "maxPrice");
                r.add("loanAmount", p.get("maxPrice"));
                r.add("coverImage", p.get("image"));
            }
            if ("rentingHouse".equals(kind)) r.add("rentingType", enumOf(intOf(p, "rentingType", 0), RENT_TYPE));
        } else if (intOf(order, "orderType", 0) == 3) {
            r.addProperty("title", "积分充值 " + intOf(order, "integral", 0) + "积分");
        }
        return r;
    }

    JsonObject expectedEntry(JsonObject order) {
        JsonObject e = new JsonObject(), buyer = users.get(lng(order, "buyerId"));
        e.addProperty("expectedPrice", num(order, "expectedPrice"));
        e.addProperty("buyerName", str(buyer, "name"));
        e.addProperty("buyerPhone", str(buyer, "mobile"));
        e.addProperty("paymentTime", orEmpty(str(order, "paymentTime")));
        return e;
    }

    /** The PageQuery shape: list, paras, orderBys, pageNumber, pageSize, totalPage, totalRow, firstPage, lastPage. */
    JsonObject page(List<JsonObject> all, Integer pageNo, Map<String, String> paras) {
        int n = pageNo == null || pageNo < 1 ? 1 : pageNo;
        int total = all.size(), pages = (total + pageSize - 1) / pageSize;
        JsonArray list = new JsonArray();
        for (int i = (n - 1) * pageSize; i < Math.min(total, n * pageSize); i++) list.add(all.get(i));
        JsonObject q = new JsonObject();
        q.add("list", list);
        q.add("paras", GSON.toJsonTree(paras == null ? new HashMap<String, String>() : paras));
        q.addProperty("orderBys", "");
        q.addProperty("pageNumber", n);
        q.addProperty("pageSize", pageSize);
        q.addProperty("totalPage", pages);
        q.addProperty("totalRow", total);
        q.addProperty("firstPage", n == 1);
        q.addProperty("lastPage", n >= pages);
        return q;
    }

    /** Top first, then the newest update. */
    static void sortListings(List<JsonObject> l) {
        l.sort((a, b) -> {
            int t = Boolean.compare(bool(b, "isTop"), bool(a, "isTop"));
            if (t != 0) return t;
            int u = orEmpty(str(b, "updateTime")).compareTo(orEmpty(str(a, "updateTime")));
            return u != 0 ? u : Long.compare(lng(b, "id"), lng(a, "id"));
        });
    }

    // ---- list filters ----------------------------------------------------------------------------

    static List<String> filterValues(String s) {
        List<String> l = new ArrayList<>();
        if (s == null) return l;
        for (String t : s.split("[,，]")) {
            t = t.trim();
            if (!t.isEmpty() && !t.equals("不限") && !t.equals("全部") && !t.equals("null")) l.add(t);
        }
        return l;
    }

    /** "a-b" is a range; a lone number is "N or less" when it is at most the lowest band's top, else "N or more". */
    static boolean inRanges(List<String> toks, Double v, double lowestTop) {
        if (toks.isEmpty()) return true;
        if (v == null) return false;
        for (String tok : toks) {
            String t = tok.replaceAll("[^0-9.\\-]", "");
            int dash = t.indexOf('-', 1);
            double lo, hi;
            try {
                if (dash > 0) {
                    lo = Double.parseDouble(t.substring(0, dash));
                    hi = Double.parseDouble(t.substring(dash + 1));
                } else {
                    double n = Double.parseDouble(t);
                    boolean below = tok.contains("以下") || (!tok.contains("以上") && n <= lowestTop);
                    lo = below ? 0 : n;
                    hi = below ? n : Double.MAX_VALUE;
                }
            } catch (NumberFormatException e) {
                continue;
            }
            if (v >= lo && v <= hi) return true;
        }
        return false;
    }

    static int roomCount(String s) {
        if (s == null) return -1;
        Double d = leadNum(s);
        if (d != null) return d.intValue();
        for (char c : s.toCharArray()) {
            if (c == '两') return 2;
            int i = "一二三四五六七八九".indexOf(c);
            if (i >= 0) return i + 1;
        }
        return -1;
    }

    static String squash(String s) { return s == null ? "" : s.replaceAll("\\s+", "").toLowerCase(); }

    boolean matches(String kind, JsonObject r, Map<String, String> q) {
        String c = q.get("cityName");
        if (!blank(c) && !city(c).equals(cityOf(r))) return false;
        for (String k : new String[]{"carId", "carSpecId", "carTypeId"}) {
            Long want = parseLong(q.get(k));
            if (want != null && want > 0 && !want.equals(lng(r, k))) return false;
        }
        if ("debtCar".equals(kind)) {
            Long t = parseLong(q.get("type"));
            if (t != null && t >= 0 && t != intOf(r, "type", 0)) return false;
        }
        double factor = isCar(kind) || "usedHouse".equals(kind) ? 10000 : 1;
        Double price = num(r, "price");
        Double yuan = price == null ? null : Math.round(price * factor * 100) / 100.0;
        Double min = parseDouble(q.get("minPrice")), max = parseDouble(q.get("maxPrice"));
        if (min != null && min > 0 && (yuan == null || yuan < min)) return false;
        if (max != null && max > 0 && (yuan == null || yuan > max)) return false;
        double low = isCar(kind) ? 50000 : "usedHouse".equals(kind) ? 800000 : 1000;
        if (!inRanges(filterValues(q.get("priceStr")), yuan, low)) return false;
        List<String> std = filterValues(q.get("emissionStandard"));
        if (!std.isEmpty() && !std.contains(orEmpty(str(r, "emissionStandard")))) return false;
        if (!inRanges(filterValues(q.get("emissionsStr")), leadNum(str(r, "emissions")), 1.0)) return false;
        String title = q.get("title");
        if (!blank(title)) {
            String[] names = carNames(r);
            String hay = squash(str(r, "title") + names[0] + names[1] + names[2] + names[0] + names[1]);
            if (!hay.contains(squash(title))) return false;
        }
        String rn = q.get("residentialName");
        if (!blank(rn) && !squash(str(r, "residentialName") + "|" + str(r, "title") + "|" + str(r, "address")).contains(squash(rn))) return false;
        List<String> regions = filterValues(q.get("region"));
        if (!regions.isEmpty()) {
            boolean any = false;
            for (String t : regions) any |= orEmpty(str(r, "region")).equals(t) || (!t.isEmpty() && orEmpty(str(r, "region")).contains(t));
            if (!any) return false;
        }
        for (String k : new String[]{"decorationDegree", "orientation", "housePurpose"}) {
            List<String> l = filterValues(q.get(k));
            if (!l.isEmpty() && !l.contains(orEmpty(str(r, k)))) return false;
        }
        List<String> rooms = filterValues(q.get("room"));
        if (!rooms.isEmpty()) {
            int have = roomCount(str(r, "room"));
            boolean any = false;
            for (String t : rooms) {
                int want = roomCount(t);
                any |= t.contains("以上") ? have >= want : have == want;
            }
            if (!any) return false;
        }
        String elev = q.get("isElevator");
        if (!blank(elev) && Boolean.parseBoolean(elev) != bool(r, "isElevator")) return false;
        List<String> rts = filterValues(q.get("rentingTypeStr"));
        if (!rts.isEmpty()) {
            int rt = intOf(r, "rentingType", 0);
            boolean any = false;
            for (String t : rts) any |= t.equals(String.valueOf(rt)) || t.equals(RENT_TYPE[Math.max(0, Math.min(2, rt))]);
            if (!any) return false;
        }
        return inRanges(filterValues(q.get("houseAcreageStr")), num(r, "houseAcreage"), 50);
    }

    static Long parseLong(String s) {
        Double d = parseDouble(s);
        return d == null ? null : (long) Math.floor(d);
    }

    static Double parseDouble(String s) {
        if (blank(s)) return null;
        try { return Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static String imagesFromHtml(String html) {
        if (html == null) return "";
        Matcher m = Pattern.compile("<img[^>]*src=[\"']([^\"']+)[\"']").matcher(html);
        StringBuilder sb = new StringBuilder();
        while (m.find()) sb.append(sb.length() == 0 ? "" : ",").append(m.group(1));
        return sb.toString();
    }
}
