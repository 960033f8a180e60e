/*
 * The stand-in shop server's state, in the shapes the app's network beans read; seeded from
 * shop-data.json.
 */
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopData {
    public int lastId;
    public int signCoins;
    public String shareContent;
    public Map<String, String> service;
    public Version version;
    public List<Category> categories;
    public List<Banner> banners;
    public List<Topic> topics;
    public List<Product> products;
    public List<Member> members = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<CoinLog> coinLogs = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Map<String, String> codes = new HashMap<>();
    public Map<String, Object> waybills = new HashMap<>();
    public Map<String, byte[]> files = new HashMap<>();
    public List<String> feedbacks = new ArrayList<>();
    public List<Map<String, Object>> returns = new ArrayList<>();

    public static class Version {
        public int id, type, isDelete, isForce, version;
        public String name, remark, createDate, downloadUrl;
    }

    public static class Category {
        public int id, pid, level, isUse;
        public String name, img;
    }

    public static class Banner {
        public int id, sort, productId;
        public String title, link, content, beginDate, endDate, imgPath;
    }

    public static class Topic {
        public int id, type, collectCount, shareCount, commentCount, isRecommend;
        public String img, name, remark, startTime, endTime;
        public List<Integer> productIds;
    }

    public static class Spec {
        public int id, productId, totals, isUse, saleCount;
        public double originalPrice, price;
        public String specName, createTime;
    }

    public static class Product {
        public int id, isMarket, categoryId, commentCount, collectCount, shareCount, saleCount;
        public String subTitle, title, img, description, createTime;
        public double originalPrice, price, costPrice, transCost;
        public List<Spec> specs;
        public List<Map<String, String>> specAttr;
        public List<String> showImg, detailImg;

        int totals() {
            int n = 0;
            for (Spec s : specs) {
                n += s.totals;
            }
            return n;
        }

        Spec spec(int id) {
            for (Spec s : specs) {
                if (s.id == id) {
                    return s;
                }
            }
            return null;
        }

        /** The product as the app's ProdInfo reads it. */
        Map<String, Object> info(int isCollect) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("isMarket", isMarket);
            m.put("categoryId", categoryId);
            m.put("subTitle", subTitle);
            m.put("title", title);
            m.put("originalPrice", originalPrice);
            m.put("price", price);
            m.put("img", img);
            m.put("description", description);
            m.put("transCost", transCost);
            m.put("totals", totals());
            m.put("commentCount", commentCount);
            m.put("collectCount", collectCount);
            m.put("shareCount", shareCount);
            m.put("createTime", createTime);
            m.put("saleCount", saleCount);
            m.put("isCollect", isCollect);
            return m;
        }
    }

    public static class Member {
        public int id, isUse, fromType, lastGetCoin, thisMonthCoin, lastMonthCoin, needCoin;
        public String loginName, createDate, lastSignDate, headImg, mobile, nickName;
        transient String pwd = "";
        transient List<Integer> collects = new ArrayList<>();
    }

    public static class Address {
        public int id, isDefault, memberId, areaId;
        public String areaFullName, consignee, address, zipCode, phone, description;
    }

    public static class Comment {
        public int id, type, memberId, productId, praiseCount, isShow;
        public long createDate, updateDate;
        public String content, nickName, phone;
        public List<Map<String, Object>> commentImgList = new ArrayList<>();
        transient List<Integer> praisedBy = new ArrayList<>();
    }

    public static class CoinLog {
        public int id, memberId, type, money;
        public String createTime, remark;
    }

    public static class Item {
        public int id, productId, productSpecId, quantity, orderId;
        public double marketPrice, price;
        public String productSpec, productImg, productName;
    }

    public static class Order {
        public int id, memberId, orderStatus, shippingStatus, paymentStatus, areaId, point;
        public String sn, paymentMethodName, areaName, address, zipCode, phone, consignee, memo;
        public double amountPaid, orderPaid, freight;
        public long createDate, updateDate;
        public List<Item> orderItemList = new ArrayList<>();
    }

    public static class OrderRequest {
        public int memberId, receivingAddressId, point;
        public String productIds, memo, paymentMethodName;
        public double amountPaid, freight, orderPaid;
    }
}
