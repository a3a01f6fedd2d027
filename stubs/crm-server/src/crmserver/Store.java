// Stands in for the CRM server, which can't be had: the data it keeps (in memory, loaded from
// seed.json) and the answer to each call, shaped as the client's parsing code reads it.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Store {
    private static final Path LOG = Path.of("target", "crm-server.log");
    private static final String HEAD_URL = "https://api.service.example/crm/headimage/";

    private final JsonObject seed;
    private final List<JsonObject> users, companies, contacts, deals, notes, clues;
    private final List<String> industries = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    // Ids of new records; the seed's own ids stay below it.
    private int seq = 1000;

    /** Seed deals give "inDays" (days from today) for their expected date; notes are dated now. */
    Store(Path seedFile) throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        users = list("users");
        companies = list("companies");
        contacts = list("contacts");
        deals = list("deals");
        notes = list("notes");
        clues = list("clues");
        seed.getAsJsonArray("industries").forEach(e -> industries.add(e.getAsString()));
        for (JsonObject d : deals) {
            d.addProperty("expectDate", LocalDate.now().plusDays(d.remove("inDays").getAsLong()).toString());
        }
        notes.forEach(n -> n.addProperty("createTime", now()));
    }

    /** The answer to the call named by the last segment of its path, or null for an unknown one. */
    synchronized JsonObject answer(String name, Map<String, String> p) {
        String uid = id(p, "euserId");
        JsonObject me = find(users, uid);
        return switch (name) {
            case "user_login" -> login(p);
            case "sendRegistCode" -> o("RCODE", byMobile(g(p, "mobilenum")) != null ? "EXIST" : sms(p));
            case "checkCodeHome" -> o("RCODE", codeOk(p) ? "SUCCESS" : "EXIST");
            case "appRegist" -> o("RCODE", register(p));
            case "sendCodeForGetPasswordByPhone" -> o("RCODE", byMobile(g(p, "mobilenum")) == null ? "EXIST" : sms(p));
            case "user_editEuserPassword" -> password(p);
            case "appOption" -> {
                JsonObject app = JsonParser.parseString(g(p, "app")).getAsJsonObject();
                feedback.add(o("euserId", s(app, "euserId"), "contents", s(app, "contents"), "createTime", now()));
                yield o("RCODE", s(app, "contents").isEmpty() ? "EMPTY" : "SUCCESS");
            }
            case "checkUpVersionForProject" -> o("result", 1, "versionNum",
                    Integer.parseInt(System.getProperty("crm.version", "1")),
                    "url", "https://app.service.example/download/crm.apk", "updateInfo", "a;b");
            case "industrytype_IndustrytypeList" -> {
                JsonArray a = new JsonArray();
                for (int i = 0; i < industries.size(); i++) a.add(o("id", String.valueOf(i + 1), "industry", industries.get(i)));
                yield o("result", "0", "resultMsg", "", "map", a);
            }
            case "industrytype_addIndustry" -> {
                String industry = g(p, "industry").trim();
                if (industry.isEmpty() || industries.contains(industry)) yield fail("行业名称为空或已存在");
                industries.add(industry);
                yield ok("1", "添加成功");
            }
            case "opportunity_getAddOpptype" -> o("result", "0", "resultMsg", "", "map", seed.getAsJsonArray("types"));
            case "user_getCustomer" -> o("result", "0", "resultMsg", "", "map", arr(sorted(companies), c -> c));
            case "customer_CustomerList" -> o("result", "1", "resultMsg", "",
                    "map", arr(page(filter(companies, p, uid, "customerName"), p, "currentpage", "maxresult"), c -> c));
            case "customer_CustomerInfo" -> {
                JsonObject c = find(companies, id(p, "id"));
                yield c == null ? fail("公司不存在") : o("result", "1", "resultMsg", "", "map", o(
                        "contactsList", arr(where(contacts, "customerId", s(c, "id")), x -> x), "customerInfo", c));
            }
            case "customer_OppList" -> o("result", "1", "resultMsg", "",
                    "map", o("oppList", arr(where(deals, "customerId", id(p, "id")), this::deal)));
            case "customer_CustomerNote" -> o("result", "1", "resultMsg", "", "map", notesOf("1", id(p, "id")));
            case "customer_updateCustomer" -> saved(save(companies, id(p, "id"), p, uid, "customerName=name",
                    "telephone=phone", "website=wite", "fax", "introduce=mark", "industrytypes=pid"), p.containsKey("id"));
            case "customer_deleteCustomer" -> delete("1", id(p, "id"), "1");
            case "contact_contactList" -> o("result", "1", "resultMsg", "",
                    "map", arr(page(filter(contacts, p, uid, "realname"), p, "currentpage", "maxresult"), c -> c));
            case "opportunity_OppInfoContacts" -> {
                JsonObject d = find(deals, id(p, "oid"));
                yield d == null ? fail("业务机会不存在")
                        : o("result", "0", "resultMsg", "", "map", arr(where(contacts, "id", s(d, "contactsId")), c -> c));
            }
            case "contact_contactInfo" -> {
                JsonObject c = find(contacts, id(p, "id"));
                if (c == null) yield fail("联系人不存在");
                JsonObject contact = c.deepCopy();
                contact.addProperty("Tel", s(c, "tel"));
                yield o("result", "1", "resultMsg", "", "map", o("contact", contact, "customer",
                        o("id", s(c, "customerId"), "customerName", s(find(companies, s(c, "customerId")), "customerName"))));
            }
            case "contact_editContact" -> saved(save(contacts, id(p, "id"), p, uid, "realname=name", "gender=sex",
                    "email", "mobilenum=phone", "tel", "customerId", "remarks=js", "position=zw"), p.containsKey("id"));
            case "contact_deleteContact" -> delete("2", id(p, "id"), "1");
            case "contact_contactOppList" -> o("result", "1", "resultMsg", "",
                    "map", arr(where(deals, "contactsId", id(p, "id")), this::deal));
            case "contact_contactNote" -> o("result", "1", "resultMsg", "", "map", notesOf("2", id(p, "id")));
            case "opportunity_OppList" -> {
                List<JsonObject> ds = dealsIn(p, uid, mine(p));
                JsonObject r = o("result", "0", "resultMsg", "",
                        "map", arr(page(ds, p, "currentpage", "maxresult"), this::deal));
                r.add("count", new JsonPrimitive(ds.size()));
                r.add("money", sum(ds));
                yield r;
            }
            case "opportunity_oppInfo" -> {
                JsonObject d = find(deals, id(p, "oid"));
                yield d == null ? fail("业务机会不存在") : o("result", "0", "resultMsg", "",
                        "map", o("notecalllist", notesOf("3", s(d, "id")), "map", deal(d)));
            }
            case "opportunity_editOpp" -> {
                JsonObject d = save(deals, id(p, "oid"), p, uid, "opportunityName=name", "opportunityAmount",
                        "expectDate=time", "customerId", "opportunityType", "source", "salesType=saleId");
                if (d != null) {
                    d.addProperty("expectDate", date(s(d, "expectDate")));
                    String contact = id(p, "contactsId");
                    if (!contact.isEmpty() || !d.has("contactsId")) d.addProperty("contactsId", contact);
                }
                yield saved(d, p.containsKey("oid"));
            }
            case "opportunity_deleteOpp" -> delete("3", id(p, "oppId"), "0");
            case "opportunity_deleteOppforApp" -> delete("3", id(p, "oid"), "0");
            case "opportunity_editSale" -> {
                JsonObject d = find(deals, id(p, "oid"));
                if (d == null) yield fail("业务机会不存在");
                d.addProperty("salesType", g(p, "saleId"));
                yield ok("0", "修改成功");
            }
            case "opportunity_IndexOppList" -> o("result", "0", "resultMsg", "",
                    "list", arr(page(filter(deals, p, uid, "opportunityName"), p, "currentpage", "maxresult"), this::deal));
            case "user_IndexNote" -> {
                String type = g(p, "type");
                List<JsonObject> ns = sorted(notes).stream()
                        .filter(n -> type.isEmpty() || type.equals("0") || s(n, "flag").equals(type)).toList();
                yield o("result", "0", "resultMsg", "",
                        "list", o("map", arr(page(ns, p, "currentpage", "maxresult"), this::item)));
            }
            case "user_UserLv" -> {
                List<JsonObject> ds = dealsIn(p, uid, false);
                yield o("result", "0", "resultMsg", "", "list", arr(users.stream().map(u -> {
                    List<JsonObject> own = where(ds, "euserId", s(u, "id"));
                    return o("euserId", s(u, "id"), "realname", s(u, "realname"), "count", own.size(),
                            "opportunityamount", sum(own));
                }).sorted(Comparator.comparing((JsonObject r) -> r.get("opportunityamount").getAsBigDecimal())
                        .thenComparingInt(r -> r.get("count").getAsInt()).reversed()).toList(), r -> r));
            }
            case "user_editNote" -> {
                String type = g(p, "type"), target = id(p, "id");
                if (!List.of("1", "2", "3").contains(type) || find(kind(type), target) == null) yield fail("跟进对象不存在");
                notes.add(o("id", ++seq, "type", type, "target", target, "flag", g(p, "flag"),
                        "contents", g(p, "contents"), "euserId", uid, "createTime", now()));
                yield ok("0", "添加成功");
            }
            case "user_findEuserInfo" -> me == null ? fail("用户不存在")
                    : o("result", "0", "resultMsg", "", "info", o("userInfoByPassportId", info(me)));
            case "user_editEuserInfo" -> {
                JsonObject u = find(users, id(p, "id"));
                if (u == null) yield fail("用户不存在");
                put(u, p, "realname=name", "gender=sex", "companyname=customerName", "position=persion");
                yield ok("0", "保存成功");
            }
            case "user_uploadImg" -> {
                if (me == null) yield fail("用户不存在");
                images.put(uid, decode(g(p, "img")));
                me.addProperty("headimage", HEAD_URL + uid + "?v=" + ++seq);
                yield ok("0", "上传成功");
            }
            case "opportunity_updateMoneyType" -> {
                if (me == null || title("types", g(p, "mid")).isEmpty()) yield fail("币种不存在");
                me.addProperty("mid", g(p, "mid"));
                yield ok("0", "修改成功");
            }
            case "opportunity_findMoneyType" -> me == null ? fail("用户不存在")
                    : o("result", "0", "resultMsg", "", "moneyType", o("id", s(me, "mid"), "title", title("types", s(me, "mid"))));
            case "findEhubCustomer" -> {
                List<JsonObject> cs = filter(clues, Map.of("flag", g(p, "type").equals("2") ? "1" : "",
                        "search", g(p, "search")), uid, "name");
                yield o("result", "1", "msg", "", "ehubcustomerList", arr(page(cs, p, "firstPage", "maxResult"), this::clue));
            }
            case "addEhubCustomer" -> g(p, "name").isBlank() ? fail("请输入姓名")
                    : saveClue(save(clues, "", p, uid, CLUE), p);
            case "saveField" -> saveClue(save(clues, id(p, "customerId"), p, uid, CLUE), p);
            case "deleteEhubCustomer" -> delete("4", id(p, "customerId"), "1");
            case "findRecord" -> o("result", "1", "msg", "", "recordList", notesOf("4", id(p, "customerId")));
            case "addRecord" -> {
                JsonObject c = find(clues, id(p, "customerId"));
                if (c == null) yield fail("线索不存在");
                notes.add(o("id", ++seq, "type", "4", "target", s(c, "id"), "flag", g(p, "flag"),
                        "contents", g(p, "contents"), "euserId", s(c, "euserId"), "createTime", now()));
                yield ok("1", "添加成功");
            }
            case "findField" -> {
                JsonObject c = find(clues, id(p, "customerId"));
                if (c == null) yield fail("线索不存在");
                yield o("result", "1", "msg", "", "fieldList", arr(list("fields"), f -> o("id", f.get("id"),
                        "fieldName", s(f, "fieldName"), "content", s(c.getAsJsonObject("fields"), s(f, "id")))));
            }
            default -> null;
        };
    }

    /** The uploaded head image of a user, or null. */
    synchronized byte[] image(String uid) {
        return images.get(uid);
    }

    private static final String[] CLUE = {"name", "sex", "email", "phone", "position", "companyName", "tel", "address", "industryId"};

    private JsonObject login(Map<String, String> p) {
        JsonObject u = users.stream().filter(x -> s(x, "email").equalsIgnoreCase(g(p, "username").trim())).findFirst().orElse(null);
        if (u == null || !s(u, "password").equalsIgnoreCase(g(p, "password"))) return fail("用户名或密码错误");
        return o("result", "0", "resultMsg", "登录成功", "map", o("loginType", s(u, "loginType"), "roletype", s(u, "roletype"),
                "user", o("id", u.get("id").getAsInt(), "email", s(u, "email"), "leaderId", s(u, "leaderId"),
                        "mobilenum", s(u, "mobilenum")),
                "info", info(u), "moneyType", o("id", s(u, "mid"), "title", title("types", s(u, "mid")))));
    }

    private static JsonObject info(JsonObject u) {
        return o("realname", s(u, "realname"), "companyname", s(u, "companyname"), "gender", s(u, "gender"),
                "headimage", s(u, "headimage"), "position", s(u, "position"), "mobilenum", s(u, "mobilenum"),
                "email", s(u, "email"));
    }

    private String register(Map<String, String> p) {
        if (byMobile(g(p, "mobilenum")) != null) return "EXISTMOBILENUM";
        if (!codeOk(p)) return "ERRORCODE";
        if (users.stream().anyMatch(u -> s(u, "email").equalsIgnoreCase(g(p, "email").trim()))) return "EXISTEMAIL";
        if (users.stream().anyMatch(u -> s(u, "companyname").equals(g(p, "companyname").trim()))) return "EXISTCOMPANYNAME";
        JsonObject u = o("id", ++seq, "password", md5(g(p, "password")), "loginType", "1", "roletype", "1",
                "leaderId", "0", "mid", "1");
        put(u, p, "email", "mobilenum", "realname", "companyname", "gender", "position");
        users.add(u);
        codes.remove(g(p, "type") + ":" + g(p, "mobilenum"));
        return "SUCCESS";
    }

    private JsonObject password(Map<String, String> p) {
        JsonObject u = byMobile(g(p, "mobilenum"));
        if (u == null || g(p, "password").isEmpty()) return o("result", 1, "resultMsg", "该手机号尚未注册");
        u.addProperty("password", g(p, "password").toLowerCase());
        return o("result", 0, "resultMsg", "修改成功");
    }

    /** Makes a 6-digit code for the number and kind of request, and logs it in place of an SMS. */
    private String sms(Map<String, String> p) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(g(p, "type") + ":" + g(p, "mobilenum"), code);
        log("SMS code for " + g(p, "mobilenum") + ": " + code);
        return "SUCCESS";
    }

    private boolean codeOk(Map<String, String> p) {
        return !g(p, "code").isEmpty() && g(p, "code").equals(codes.get(g(p, "type") + ":" + g(p, "mobilenum")));
    }

    private JsonObject byMobile(String mobile) {
        return users.stream().filter(u -> !mobile.isEmpty() && s(u, "mobilenum").equals(mobile)).findFirst().orElse(null);
    }

    private JsonObject saveClue(JsonObject c, Map<String, String> p) {
        if (c == null) return fail("线索不存在");
        if (!c.has("fields")) c.add("fields", new JsonObject());
        if (!g(p, "fieldInfo").isBlank()) {
            for (JsonElement e : JsonParser.parseString(g(p, "fieldInfo")).getAsJsonArray()) {
                c.getAsJsonObject("fields").addProperty(s(e.getAsJsonObject(), "id"), s(e.getAsJsonObject(), "content"));
            }
        }
        return ok("1", "保存成功");
    }

    private JsonObject clue(JsonObject c) {
        JsonObject r = c.deepCopy();
        r.remove("fields");
        String industry = s(c, "industryId");
        int i = industry.matches("\\d{1,9}") ? Integer.parseInt(industry) : 0;
        r.addProperty("industry", i >= 1 && i <= industries.size() ? industries.get(i - 1) : "");
        return r;
    }

    /** A deal in every shape the client reads: list rows, summary rows and the detail map. */
    private JsonObject deal(JsonObject d) {
        JsonObject r = d.deepCopy();
        r.addProperty("cTime", s(d, "expectDate"));
        r.addProperty("title", title("stages", s(d, "salesType")));
        r.addProperty("customerName", s(find(companies, s(d, "customerId")), "customerName"));
        r.addProperty("username", s(find(users, s(d, "euserId")), "realname"));
        return r;
    }

    /** Deals of the stage "type" (1..7 = ids 5..11) dated within "tag", optionally the caller's own. */
    private List<JsonObject> dealsIn(Map<String, String> p, String uid, boolean mine) {
        String type = g(p, "type"), stage = type.isEmpty() ? "" : String.valueOf(Integer.parseInt(type) + 4);
        return filter(deals, Map.of("flag", mine ? "1" : "", "search", g(p, "search")), uid, "opportunityName").stream()
                .filter(d -> stage.isEmpty() || s(d, "salesType").equals(stage))
                .filter(d -> inRange(s(d, "expectDate"), g(p, "tag"))).toList();
    }

    /** Tag 1 this year, 2 this quarter, 3 this month, 4 this week, 5 today; anything else all dates. */
    private static boolean inRange(String date, String tag) {
        LocalDate d, t = LocalDate.now();
        try {
            d = LocalDate.parse(date);
        } catch (RuntimeException e) {
            return !List.of("1", "2", "3", "4", "5").contains(tag);
        }
        boolean year = d.getYear() == t.getYear();
        return switch (tag) {
            case "1" -> year;
            case "2" -> year && (d.getMonthValue() - 1) / 3 == (t.getMonthValue() - 1) / 3;
            case "3" -> year && d.getMonth() == t.getMonth();
            case "4" -> d.with(DayOfWeek.MONDAY).equals(t.with(DayOfWeek.MONDAY));
            case "5" -> d.equals(t);
            default -> true;
        };
    }

    /** Timeline items of one company (type 1), contact (2), deal (3) or lead (4), newest first. */
    private JsonArray notesOf(String type, String target) {
        return arr(sorted(notes).stream().filter(n -> s(n, "type").equals(type) && s(n, "target").equals(target)).toList(),
                this::item);
    }

    /** name: what the note is about; realname: its author; customerName: the company concerned. */
    private JsonObject item(JsonObject n) {
        String type = s(n, "type");
        JsonObject about = find(kind(type), s(n, "target"));
        String name = s(about, switch (type) {
            case "1" -> "customerName";
            case "2" -> "realname";
            case "3" -> "opportunityName";
            default -> "name";
        });
        String company = switch (type) {
            case "1" -> name;
            case "4" -> s(about, "companyName");
            default -> s(find(companies, s(about, "customerId")), "customerName");
        };
        return o("id", s(n, "id"), "contents", s(n, "contents"), "flag", s(n, "flag"), "createTime", s(n, "createTime"),
                "cTime", s(n, "createTime"), "name", name, "realname", s(find(users, s(n, "euserId")), "realname"),
                "customerName", company);
    }

    private List<JsonObject> kind(String type) {
        return switch (type) {
            case "1" -> companies;
            case "2" -> contacts;
            case "3" -> deals;
            default -> clues;
        };
    }

    private JsonObject delete(String type, String id, String result) {
        if (!kind(type).removeIf(r -> s(r, "id").equals(id))) return fail("记录不存在");
        notes.removeIf(n -> s(n, "type").equals(type) && s(n, "target").equals(id));
        return ok(result, "删除成功");
    }

    /**
     * Adds a record owned by uid (empty id) or changes the one with that id (null if none); each
     * field is "field=param", or just "name" where both are spelled alike.
     */
    private JsonObject save(List<JsonObject> list, String id, Map<String, String> p, String uid, String... fields) {
        JsonObject r = id.isEmpty() ? o("id", ++seq, "euserId", uid) : find(list, id);
        if (r == null) return null;
        if (id.isEmpty()) list.add(r);
        put(r, p, fields);
        return r;
    }

    private static void put(JsonObject r, Map<String, String> p, String... fields) {
        for (String f : fields) {
            String[] kv = f.split("=");
            String key = kv[0], param = kv[kv.length - 1];
            r.addProperty(key, p.getOrDefault(param, s(r, key)));
        }
    }

    private static JsonObject saved(JsonObject r, boolean edit) {
        return r == null ? fail("记录不存在") : edit ? ok("2", "修改成功") : ok("1", "添加成功");
    }

    /** Newest first, the caller's own only when "flag" is "1" or "true", names containing "search". */
    private static List<JsonObject> filter(List<JsonObject> l, Map<String, String> p, String uid, String nameKey) {
        boolean mine = mine(p);
        String search = g(p, "search").trim().toLowerCase();
        return sorted(l).stream().filter(r -> !mine || s(r, "euserId").equals(uid))
                .filter(r -> s(r, nameKey).toLowerCase().contains(search)).toList();
    }

    private static boolean mine(Map<String, String> p) {
        return List.of("1", "true").contains(g(p, "flag"));
    }

    /** Page n (from 1) of the given size; no size means everything. */
    private static List<JsonObject> page(List<JsonObject> l, Map<String, String> p, String pageKey, String sizeKey) {
        if (g(p, sizeKey).isEmpty() || Integer.parseInt(g(p, sizeKey)) <= 0) return l;
        long size = Integer.parseInt(g(p, sizeKey));
        long from = (Math.max(1, g(p, pageKey).isEmpty() ? 1 : Integer.parseInt(g(p, pageKey))) - 1) * size;
        return l.subList((int) Math.min(from, l.size()), (int) Math.min(from + size, l.size()));
    }

    private static List<JsonObject> sorted(List<JsonObject> l) {
        return l.stream().sorted(Comparator.comparingInt((JsonObject r) -> r.get("id").getAsInt()).reversed()).toList();
    }

    private static List<JsonObject> where(List<JsonObject> l, String key, String value) {
        return sorted(l).stream().filter(r -> !value.isEmpty() && s(r, key).equals(value)).toList();
    }

    private static JsonObject find(List<JsonObject> l, String id) {
        return l.stream().filter(r -> s(r, "id").equals(id)).findFirst().orElse(null);
    }

    private static JsonArray arr(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        l.forEach(r -> a.add(f.apply(r)));
        return a;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private String title(String key, String id) {
        return s(find(list(key), id), "title");
    }

    /** The sum of the deals' amounts, as a plain number. */
    private static JsonPrimitive sum(List<JsonObject> ds) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject d : ds) {
            try {
                sum = sum.add(new BigDecimal(s(d, "opportunityAmount").trim()));
            } catch (NumberFormatException e) {
                // an amount that is no number counts nothing
            }
        }
        return new JsonPrimitive(new BigDecimal(sum.stripTrailingZeros().toPlainString()));
    }

    private static JsonObject ok(String result, String msg) {
        return o("result", result, "resultMsg", msg, "msg", msg);
    }

    private static JsonObject fail(String msg) {
        return ok("-1", msg);
    }

    /** An object from key, value pairs: strings, numbers or JSON. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.add((String) kv[i], v instanceof JsonElement e ? e
                    : v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(v)));
        }
        return r;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String g(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    /** An id as the client sends it: Base64 of its text mostly, plain in a few calls. */
    private static String id(Map<String, String> p, String key) {
        String v = g(p, key).trim();
        try {
            String d = new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
            if (d.matches("\\d+")) return d;
        } catch (IllegalArgumentException e) {
            // not Base64: a plain id
        }
        return v;
    }

    private static byte[] decode(String img) {
        try {
            return Base64.getMimeDecoder().decode(img);
        } catch (IllegalArgumentException e) {
            return img.getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    /** "2024-1-5" as "2024-01-05"; other text as it is. */
    private static String date(String s) {
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("y-M-d")).toString();
        } catch (RuntimeException e) {
            return s;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the line and appends it to target/crm-server.log, where tests read the SMS codes. */
    private static synchronized void log(String line) {
        System.out.println(line);
        try {
            Files.createDirectories(LOG.getParent());
            Files.writeString(LOG, line + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
