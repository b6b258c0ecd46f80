// Stand-in for the community server (part of stubs/server): the endpoints of the shop tab.
// It keeps banners, recommendation sections, shops, product types, products (one entry per shelf,
// that is per spec, grouped by prdtId), each user's search history and cart, and the users whose
// enterprise hides the tab. Browsing and searching work for guests; the cart needs a user.
package com.dornemex.neighbour.backend;

import static com.dornemex.neighbour.backend.HomeEndpoints.map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ShopEndpoints implements BackendServer.Area {

    /** One shelf of a product: the fields the app's Product bean reads. */
    public static class Product {
        public String prdtId;
        public String prdtName;
        public String prdtShelftId;
        public String productShelfName;
        public String pic_url;
        public String thumb_url;
        public double priceDiscount;
        public double activityPrice;
        public int isActivity;
        public int isHotSale;
        public int isSellOut;
        /** Not sent: the project that sells it and its type (first or second level). */
        public transient String projectId;
        public transient String typeId;
    }

    public static class ProductType {
        public String productTypeId;
        public String productTypeName;
        public List<ProductType> productTypeLevelTwoVoList = new ArrayList<>();
    }

    public static class Banner {
        public String id;
        public String title;
        public String url;
        public String outUrl;
        public String billId;
        public String targetAppId;
        public int advType;
    }

    /** A recommendation section; its items are sent as given (SectionItemBean fields). */
    public static class Section {
        public String sectionId;
        public String sectionName;
        public int sectionType;
        public List<Map<String, Object>> sectionDetailVoList = new ArrayList<>();
    }

    public static class Shop {
        public String id;
        public String name;
        public String address;
        public String storePic;
        public List<Object> deliveryMethodVoList = new ArrayList<>();
    }

    public final List<Banner> banners = new ArrayList<>();
    public final List<Section> sections = new ArrayList<>();
    /** 1: the hot-sale section is filled from the products marked isHotSale. */
    public int systemSet;
    public final List<Shop> shops = new ArrayList<>();
    public final List<ProductType> types = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();
    /** User id to searched phrases, newest first. */
    public final Map<String, List<String>> histories = new LinkedHashMap<>();
    /** Phrase to the number of searches for it, by anyone: the hot words. */
    public final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    /** User id to (shelf id to quantity). */
    public final Map<String, Map<String, Integer>> carts = new LinkedHashMap<>();
    /** Users of the enterprise for which the shop tab stays hidden. */
    public final Set<String> enterpriseUsers = new HashSet<>();

    @Override
    public void register(BackendServer server) {
        server.on("/merchant/isTaiHuaEnterprise", call -> call.ok(
                call.token() != null && enterpriseUsers.contains(call.user().id)));
        server.on("/ebuyHome/getEbuyBannerInfo", call -> call.ok(banners));
        server.on("/commerceSchema/getCommerceSchemaList", call -> call.ok(
                map("systemSet", systemSet, "commerceSchemaList", sections)));
        server.on("/product/getTop10HotSaleV2", call -> call.ok(map("productList", hotSales(call))));
        server.on("/product/getTop10HotSale", call -> call.ok(hotSales(call)));
        server.on("/merchant/getTop10MerchantV2", call -> call.ok(
                map("merchantList", shops.subList(0, Math.min(10, shops.size())))));
        server.on("/homePageSchema/getProductTypeList", call -> call.ok(types));
        server.on("/homePageSchema/getProductListByTypeId", this::productsOfType);
        server.on("/product/getProductSpecsInfo", this::specs);
        server.on("/cart/addProduct2Cart", this::addToCart);
        server.on("/cart/getCartProductCounts", call -> call.ok(map("count",
                cart(call).values().stream().mapToInt(Integer::intValue).sum())));
        server.on("/ebuySearch/getHistory", call -> call.ok(map(
                "userHistories", history(call),
                "hotHistories", searchCounts.entrySet().stream()
                        .sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
                        .map(Map.Entry::getKey).collect(Collectors.toList()))));
        server.on("/ebuySearch/deleteOwnerHistory", call -> {
            history(call).clear();
            call.ok(null);
        });
        server.on("/ebuySearch/getProductsByWords", call -> call.ok(matching(call).stream()
                .map(product -> product.prdtName).distinct().collect(Collectors.toList())));
        server.on("/ebuySearch/searchAndSaveHistory", this::search);
    }

    private List<Product> hotSales(Call call) {
        String projectId = call.required("projectId");
        return products.stream().filter(product -> projectId.equals(product.projectId) && product.isHotSale == 1)
                .limit(10).collect(Collectors.toList());
    }

    /** type 1: the products of a first-level type and of its second-level types; type 2: of that type. */
    private void productsOfType(Call call) throws Exception {
        String projectId = call.required("projectId");
        String typeId = call.required("productTypeId");
        Set<String> typeIds = new HashSet<>();
        typeIds.add(typeId);
        if ("1".equals(call.required("type"))) {
            for (ProductType type : types) {
                if (type.productTypeId.equals(typeId)) {
                    type.productTypeLevelTwoVoList.forEach(second -> typeIds.add(second.productTypeId));
                }
            }
        }
        call.ok(products.stream().filter(product -> projectId.equals(product.projectId)
                && typeIds.contains(product.typeId)).collect(Collectors.toList()));
    }

    /** The shelves of one product: each is a spec with its own shelf id, name and price. */
    private void specs(Call call) throws Exception {
        String productId = call.required("productId");
        List<Product> shelves = products.stream().filter(product -> productId.equals(product.prdtId))
                .collect(Collectors.toList());
        if (shelves.isEmpty()) {
            throw new Call.Failure(1, "商品不存在");
        }
        List<Map<String, Object>> specs = new ArrayList<>();
        for (Product shelf : shelves) {
            specs.add(map("productShelfId", shelf.prdtShelftId, "productShelfName", shelf.productShelfName,
                    "priceDiscount", shelf.priceDiscount));
        }
        call.ok(map("picBase", shelves.get(0).pic_url, "productName", shelves.get(0).prdtName,
                "productId", productId, "specsSubVoList", specs));
    }

    /** checkStatus 1 adds buyQty of the shelf to the user's cart; 0 refuses with checkMsg. */
    private void addToCart(Call call) throws Exception {
        Map<String, Integer> cart = cart(call);
        String shelfId = call.required("ebuyProductShelfId");
        int quantity = Integer.parseInt(call.required("buyQty"));
        Product shelf = products.stream().filter(product -> shelfId.equals(product.prdtShelftId))
                .findFirst().orElse(null);
        String refusal = shelf == null ? "商品不存在" : shelf.isSellOut == 1 ? "该商品已售罄"
                : quantity < 1 ? "数量有误" : null;
        if (refusal == null) {
            cart.merge(shelfId, quantity, Integer::sum);
        }
        call.ok(map("checkStatus", refusal == null ? 1 : 0, "checkMsg", refusal));
    }

    /** The project's products whose name holds the phrase. */
    private List<Product> matching(Call call) {
        String phrase = call.required("searchPhrase");
        String projectId = call.param("projectId");
        return products.stream().filter(product -> product.prdtName.contains(phrase)
                && (projectId == null || projectId.equals(product.projectId))).collect(Collectors.toList());
    }

    /** Answers the matching products and puts the phrase first in the user's history. */
    private void search(Call call) throws Exception {
        List<Product> found = matching(call);
        String phrase = call.required("searchPhrase");
        List<String> history = history(call);
        history.remove(phrase);
        history.add(0, phrase);
        searchCounts.merge(phrase, 1, Integer::sum);
        call.ok(found);
    }

    /** The user's search history; a guest (no token) searches without one. */
    private List<String> history(Call call) {
        return call.token() == null ? new ArrayList<>()
                : histories.computeIfAbsent(call.user().id, id -> new ArrayList<>());
    }

    private Map<String, Integer> cart(Call call) {
        return carts.computeIfAbsent(call.user().id, id -> new LinkedHashMap<>());
    }
}
