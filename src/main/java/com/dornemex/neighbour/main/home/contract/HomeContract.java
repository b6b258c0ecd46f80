/*
 * Declares the home screen's view and presenter pair. The presenter's load methods each fetch one
 * kind of data: notices, banners, sections, circles, coupons, unread counts or the login user. The
 * view has one show method for each kind of result, plus showMessage2 for a code and message pair.
 * HomePresenter also extends NoticePresenter, so any home presenter must implement dismissNotice
 * as well.
 */
package com.dornemex.neighbour.main.home.contract;

import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.main.home.bean.BannerBean;
import com.dornemex.neighbour.main.home.bean.BaseBannerBean;
import com.dornemex.neighbour.main.home.bean.CouponEntity;
import com.dornemex.neighbour.main.home.bean.CouponListEntity;
import com.dornemex.neighbour.main.home.bean.SectionBean;
import com.dornemex.neighbour.main.home.bean.UnReadMessageBean;
import com.dornemex.neighbour.model.NoticeListEntity;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

public interface HomeContract {

    interface HomeView extends IView {
        void showNotices(List<NoticeListEntity.ScreenNoticeEntity> notices);

        void showMessage2(String code, String message);

        @Override
        void finishRefresh();

        void showUnreadMessages(UnReadMessageBean bean);

        void showCoupons(CouponListEntity entity);

        void showMessageCount(int count);

        void showBanners(List<BannerBean> bannerBeans);

        void showSections(List<SectionBean> data);

        void showBaseBanner(BaseBannerBean data);

        void showCircle(CircleItem data);
    }

    /**
     * Along with its own methods, any implementation must provide dismissNotice(String), which it
     * inherits from NoticeContract.NoticePresenter.
     */
    interface HomePresenter extends IPresenter, NoticeContract.NoticePresenter {

        void setLoading(boolean b);

        void reportLocation(double latitude, double longitude);

        void loadSections();

        void loadCircles();

        void loadProjects();

        void loadUnreadMessages();

        void loadCoupons();

        /**
         * The adapter position is passed along with the coupon, so the presenter can tell which
         * list row the received coupon belongs to.
         */
        void receiveCoupon(CouponEntity couponEntity, int adapterPosition);

        void loadLoginUser();

        void loadNotices();

        void loadBanners();
    }
}
