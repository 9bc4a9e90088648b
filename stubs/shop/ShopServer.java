/*
 * Stand-in for the shop's HTTP API that the SujiaMart app calls (Url.ROOT + "/api/index.php?route=...",
 * the pictures under /image/ and the update download), which can't be had here. A small shop kept in
 * memory, seeded from shop-data.txt in this folder; every answer is computed from that state and the
 * request. Plain JDK only (com.sun.net.httpserver), loopback only.
 *
 * Use: ShopServer s = ShopServer.start(0); then s.root ("http://localhost:PORT") is what Url.ROOT must be
 * (system property "sujiamart.root", set before Url is first loaded); s.stop() ends it.
 * Command line: java shop.ShopServer [port [versionCode]] prints the root URL.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShopServer implements HttpHandler {
    static final String COOKIE = "sujia_sid";
    /** Placeholder picture colours, picked by the hash of the path so that pictures tell apart. */
    static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};
    /** Routes that need a logged-in session. */
    static final Set<String> MEMBER = new HashSet<>(Arrays.asList("account/wishlist/add", "account/wishlist",
            "account/wishlist/del", "checkout/checkout/addRelCartCheck", "checkout/order", "account/edit",
            "account/edit/editInfo", "account/editPassword", "account/address", "account/address/insert",
            "account/address/update", "account/order/orderList", "account/order/getOrder"));

    /** The root URL the app's Url.ROOT must name, e.g. http://localhost:45678 */
    public final String root;
    public final int versionCode;
    /** Feedback texts stored by product/product/message, and the mails account/forgotten "sent" (to TAB text). */
    public final List<String> feedback = new ArrayList<>(), mails = new ArrayList<>();
    final HttpServer http;
    final SecureRandom rnd = new SecureRandom();
    String apk = "sujiamart.apk";
    final Map<Integer, Cat> cats = new LinkedHashMap<>();
    final Map<Integer, String[]> brands = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Opt> opts = new HashMap<>();
    final Map<Integer, Val> vals = new HashMap<>();
    final List<Object> hot = new ArrayList<>(), slides = new ArrayList<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Set<String> images = new HashSet<>();
    int nextAddress = 1, nextOrder = 1;

    static class Cat { int id, parent; String name, image; }
    static class Product {
        int id, cat, brand, price, special, quantity, sold;
        String name, model, image, description;
        List<Integer> related = new ArrayList<>();
        List<Opt> options = new ArrayList<>();
        List<String[]> reviews = new ArrayList<>(); // author, rating, date, text
    }
    static class Opt { int id, optionId, product; String name; boolean required; List<Val> values = new ArrayList<>(); }
    static class Val { int id, valueId, price; String name, prefix; Opt opt; }
    static class Addr { int id; String firstname, phone, address; }
    static class Order {
        int id; Map<String, Object> head; List<Object> lines = new ArrayList<>();
        String[] delivery; // firstname, phone, address_1, payment_code, bag, ship_datetime, comment
    }
    static class User {
        String tel, password, firstname, email, address; int defaultId;
        List<Addr> addresses = new ArrayList<>();
        Set<Integer> wishlist = new LinkedHashSet<>();
        Map<String, Integer> cart = new LinkedHashMap<>();
        List<Order> orders = new ArrayList<>();
    }
    /** A cookie session; its cart is the user's own cart once logged in. */
    static class Session { String id; User user; Map<String, Integer> cart = new LinkedHashMap<>(); List<String> chosen = new ArrayList<>(); }
    /** One API call: its fields (query and form body), its session (null without a known cookie). */
    static class Call {
        Map<String, String> f = new HashMap<>(); Session s; HttpExchange ex;
        String get(String k) { String v = f.get(k); return v == null ? "" : v.trim(); }
        int num(String k, int d) { try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return d; } }
    }

    public static ShopServer start(int port) throws IOException {
        return start(port, Integer.getInteger("sujiamart.versionCode", 1));
    }

    public static ShopServer start(int port, int versionCode) throws IOException {
        return new ShopServer(port, versionCode);
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = args.length > 1 ? start(Integer.parseInt(args[0]), Integer.parseInt(args[1]))
                : start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.root);
    }

    ShopServer(int port, int versionCode) throws IOException {
        this.versionCode = versionCode;
        load(readData());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
        root = "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The data file: property sujiamart.shopdata, else stubs/shop/shop-data.txt under the working folder, else beside this class. */
    static List<String> readData() throws IOException {
        Path p = Paths.get(System.getProperty("sujiamart.shopdata", "stubs/shop/shop-data.txt"));
        if (Files.exists(p)) return Files.readAllLines(p, StandardCharsets.UTF_8);
        InputStream in = ShopServer.class.getResourceAsStream("shop-data.txt");
        if (in == null) throw new FileNotFoundException(p.toAbsolutePath().toString());
        return Arrays.asList(new String(readAll(in), StandardCharsets.UTF_8).split("\r?\n"));
    }

    void load(List<String> lines) {
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "app": apk = f[1]; break;
                case "hot": hot.add(o("name", f[1])); break;
                case "slide": slides.add(o("image", img(f[1]))); break;
                case "brand": brands.put(i(f[1]), new String[]{f[2], img(f[3])}); break;
                case "category": {
                    Cat c = new Cat(); c.id = i(f[1]); c.parent = i(f[2]); c.name = f[3]; c.image = img(f[4]);
                    cats.put(c.id, c); break;
                }
                case "product": {
                    Product p = new Product(); p.id = i(f[1]); p.name = f[2]; p.model = f[3]; p.cat = i(f[4]);
                    p.brand = i(f[5]); p.price = cents(f[6]); p.special = cents(f[7]); p.quantity = i(f[8]);
                    p.sold = i(f[9]); p.image = img(f[10]); p.description = f[12];
                    for (String r : f[11].split(",")) if (!r.isEmpty()) p.related.add(i(r));
                    products.put(p.id, p); break;
                }
                case "option": {
                    Opt o = new Opt(); o.product = i(f[1]); o.id = i(f[2]); o.optionId = i(f[3]); o.name = f[4];
                    o.required = f[5].equals("1"); opts.put(o.id, o); products.get(o.product).options.add(o); break;
                }
                case "value": {
                    Val v = new Val(); v.opt = opts.get(i(f[1])); v.id = i(f[2]); v.valueId = i(f[3]); v.name = f[4];
                    v.price = cents(f[5]); v.prefix = f[6]; vals.put(v.id, v); v.opt.values.add(v); break;
                }
                case "review": products.get(i(f[1])).reviews.add(new String[]{f[2], f[3], f[4], f[5]}); break;
                case "user": {
                    User u = new User(); u.tel = f[1]; u.password = f[2]; u.firstname = f[3]; u.email = f[4]; u.address = f[5];
                    users.put(u.tel, u); break;
                }
                case "address": saveAddress(users.get(f[1]), new Addr(), f[2], f[3], f[4], f[5].equals("1")); break;
                default: throw new IllegalArgumentException("shop-data.txt: " + line);
            }
        }
    }

    String img(String path) {
        images.add(path);
        return path;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            // Each image path named in the data file gets a generated one-colour PNG in this stub,
            // unlike the real shop, which serves the stored picture; any other /image/ path falls
            // through to the 404 branch below.
            if (path.startsWith("/image/") && images.contains(path.substring(7))) {
                send(ex, 200, "image/png", png(COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)]));
            } else if (path.equals("/download/" + apk)) {
                // This stub's update download is a small zip holding only version.txt, unlike the
                // real download, which is an installable APK; it is served only under the name set
                // by the data file's app line, or sujiamart.apk without one.
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.equals("/api/index.php")) {
                Call c = new Call();
                c.ex = ex;
                form(ex.getRequestURI().getRawQuery(), c.f);
                form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), c.f);
                c.s = findSession(ex);
                Object out = route(c);
                if (out instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", json(out, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Object route(Call c) {
        String route = c.get("route");
        User u = c.s == null ? null : c.s.user;
        if (MEMBER.contains(route) && u == null) return no("请先登录");
        Map<String, Integer> cart = c.s == null ? new LinkedHashMap<String, Integer>() : c.s.cart;
        Product x = products.get(c.num("product_id", -1));
        switch (route) {
            case "common/home": {
                List<Object> specials = new ArrayList<>();
                for (Product p : products.values()) if (p.special > 0) specials.add(row(p));
                List<Product> best = new ArrayList<>(products.values());
                best.sort((a, b) -> b.sold - a.sold);
                return ok("", "slide", slides, "special_products", specials, "best_seller_products", page(best, 1, 6, this::row));
            }
            case "account/login": {
                User v = users.get(c.get("telephone"));
                if (c.get("telephone").isEmpty() || c.get("password").isEmpty()) return no("请输入手机号和密码");
                if (v == null) return no("该手机号未注册");
                if (!v.password.equals(c.get("password"))) return no("密码错误");
                logIn(c, v);
                return ok("登录成功");
            }
            case "account/register": {
                String tel = c.get("telephone"), pw = c.get("password"), email = c.get("email");
                if (tel.isEmpty()) return no("请输入手机号");
                if (pw.length() < 6 || pw.length() > 20) return no("密码长度应为6-20位");
                if (!email.matches("[^@\\s]+@[^@\\s]+")) return no("请输入正确的邮箱");
                if (users.containsKey(tel)) return no("该手机号已注册");
                User v = new User(); v.tel = tel; v.password = pw; v.firstname = ""; v.email = email; v.address = c.get("address");
                users.put(tel, v);
                logIn(c, v);
                return ok("注册成功");
            }
            case "account/forgotten": {
                User v = users.get(c.get("telephone"));
                if (c.get("telephone").isEmpty() || c.get("email").isEmpty()) return no("请输入手机号和邮箱");
                if (v == null) return no("该手机号未注册");
                if (!v.email.equalsIgnoreCase(c.get("email"))) return no("邮箱与手机号不匹配");
                v.password = String.format("%06d", rnd.nextInt(1000000));
                // The new password is only appended to the public mails list in this stub, where
                // callers of this class can read it, whereas the real shop sends it by mail.
                mails.add(v.email + "\t您的新密码是：" + v.password);
                return ok("新密码已发送到您的邮箱");
            }
            case "product/search/hotsearch": return hot;
            case "product/search": {
                String key = c.get("searchkey").toLowerCase();
                int path = c.num("path", 0), brand = c.num("manufacturer_id", 0), sort = c.num("searchOrder", 1);
                List<Product> l = new ArrayList<>();
                for (Product p : products.values()) {
                    String text = (p.name + " " + brands.get(p.brand)[0]).toLowerCase();
                    if (text.contains(key) && (path == 0 || inCategory(p.cat, path)) && (brand == 0 || p.brand == brand)) l.add(p);
                }
                Comparator<Product> by = sort >= 3 ? Comparator.comparingInt((Product p) -> p.sold) : Comparator.comparingInt(ShopServer::eff);
                l.sort(sort == 2 || sort == 4 ? by.reversed() : by);
                return ok("", "products", page(l, c.num("page", 1), 10, this::row));
            }
            case "product/search/allManufacturer": {
                List<Object> l = new ArrayList<>();
                for (Map.Entry<Integer, String[]> e : brands.entrySet())
                    l.add(o("manufacturer_id", e.getKey(), "name", e.getValue()[0], "image", e.getValue()[1]));
                return ok("", "manufacturer", l);
            }
            case "product/category/allCategory":
            case "product/category/getOneCategory": {
                int parent = route.endsWith("allCategory") ? 0 : c.num("cat_id", -1);
                List<Object> l = new ArrayList<>();
                for (Cat k : cats.values())
                    if (k.parent == parent) {
                        Map<String, Object> m = o("category_id", "" + k.id, "image", k.image, "name", k.name);
                        if (parent != 0) m.put("parent_id", "" + parent);
                        l.add(m);
                    }
                return l;
            }
            case "product/product": {
                if (x == null) return no("商品不存在");
                List<Object> related = new ArrayList<>(), same = new ArrayList<>(), options = new ArrayList<>();
                for (int id : x.related) if (products.containsKey(id)) related.add(row(products.get(id)));
                for (Product p : products.values()) if (p.cat == x.cat && p != x) same.add(row(p));
                for (Opt op : x.options) {
                    List<Object> values = new ArrayList<>();
                    for (Val v : op.values)
                        values.add(o("product_option_value_id", "" + v.id, "option_value_id", "" + v.valueId, "name", v.name,
                                "image", "", "price", money(v.price), "price_prefix", v.prefix));
                    options.add(o("product_option_id", "" + op.id, "option_id", "" + op.optionId, "name", op.name,
                            "type", "radio", "required", op.required ? "1" : "0", "option_value", values));
                }
                return ok("", "wishlist", u != null && u.wishlist.contains(x.id) ? "1" : "0", "rating", "" + rating(x),
                        "product_id", "" + x.id, "review_total", "" + x.reviews.size(), "name", x.name,
                        "manufacturer", brands.get(x.brand)[0], "sale_count", "" + x.sold, "quantity", "" + x.quantity,
                        "stock", stock(x.quantity), "image", x.image, "images", Collections.singletonList(o("popup", x.image, "thumb", x.image)),
                        "price", money(x.price), "special", x.special > 0 ? money(x.special) : "", "options", options,
                        "description", x.description, "products", related, "congeneric_products", same);
            }
            case "product/product/getDescription":
                if (x == null) return "<html><body><p>商品不存在</p></body></html>";
                return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>"
                        + esc(x.name) + "</h3><p>" + esc(x.description) + "</p><img src=\"/image/" + esc(x.image) + "\" width=\"100%\"></body></html>";
            case "product/product/review": {
                if (x == null) return no("商品不存在");
                List<String[]> l = new ArrayList<>(x.reviews);
                Collections.reverse(l);
                final int total = l.size();
                return ok("", "reviews", page(l, c.num("page", 1), 10,
                        r -> o("author", r[0], "text", r[3], "rating", r[1], "reviews", "" + total, "date_added", r[2])));
            }
            case "product/product/write": {
                int rating = c.num("rating", 0);
                if (x == null) return no("商品不存在");
                if (rating < 1 || rating > 5) return no("请选择评分");
                if (c.get("text").isEmpty()) return no("请输入评价内容");
                String author = !c.get("name").isEmpty() ? c.get("name") : u != null ? u.tel : "匿名用户";
                x.reviews.add(new String[]{author, "" + rating, today("yyyy-MM-dd"), c.get("text")});
                return ok("评价成功");
            }
            case "product/product/recommend": {
                List<Product> l = new ArrayList<>(products.values());
                l.sort((a, b) -> rating(b) != rating(a) ? rating(b) - rating(a) : b.sold - a.sold);
                return page(l, 1, 10, this::row);
            }
            case "product/product/message":
                if (c.get("content").isEmpty()) return no("请输入反馈内容");
                feedback.add((u == null ? "" : u.tel) + "\t" + c.get("content"));
                return ok("提交成功，感谢您的反馈");
            case "checkout/cart/cartList": {
                List<Object> l = new ArrayList<>();
                for (Map.Entry<String, Integer> e : cart.entrySet()) l.add(cartRow(e.getKey(), e.getValue()));
                return ok("", "products", l);
            }
            case "checkout/cart/cartCount": {
                int n = 0;
                for (int q : cart.values()) n += q;
                return ok("", "count", n);
            }
            case "checkout/cart/add": {
                if (x == null) return no("商品不存在");
                int q = c.num("quantity", 0);
                if (q < 1) return no("请输入正确的数量");
                TreeMap<Integer, Val> chosen = new TreeMap<>();
                Matcher m = Pattern.compile("\"(\\d+)\"\\s*:\\s*\"?(\\d+)").matcher(c.get("option"));
                while (m.find()) {
                    Val v = vals.get(Integer.parseInt(m.group(2)));
                    if (v == null || v.opt.id != Integer.parseInt(m.group(1)) || v.opt.product != x.id) return no("商品选项有误");
                    chosen.put(v.opt.id, v);
                }
                for (Opt op : x.options) if (op.required && !chosen.containsKey(op.id)) return no("请选择" + op.name);
                StringBuilder key = new StringBuilder("" + x.id);
                for (Val v : chosen.values()) key.append('_').append(v.id);
                Map<String, Integer> next = new LinkedHashMap<>(cart);
                next.merge(key.toString(), q, Integer::sum);
                String shortage = shortage(next, next.keySet());
                if (shortage != null) return no(shortage);
                Session s = c.s != null ? c.s : session(c);
                s.cart.clear();
                s.cart.putAll(next);
                return ok("添加成功");
            }
            case "checkout/cart/update": {
                String key = c.get("key");
                int q = c.num("value", 0);
                if (!cart.containsKey(key)) return no("购物车中没有该商品");
                if (q < 1) return no("请输入正确的数量");
                Map<String, Integer> next = new LinkedHashMap<>(cart);
                next.put(key, q);
                String shortage = shortage(next, next.keySet());
                if (shortage != null) return no(shortage);
                cart.put(key, q);
                return ok("修改成功");
            }
            case "checkout/cart/del": {
                int n = 0;
                for (String key : keys(c.get("products"))) if (cart.remove(key) != null) n++;
                return n == 0 ? no("购物车中没有要删除的商品") : ok("删除成功");
            }
            case "account/wishlist/add":
                if (x == null) return no("商品不存在");
                return u.wishlist.add(x.id) ? ok("收藏成功") : ok("该商品已在收藏夹中");
            case "account/wishlist": {
                List<Object> l = new ArrayList<>();
                for (int id : u.wishlist) {
                    Map<String, Object> m = row(products.get(id));
                    m.put("price_special", money(eff(products.get(id))));
                    l.add(m);
                }
                return ok("", "products", l);
            }
            case "account/wishlist/del":
                return x != null && u.wishlist.remove(x.id) ? ok("已取消收藏") : no("收藏夹中没有该商品");
            case "checkout/checkout/addRelCartCheck": {
                List<String> keys = keys(c.get("relcartArr"));
                if (keys.isEmpty()) return no("请选择要结算的商品");
                int total = 0;
                for (String key : keys) {
                    if (!cart.containsKey(key)) return no("购物车中没有该商品");
                    total += unit(key) * cart.get(key);
                }
                String shortage = shortage(cart, keys);
                if (shortage != null) return no(shortage);
                c.s.chosen = keys;
                return ok("", "total", money(total));
            }
            case "checkout/order": return commitOrder(c, u);
            case "account/edit": {
                Addr d = address(u, u.defaultId);
                return ok("获取个人信息成功", "info", o("firstname", u.firstname, "address_id", d == null ? "" : "" + d.id,
                        "email", u.email, "telephone", u.tel, "address_info", d == null ? u.address : d.address));
            }
            case "account/edit/editInfo":
                if (!c.get("email").matches("[^@\\s]+@[^@\\s]+")) return no("请输入正确的邮箱");
                u.firstname = c.get("firstname");
                u.email = c.get("email");
                return ok("修改成功");
            case "account/editPassword":
                if (c.get("password").length() < 6 || c.get("password").length() > 20) return no("密码长度应为6-20位");
                u.password = c.get("password");
                return ok("密码修改成功");
            case "account/address": {
                List<Object> l = new ArrayList<>();
                for (Addr a : u.addresses)
                    l.add(o("address_id", "" + a.id, "firstname", a.firstname, "address_1", a.address, "phone", a.phone));
                return ok("", "default_id", u.defaultId == 0 ? "" : "" + u.defaultId, "address", l);
            }
            case "account/address/insert":
            case "account/address/update": {
                Addr a = route.endsWith("insert") ? new Addr() : address(u, c.num("address_id", -1));
                if (a == null) return no("地址不存在");
                if (c.get("firstname").isEmpty() || c.get("phone").isEmpty() || c.get("address_1").isEmpty()) return no("请填写完整的收货信息");
                saveAddress(u, a, c.get("firstname"), c.get("phone"), c.get("address_1"), c.get("default").equals("1"));
                return ok(route.endsWith("insert") ? "添加成功" : "修改成功");
            }
            case "account/order/orderList": {
                return ok("", "orders", page(u.orders, c.num("page", 1), 10, (Order d) -> d.head));
            }
            case "account/order/getOrder":
                for (Order d : u.orders) if (("" + d.id).equals(c.get("order_id"))) return ok("", "products", d.lines);
                return no("订单不存在");
            case "common/app/check":
                return o("versionCode", versionCode, "download_url", root + "/download/" + apk);
            default:
                return no("未知的接口");
        }
    }

    /** Orders the rows picked by the last settlement check, to the saved address named by address_id or else to the one-off address. */
    Object commitOrder(Call c, User u) {
        Map<String, Integer> cart = c.s.cart;
        List<String> keys = new ArrayList<>();
        for (String key : c.s.chosen) if (cart.containsKey(key)) keys.add(key);
        if (keys.isEmpty()) return no("请选择要结算的商品");
        if (c.get("payment_code").isEmpty()) return no("请选择支付方式");
        Addr a = address(u, c.num("address_id", -1));
        String[] to = a != null ? new String[]{a.firstname, a.phone, a.address} : new String[]{c.get("firstname"), c.get("phone"), c.get("address_1")};
        if (to[0].isEmpty() || to[1].isEmpty() || to[2].isEmpty()) return no("请选择收货地址");
        String shortage = shortage(cart, keys);
        if (shortage != null) return no(shortage);
        Order d = new Order();
        d.id = nextOrder++;
        d.delivery = new String[]{to[0], to[1], to[2], c.get("payment_code"), c.get("bag"), c.get("ship_datetime"), c.get("comment")};
        int total = 0, count = 0;
        for (String key : keys) {
            Product p = products.get(productId(key));
            int q = cart.remove(key), unit = unit(key);
            p.quantity -= q;
            p.sold += q;
            total += unit * q;
            count += q;
            d.lines.add(o("product_id", "" + p.id, "name", cartRow(key, q).get("name"), "model", p.model,
                    "quantity", "" + q, "price", money(unit), "total", money(unit * q)));
        }
        d.head = o("order_id", "" + d.id, "name", to[0], "status", "待发货", "payment_firstname", to[0],
                "date_added", today("yyyy-MM-dd HH:mm"), "products", "" + count, "total", money(total));
        u.orders.add(0, d);
        c.s.chosen = new ArrayList<>();
        return ok("下单成功");
    }

    /** Binds the call's session (made if missing) to the user, moving a guest cart into the user's cart, and sends the cookie. */
    void logIn(Call c, User u) {
        Session s = session(c);
        if (s.user == null) for (Map.Entry<String, Integer> e : s.cart.entrySet()) u.cart.merge(e.getKey(), e.getValue(), Integer::sum);
        s.user = u;
        s.cart = u.cart;
    }

    Session session(Call c) {
        if (c.s == null) {
            c.s = new Session();
            c.s.id = new BigInteger(80, rnd).toString(32);
            sessions.put(c.s.id, c.s);
        }
        c.ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + c.s.id + "; Path=/");
        return c.s;
    }

    Session findSession(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) for (String h : headers) for (String part : h.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
        }
        return null;
    }

    void saveAddress(User u, Addr a, String firstname, String phone, String address, boolean isDefault) {
        if (a.id == 0) {
            a.id = nextAddress++;
            u.addresses.add(a);
        }
        a.firstname = firstname;
        a.phone = phone;
        a.address = address;
        if (isDefault || u.defaultId == 0) u.defaultId = a.id;
        else if (u.defaultId == a.id) u.defaultId = 0;
    }

    static Addr address(User u, int id) {
        for (Addr a : u.addresses) if (a.id == id) return a;
        return null;
    }

    Map<String, Object> row(Product p) {
        return o("product_id", "" + p.id, "name", p.name, "image", p.image, "price", money(p.price),
                "price_special", p.special > 0 ? money(p.special) : "", "option", p.options.isEmpty() ? "0" : "" + p.options.size(),
                "quantity", "" + p.quantity, "sale_count", "" + p.sold);
    }

    Map<String, Object> cartRow(String key, int q) {
        Product p = products.get(productId(key));
        String[] parts = key.split("_");
        StringBuilder name = new StringBuilder(p.name);
        int extra = unit(key) - eff(p);
        for (int i = 1; i < parts.length; i++) {
            Val v = vals.get(Integer.parseInt(parts[i]));
            name.append(i == 1 ? "（" : "，").append(v.opt.name).append("：").append(v.name).append(i == parts.length - 1 ? "）" : "");
        }
        return o("key", key, "product_id", "" + p.id, "image", p.image, "name", name.toString(), "quantity", "" + q,
                "stock", stock(p.quantity), "price", money(p.price + extra), "special_price", money(unit(key)),
                "total", money(unit(key) * q), "stocknum", "" + p.quantity);
    }

    /** Price to pay for one piece of a cart row: special or normal price plus its option values. */
    int unit(String key) {
        String[] parts = key.split("_");
        int sum = eff(products.get(productId(key)));
        for (int i = 1; i < parts.length; i++) {
            Val v = vals.get(Integer.parseInt(parts[i]));
            sum += "-".equals(v.prefix) ? -v.price : v.price;
        }
        return sum;
    }

    /** Null when the named cart rows fit the stock, else the refusal text. */
    String shortage(Map<String, Integer> cart, Collection<String> keys) {
        Map<Integer, Integer> need = new HashMap<>();
        for (String key : keys) need.merge(productId(key), cart.get(key), Integer::sum);
        for (Map.Entry<Integer, Integer> e : need.entrySet())
            if (e.getValue() > products.get(e.getKey()).quantity) return products.get(e.getKey()).name + "库存不足";
        return null;
    }

    boolean inCategory(int cat, int path) {
        for (int k = cat; k != 0; k = cats.containsKey(k) ? cats.get(k).parent : 0) if (k == path) return true;
        return false;
    }

    static int rating(Product p) {
        int sum = 0;
        for (String[] r : p.reviews) sum += Integer.parseInt(r[1]);
        return p.reviews.isEmpty() ? 0 : Math.round((float) sum / p.reviews.size());
    }

    static int eff(Product p) { return p.special > 0 ? p.special : p.price; }
    static int productId(String key) { return Integer.parseInt(key.split("_")[0]); }
    static String stock(int quantity) { return quantity > 0 ? "有货" : "缺货"; }
    static int i(String s) { return Integer.parseInt(s.trim()); }
    static int cents(String s) { return s.trim().isEmpty() ? 0 : (int) Math.round(Double.parseDouble(s) * 100); }
    static String money(int cents) { return String.format(Locale.ROOT, "%.2f", cents / 100.0); }
    static String today(String pattern) { return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date()); }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }

    /** Cart keys from a list like ["k1", "k2"]; bare comma-separated keys are taken too. */
    static List<String> keys(String list) {
        List<String> l = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]+)\"").matcher(list);
        while (m.find()) l.add(m.group(1));
        if (l.isEmpty()) for (String k : list.split("[\\[\\],\\s]+")) if (!k.isEmpty()) l.add(k);
        return l;
    }

    static <T> List<Object> page(List<T> all, int page, int size, Function<T, Object> f) {
        List<Object> l = new ArrayList<>();
        for (int n = (Math.max(page, 1) - 1) * size; n >= 0 && n < all.size() && n < Math.max(page, 1) * size; n++) l.add(f.apply(all.get(n)));
        return l;
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int n = 0; n < kv.length; n += 2) m.put((String) kv[n], kv[n + 1]);
        return m;
    }

    static Map<String, Object> ok(String mess, Object... kv) {
        Map<String, Object> m = o("flag", "1", "mess", mess);
        m.putAll(o(kv));
        return m;
    }

    static Map<String, Object> no(String mess) { return o("flag", "0", "mess", mess); }

    static StringBuilder json(Object v, StringBuilder b) {
        if (v instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                json(e.getKey().toString(), b).append(':');
                json(e.getValue(), b);
            }
            return b.append('}');
        }
        if (v instanceof Collection) {
            b.append('[');
            for (Object e : (Collection<?>) v) json(e, b.charAt(b.length() - 1) == '[' ? b : b.append(','));
            return b.append(']');
        }
        if (v instanceof Number) return b.append(v);
        b.append('"');
        for (char ch : String.valueOf(v).toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"');
    }

    static void form(String s, Map<String, String> into) throws IOException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** A 48x48 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 48;
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int n = 0; n < raw.length; n++) {
            int col = n % (1 + 3 * size);
            raw[n] = col == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((col - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** The update download: a small zip naming the version it carries. */
    byte[] apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(("versionCode=" + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return b.toByteArray();
    }
}
