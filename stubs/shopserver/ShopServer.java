/*
 * Stand-in for the shop's server, which can't be had: answers every URL of NetConstant with real
 * work on state kept in memory, seeded from shop-data.json beside it, and serves back the files
 * it stores (uploads) and the placeholder images its data names (/images/NAME.png).
 * Start: mvn -q exec:java@shop-server -Dexec.args=PORT  (listens on 127.0.0.1 only)
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ShopServer {

    /** The key the app and the server share for the order protocol. */
    static final String DES_KEY = "xgsale18";

    private final HttpServer http;
    private final Map<String, Function<Map<String, Object>, Object>> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new Random();
    /** All state; tests may read or change it, or reset() it to the seed. */
    public ShopData data;

    public static void main(String[] args) throws IOException {
        ShopServer server = start(Integer.parseInt(args[0]));
        System.out.println("shop server on http://127.0.0.1:" + server.port());
    }

    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    private ShopServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        routeMembers();
        routeGoods();
        routeOrders();
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Drops everything added since start (members, addresses, orders, uploads, codes) for a new
     * copy of the seed; nothing is written back to disk.
     */
    public synchronized void reset() {
        InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json");
        data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ShopData.class);
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/upload/") || path.startsWith("/images/")) {
                byte[] file;
                synchronized (this) {
                    // Uploads are held only in memory and answered from data.files, while any
                    // /images/ path gets a generated picture, so it never answers 404.
                    file = path.startsWith("/upload/") ? data.files.get(path) : placeholder(path);
                }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/png");
                return;
            }
            Function<Map<String, Object>, Object> route = routes.get(path.replaceFirst("^/front/", ""));
            if (route == null) {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Map<String, Object> form = parseForm(ex.getRequestHeaders().getFirst("Content-Type"), body);
            Object answer;
            synchronized (this) {
                answer = route.apply(form);
            }
            send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form fields as Strings; a multipart file part as byte[] under its name, its file name under name + ".filename". */
    static Map<String, Object> parseForm(String type, byte[] body) {
        Map<String, Object> form = new LinkedHashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2);
                String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    form.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                    form.put(name + ".filename", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                } else {
                    form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    // ------------------------------------------------------------------ answers and fields

    static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("msg", msg);
        return m;
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = ok(msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = ok(msg);
        m.put("status", "0");
        return m;
    }

    static String str(Map<String, Object> f, String name) {
        Object v = f.get(name);
        return v instanceof String ? ((String) v).trim() : "";
    }

    static int num(Map<String, Object> f, String name, int dflt) {
        try {
            return Integer.parseInt(str(f, name));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static <T> Map<String, Object> page(List<T> all, Map<String, Object> f) {
        int pageNo = Math.max(1, num(f, "pageNo", 1));
        int pageSize = Math.max(1, num(f, "pageSize", 20));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("pageNo", pageNo);
        p.put("pageSize", pageSize);
        p.put("totalCount", all.size());
        p.put("hasNext", from + pageSize < all.size());
        p.put("result", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
        return p;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static <T> T byId(List<T> list, ToIntFunction<T> id, int wanted) {
        for (T t : list) {
            if (id.applyAsInt(t) == wanted) {
                return t;
            }
        }
        return null;
    }

    ShopData.Member member(Map<String, Object> f, String field) {
        return byId(data.members, m -> m.id, num(f, field, 0));
    }

    ShopData.Product product(int id) {
        return byId(data.products, p -> p.id, id);
    }

    ShopData.Order order(Map<String, Object> f, String field) {
        return byId(data.orders, o -> o.id, num(f, field, 0));
    }

    /** A code sent to the mobile proves it once: a right one is used up. */
    boolean takeCode(Map<String, Object> f, String mobile) {
        return data.codes.remove(mobile, str(f, "validateCode"));
    }

    // ------------------------------------------------------------------ members

    private void routeMembers() {
        routes.put("member/getValidateCode.do", f -> {
            String mobile = str(f, "mobile");
            if (mobile.isEmpty()) {
                return fail("请输入手机号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            data.codes.put(mobile, code);
            // No text message is sent: the new six-digit code comes back as the answer's data, and
            // register.do or updatePwd.do use it up once it matches.
            return ok("验证码已发送", code);
        });
        routes.put("member/register.do", f -> {
            String mobile = str(f, "mobile");
            if (mobile.isEmpty() || str(f, "pwd").isEmpty()) {
                return fail("请填写完整");
            }
            if (findByLogin(mobile, 0) != null) {
                return fail("该手机号已注册");
            }
            if (!takeCode(f, mobile)) {
                return fail("验证码不正确");
            }
            ShopData.Member m = newMember(mobile, 0, str(f, "nickName"));
            m.mobile = mobile;
            m.pwd = str(f, "pwd");
            return ok("注册成功");
        });
        routes.put("member/login.do", f -> {
            int fromType = num(f, "fromType", 0);
            String loginName = str(f, "loginName");
            ShopData.Member m = findByLogin(loginName, fromType);
            if (fromType != 0 && !loginName.isEmpty()) {
                if (m == null) {
                    m = newMember(loginName, fromType, str(f, "nickName"));
                }
            } else if (m == null || !m.pwd.equals(str(f, "pwd"))) {
                return fail("用户名或密码错误");
            }
            Map<String, Object> answer = ok("登录成功", m);
            answer.put("shareContent", data.shareContent);
            return answer;
        });
        routes.put("member/updatePwd.do", f -> {
            ShopData.Member m = findByLogin(str(f, "mobile"), 0);
            if (m == null) {
                return fail("该手机号未注册");
            }
            if (str(f, "newPwd").isEmpty()) {
                return fail("请填写新密码");
            }
            if (!takeCode(f, str(f, "mobile"))) {
                return fail("验证码不正确");
            }
            m.pwd = str(f, "newPwd");
            return ok("密码修改成功");
        });
        routes.put("member/signUp.do", f -> {
            ShopData.Member m = member(f, "id");
            if (m == null) {
                return fail("请先登录");
            }
            if (today().equals(m.lastSignDate)) {
                return fail("今天已签到");
            }
            m.lastSignDate = today();
            m.lastGetCoin = data.signCoins;
            m.needCoin += data.signCoins;
            addCoinLog(m, 1, data.signCoins, "每日签到");
            return ok("签到成功，获得" + data.signCoins + "个刚需币", data.signCoins);
        });
        routes.put("member/getCoinLog.do", f -> {
            List<ShopData.CoinLog> logs = new ArrayList<>();
            for (ShopData.CoinLog l : data.coinLogs) {
                if (l.memberId == num(f, "id", 0)) {
                    logs.add(0, l);
                }
            }
            return ok("", page(logs, f));
        });
        routes.put("member/uploadImg.do", f -> {
            if (!(f.get("file") instanceof byte[])) {
                return fail("没有文件");
            }
            String name = str(f, "file.filename");
            String path = "/upload/" + (data.files.size() + 1) + name.substring(Math.max(0, name.lastIndexOf('.')));
            data.files.put(path, (byte[]) f.get("file"));
            return ok("上传成功", path);
        });
        routes.put("member/updateMember.do", f -> {
            ShopData.Member m = member(f, "memberId");
            if (m == null) {
                return fail("请先登录");
            }
            m.headImg = str(f, "headImg");
            return ok("修改成功");
        });
        routes.put("feedback/add.do", f -> {
            if (str(f, "content").isEmpty()) {
                return fail("内容为空");
            }
            data.feedbacks.add(num(f, "id", 0) + "|" + str(f, "name") + "|" + str(f, "content"));
            return ok("感谢您的反馈");
        });
        routes.put("receivingAddress/list.do", f -> {
            List<ShopData.Address> list = new ArrayList<>();
            for (ShopData.Address a : data.addresses) {
                if (a.memberId == num(f, "memberId", -1)) {
                    list.add(a);
                }
            }
            return ok("", list);
        });
        routes.put("receivingAddress/add.do", f -> {
            if (member(f, "memberId") == null) {
                return fail("请先登录");
            }
            ShopData.Address a = new ShopData.Address();
            a.id = ++data.lastId;
            a.memberId = num(f, "memberId", 0);
            data.addresses.add(fillAddress(a, f));
            return ok("保存成功");
        });
        routes.put("receivingAddress/update.do", f -> {
            ShopData.Address a = address(f);
            if (a == null) {
                return fail("地址不存在");
            }
            fillAddress(a, f);
            return ok("保存成功");
        });
        routes.put("receivingAddress/delete.do", f -> {
            ShopData.Address a = address(f);
            return a != null && data.addresses.remove(a) ? ok("删除成功") : fail("地址不存在");
        });
        routes.put("receivingAddress/setDefault.do", f -> {
            ShopData.Address a = address(f);
            if (a == null || a.memberId != num(f, "memberId", -1)) {
                return fail("地址不存在");
            }
            for (ShopData.Address other : data.addresses) {
                if (other.memberId == a.memberId) {
                    other.isDefault = 0;
                }
            }
            a.isDefault = 1;
            return ok("设置成功");
        });
        routes.put("topic/getServiceInfo.do", f -> {
            Map<String, Object> answer = ok("");
            answer.putAll(data.service);
            return answer;
        });
        routes.put("version/update.do", f -> ok("", data.version));
    }

    ShopData.Member findByLogin(String loginName, int fromType) {
        for (ShopData.Member m : data.members) {
            if (m.fromType == fromType && loginName.equals(m.loginName)) {
                return m;
            }
        }
        return null;
    }

    ShopData.Member newMember(String loginName, int fromType, String nickName) {
        ShopData.Member m = new ShopData.Member();
        m.id = ++data.lastId;
        m.loginName = loginName;
        m.fromType = fromType;
        m.nickName = nickName;
        m.isUse = 1;
        m.createDate = now();
        data.members.add(m);
        return m;
    }

    void addCoinLog(ShopData.Member m, int type, int money, String remark) {
        ShopData.CoinLog log = new ShopData.CoinLog();
        log.id = ++data.lastId;
        log.memberId = m.id;
        log.type = type;
        log.money = money;
        log.remark = remark;
        log.createTime = now();
        data.coinLogs.add(log);
    }

    ShopData.Address address(Map<String, Object> f) {
        return byId(data.addresses, a -> a.id, num(f, "id", 0));
    }

    static ShopData.Address fillAddress(ShopData.Address a, Map<String, Object> f) {
        a.areaId = num(f, "areaId", 0);
        a.areaFullName = str(f, "areaFullName");
        a.address = str(f, "address");
        a.zipCode = str(f, "zipCode");
        a.consignee = str(f, "consignee");
        a.phone = str(f, "phone");
        a.description = str(f, "description");
        a.isDefault = num(f, "isDefault", a.isDefault);
        return a;
    }

    // ------------------------------------------------------------------ goods

    private void routeGoods() {
        routes.put("adv/list.do", f -> ok("", data.banners));
        routes.put("category/list.do", f -> ok("", data.categories));
        routes.put("topic/list.do", f -> {
            List<ShopData.Topic> list = new ArrayList<>();
            for (ShopData.Topic t : data.topics) {
                if (!f.containsKey("isRecommend") || t.isRecommend == num(f, "isRecommend", -1)) {
                    list.add(t);
                }
            }
            return ok("", list);
        });
        routes.put("product/list.do", f -> {
            List<ShopData.Product> list = new ArrayList<>();
            for (ShopData.Product p : data.products) {
                if (f.containsKey("searchKey") ? p.title.contains(str(f, "searchKey"))
                        : p.categoryId == num(f, "categoryId", -1)) {
                    list.add(p);
                }
            }
            return ok("", page(prodList(list, f), f));
        });
        routes.put("topic/getProductList.do", f -> {
            List<ShopData.Product> list = new ArrayList<>();
            for (ShopData.Topic t : data.topics) {
                if (t.id == num(f, "topicId", -1)) {
                    for (int id : t.productIds) {
                        list.add(product(id));
                    }
                }
            }
            return ok("", page(prodList(list, f), f));
        });
        routes.put("product/detail.do", f -> {
            ShopData.Product p = product(num(f, "productId", 0));
            if (p == null) {
                return fail("商品不存在");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            Map<String, Object> info = p.info(collected(f, p));
            d.put("isCollect", info.get("isCollect"));
            d.put("product", info);
            d.put("showImg", images(p.showImg, 0));
            d.put("detailImg", images(p.detailImg, 0));
            d.put("productAttr", List.of(Map.of("key", "描述", "val", p.description)));
            d.put("promotionAtrr", new ArrayList<>());
            d.put("spec", p.specs);
            d.put("specAttr", p.specAttr);
            return ok("", d);
        });
        routes.put("member/collectProduct.do", f -> {
            ShopData.Member m = member(f, "memberId");
            ShopData.Product p = product(num(f, "productId", 0));
            if (m == null || p == null) {
                return fail(m == null ? "请先登录" : "商品不存在");
            }
            boolean collect = !m.collects.remove((Integer) p.id);
            if (collect) {
                m.collects.add(0, p.id);
            }
            p.collectCount += collect ? 1 : -1;
            Map<String, Object> answer = ok(collect ? "收藏成功" : "已取消收藏");
            answer.put("collectCount", p.collectCount);
            return answer;
        });
        routes.put("member/getCollectProducts.do", f -> {
            ShopData.Member m = member(f, "memberId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : m == null ? new ArrayList<Integer>() : m.collects) {
                list.add(product(id).info(1));
            }
            return ok("", page(list, f));
        });
        routes.put("comment/pageList.do", f -> {
            List<ShopData.Comment> list = new ArrayList<>();
            for (ShopData.Comment c : data.comments) {
                boolean mine = f.containsKey("memberId") ? c.memberId == num(f, "memberId", -1)
                        : c.productId == num(f, "productId", -1);
                if (mine && c.type == num(f, "type", 0)) {
                    list.add(0, c);
                }
            }
            return ok("", page(list, f));
        });
        routes.put("comment/add.do", f -> {
            ShopData.Member m = member(f, "memberId");
            ShopData.Product p = product(num(f, "productId", 0));
            if (m == null || p == null || str(f, "content").isEmpty()) {
                return fail(m == null ? "请先登录" : p == null ? "商品不存在" : "请填写评价");
            }
            ShopData.Comment c = new ShopData.Comment();
            c.id = ++data.lastId;
            c.memberId = m.id;
            c.productId = p.id;
            c.type = num(f, "type", 0);
            c.content = str(f, "content");
            c.phone = str(f, "phone");
            c.nickName = m.nickName;
            c.createDate = c.updateDate = System.currentTimeMillis();
            c.isShow = 1;
            for (String url : str(f, "commentImgs").split(",")) {
                if (!url.isEmpty()) {
                    c.commentImgList.add(Map.of("imgUrl", url, "commentId", c.id));
                }
            }
            data.comments.add(c);
            p.commentCount++;
            return ok("评价成功");
        });
        routes.put("comment/praise.do", f -> {
            ShopData.Comment c = byId(data.comments, x -> x.id, num(f, "id", 0));
            ShopData.Member m = member(f, "memberId");
            if (c == null || m == null) {
                return fail(c == null ? "评论不存在" : "请先登录");
            }
            if (c.praisedBy.contains(m.id)) {
                return fail("您已经赞过了");
            }
            c.praisedBy.add(m.id);
            c.praiseCount++;
            return ok("点赞成功");
        });
    }

    int collected(Map<String, Object> f, ShopData.Product p) {
        ShopData.Member m = member(f, "memberId");
        return m != null && m.collects.contains(p.id) ? 1 : 0;
    }

    /** Stock filter and one sort, as the app's list screens ask for them. */
    List<Map<String, Object>> prodList(List<ShopData.Product> products, Map<String, Object> f) {
        List<ShopData.Product> list = new ArrayList<>();
        for (ShopData.Product p : products) {
            if (p != null && (num(f, "isStock", 0) != 1 || p.totals() > 0)) {
                list.add(p);
            }
        }
        Comparator<ShopData.Product> order = null;
        if (f.containsKey("saleCountOrder")) {
            order = Comparator.comparingInt(p -> p.saleCount);
            order = "desc".equals(str(f, "saleCountOrder")) ? order.reversed() : order;
        } else if (f.containsKey("priceOrder")) {
            order = Comparator.comparingDouble(p -> p.price);
            order = "desc".equals(str(f, "priceOrder")) ? order.reversed() : order;
        }
        if (order != null) {
            list.sort(order);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (ShopData.Product p : list) {
            result.add(p.info(collected(f, p)));
        }
        return result;
    }

    static List<Map<String, Object>> images(List<String> urls, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String url : urls) {
            list.add(Map.of("imgUrl", url, "type", type));
        }
        return list;
    }

    // ------------------------------------------------------------------ orders

    private void routeOrders() {
        routes.put("order/add.do", this::addOrder);
        routes.put("order/pageList.do", f -> {
            List<ShopData.Order> list = new ArrayList<>();
            for (ShopData.Order o : data.orders) {
                if (o.memberId == num(f, "memberId", -1)
                        && (!f.containsKey("orderStatus") || o.orderStatus == num(f, "orderStatus", 0))) {
                    list.add(0, o);
                }
            }
            return ok("", page(list, f));
        });
        routes.put("order/detail.do", f -> {
            ShopData.Order o = order(f, "id");
            return o == null ? fail("订单不存在") : ok("", o);
        });
        routes.put("order/total.do", f -> {
            Map<String, Integer> totals = new LinkedHashMap<>();
            String[] names = { "cancelTotal", "noPayTotal", "noDeliverGoodsTotal", "noTakeGoodsTotal", "overTotal",
                    "applyRefundTotal", "refundTotal" };
            for (String name : names) {
                totals.put(name, 0);
            }
            for (ShopData.Order o : data.orders) {
                if (o.memberId == num(f, "memberId", -1) && o.orderStatus >= -1 && o.orderStatus <= 5) {
                    totals.merge(names[o.orderStatus + 1], 1, Integer::sum);
                }
            }
            return ok("", totals);
        });
        routes.put("order/updateStatus.do", f -> {
            ShopData.Order o = order(f, "id");
            if (o == null) {
                return fail("订单不存在");
            }
            o.orderStatus = num(f, "orderStatus", o.orderStatus);
            if (o.orderStatus == 2 || o.orderStatus == 3) {
                o.shippingStatus = o.orderStatus - 1;
            }
            o.updateDate = System.currentTimeMillis();
            return ok("操作成功");
        });
        routes.put("order/detele.do", f -> {
            ShopData.Order o = order(f, "id");
            return o != null && data.orders.remove(o) ? ok("删除成功") : fail("订单不存在");
        });
        routes.put("expressDelivery/detail.do", f -> {
            Object waybill = data.waybills.get(String.valueOf(num(f, "orderId", 0)));
            return waybill == null ? fail("暂无物流信息") : ok("", waybill);
        });
        routes.put("returnedGoods/add.do", f -> {
            ShopData.Order o = order(f, "orderId");
            if (o == null) {
                return fail("订单不存在");
            }
            if (!str(f, "waybillNo").matches("\\d{1,18}") || str(f, "companyName").isEmpty()) {
                return fail("请填写正确的快递公司和运单号");
            }
            Map<String, Object> waybill = new LinkedHashMap<>();
            waybill.put("id", ++data.lastId);
            waybill.put("orderId", o.id);
            waybill.put("companyName", str(f, "companyName"));
            waybill.put("waybillNo", Long.parseLong(str(f, "waybillNo")));
            data.waybills.put(String.valueOf(o.id), waybill);
            data.returns.add(new LinkedHashMap<>(f));
            o.orderStatus = 4;
            return ok("退货申请已提交");
        });
        routes.put("drawback/add.do", f -> {
            ShopData.Order o = order(f, "orderId");
            if (o == null || str(f, "drawbackReason").isEmpty()) {
                return fail(o == null ? "订单不存在" : "请填写退款理由");
            }
            data.returns.add(new LinkedHashMap<>(f));
            o.orderStatus = 4;
            return ok("退款申请已提交");
        });
    }

    /** The order string must be the DES decryption of encryptionStr under the shared key. */
    private Object addOrder(Map<String, Object> f) {
        String orderStr = str(f, "orderStr");
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(str(f, "encryptionStr"))),
                    StandardCharsets.UTF_8);
            if (!plain.equals(orderStr)) {
                return fail("订单校验失败");
            }
        } catch (Exception e) {
            return fail("订单校验失败");
        }
        ShopData.OrderRequest req = gson.fromJson(orderStr, ShopData.OrderRequest.class);
        ShopData.Member m = byId(data.members, x -> x.id, req.memberId);
        ShopData.Address addr = byId(data.addresses, a -> a.id, req.receivingAddressId);
        if (m == null || addr == null || addr.memberId != m.id) {
            return fail(m == null ? "请先登录" : "请设置收货地址");
        }
        if (req.point > m.needCoin) {
            return fail("刚需币不足");
        }
        ShopData.Order o = new ShopData.Order();
        for (String line : req.productIds == null ? new String[0] : req.productIds.split(",")) {
            String[] p = line.split("_");
            ShopData.Product product = product(Integer.parseInt(p[0]));
            ShopData.Spec spec = product == null ? null : product.spec(Integer.parseInt(p[1]));
            int quantity = Integer.parseInt(p[2]);
            if (spec == null || spec.totals < quantity || quantity <= 0) {
                return fail("库存不足");
            }
            ShopData.Item item = new ShopData.Item();
            item.productId = product.id;
            item.productSpecId = spec.id;
            item.productSpec = spec.specName;
            item.price = spec.price;
            item.marketPrice = spec.originalPrice;
            item.quantity = quantity;
            item.productImg = product.img;
            item.productName = product.title;
            o.orderItemList.add(item);
        }
        if (o.orderItemList.isEmpty()) {
            return fail("没有商品");
        }
        o.id = ++data.lastId;
        for (ShopData.Item item : o.orderItemList) {
            ShopData.Spec spec = product(item.productId).spec(item.productSpecId);
            spec.totals -= item.quantity;
            spec.saleCount += item.quantity;
            product(item.productId).saleCount += item.quantity;
            item.id = ++data.lastId;
            item.orderId = o.id;
        }
        o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.memberId = m.id;
        o.consignee = addr.consignee;
        o.phone = addr.phone;
        o.areaId = addr.areaId;
        o.areaName = addr.areaFullName;
        o.address = addr.address;
        o.zipCode = addr.zipCode;
        o.memo = req.memo;
        o.paymentMethodName = req.paymentMethodName;
        o.amountPaid = req.amountPaid;
        o.orderPaid = req.orderPaid;
        o.freight = req.freight;
        o.point = req.point;
        o.createDate = o.updateDate = System.currentTimeMillis();
        data.orders.add(o);
        if (req.point > 0) {
            m.needCoin -= req.point;
            addCoinLog(m, 2, req.point, "订单" + o.sn + "抵用");
        }
        Map<String, Object> answer = ok("订单提交成功");
        answer.put("sn", o.sn);
        return answer;
    }

    // ------------------------------------------------------------------ placeholder images

    /** A solid 64x64 PNG whose colour comes from the image's name. */
    static byte[] placeholder(String path) {
        // The low 24 bits of the path's hash give the colour, so one name always gets the same
        // colour, and a name the data never mentions still gets an image.
        int rgb = path.hashCode() & 0xffffff;
        int size = 64;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (size * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(t);
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
