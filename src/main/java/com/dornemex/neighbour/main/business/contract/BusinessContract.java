/*
 * Groups the presenter and view interfaces for the business screens: home sections, cart, product
 * types and product lists. Each presenter starts a request and reports back through the paired
 * view method, e.g. CartPresenter.addToCart leads to CartView.showAddCartResult and then
 * showCartCount. The HomePresenter methods can be called independently; loadTopShop takes the
 * section list so the view receives it back together with the shop data.
 */
package com.dornemex.neighbour.main.business.contract;

import com.dornemex.neighbour.main.business.bean.AddCartResult;
import com.dornemex.neighbour.main.business.bean.BusinessBannerInfo;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.bean.ProductType;
import com.dornemex.neighbour.main.business.bean.TopShop;
import com.dornemex.neighbour.main.home.bean.SectionBean;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

public interface BusinessContract {


    interface HomePresenter extends IPresenter {
        void loadBusinessList();
        void loadBanners();
        /**
         * The given list is not read or changed; it is only passed through to HomeView.showTopShop
         * alongside the result.
         */
        void loadTopShop(List<SectionBean> sectionList);
    }

    interface HomeView extends IView {
        /**
         * Receives the section list that was given to loadTopShop, so the view can place the shop
         * block among its sections.
         */
        void showTopShop(TopShop data, List<SectionBean> sectionList);
        void showBanners(List<BusinessBannerInfo> banners);
        /**
         * Can be called twice per load: once with the raw sections and again after the hot-sale
         * section is filled or removed.
         */
        void showSections(List<SectionBean> sectionList);
    }

    interface CartPresenter extends IPresenter {
        void loadCartCount();
        /**
         * After a successful add the cart count is reloaded, so showCartCount follows
         * showAddCartResult.
         */
        void addToCart(String specProductId, int quantity);
    }

    interface CartView extends IView {
        void showAddCartResult(AddCartResult result);
        void showCartCount(int count);
    }

    interface ProductTypePresenter extends IPresenter {
        void loadProductTypes();
    }

    interface ProductTypeView extends IView {
        void showProductTypes(List<ProductType> list);
    }

    interface ProductListPresenter extends IPresenter {
        /**
         * Both values go straight into the product request; the login project id is added by the
         * implementation.
         */
        void loadProducts(int type, String keyword);
    }

    interface ProductListView extends IView {
        void showProducts(List<Product> list);
    }
}
