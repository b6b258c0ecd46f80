/*
 * Describes the app's backend HTTP calls as a Retrofit service interface, from launch, login and
 * home screens through shop, timeline and wallet features. Each method names a GET, POST or DELETE
 * path and says how its arguments travel: as query strings, form fields, a field map, a request
 * body or a whole URL. Each call returns an RxJava Observable, and the request is made only when
 * that Observable is subscribed. Most replies are parsed into ApiResult<T> with a typed bean, a
 * raw ApiResult reads only the envelope, and download hands back the bare ResponseBody. The
 * interface holds no state, so any needed order of calls, such as sending an SMS code before
 * checking it, is kept by the callers.
 */
package com.dornemex.neighbour.improve.common.api;

import com.dornemex.neighbour.improve.circle.bean.CircleDetail;
import com.dornemex.neighbour.improve.circle.bean.CircleItemOuter;
import com.dornemex.neighbour.improve.circle.bean.CircleMessageOuter;
import com.dornemex.neighbour.improve.common.bean.ChargeBean;
import com.dornemex.neighbour.improve.common.bean.LanguageBean;
import com.dornemex.neighbour.improve.common.bean.OpenPersonAccBean;
import com.dornemex.neighbour.improve.common.bean.PayAgreementBean;
import com.dornemex.neighbour.improve.common.bean.PayPwdManageBean;
import com.dornemex.neighbour.improve.common.bean.SaveFileBean;
import com.dornemex.neighbour.improve.common.bean.WithdrawBean;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.mine.bean.AccountInfo;
import com.dornemex.neighbour.improve.mine.bean.BankList;
import com.dornemex.neighbour.improve.mine.bean.CardProtocolStatus;
import com.dornemex.neighbour.improve.mine.bean.FaceInfoBean;
import com.dornemex.neighbour.improve.mine.bean.FaceUploadBean;
import com.dornemex.neighbour.improve.mine.bean.MyBankInfoOuter;
import com.dornemex.neighbour.improve.mine.bean.SignPayAgreementBean;
import com.dornemex.neighbour.improve.mine.bean.TradeRecordListEntity;
import com.dornemex.neighbour.improve.mine.bean.UserSetting;
import com.dornemex.neighbour.improve.mine.bean.WalletInfo;
import com.dornemex.neighbour.improve.update.bean.VersionBean;
import com.dornemex.neighbour.improve.wallet.bean.QueryAccountInfoBean;
import com.dornemex.neighbour.improve.wallet.bean.UpdateAccInfoResult;
import com.dornemex.neighbour.improve.welcome.bean.WelcomeInfoEntity;
import com.dornemex.neighbour.main.business.bean.AddCartResult;
import com.dornemex.neighbour.main.business.bean.BusinessBannerInfo;
import com.dornemex.neighbour.main.business.bean.BusinessListBean;
import com.dornemex.neighbour.main.business.bean.CountBean;
import com.dornemex.neighbour.main.business.bean.FinanceInfo;
import com.dornemex.neighbour.main.business.bean.HistoryAndHotKeyWord;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.bean.ProductType;
import com.dornemex.neighbour.main.business.bean.ProductTypeBean;
import com.dornemex.neighbour.main.business.bean.SpecResp;
import com.dornemex.neighbour.main.business.bean.TopHotSale;
import com.dornemex.neighbour.main.business.bean.TopShop;
import com.dornemex.neighbour.main.home.bean.AppGrayBean;
import com.dornemex.neighbour.main.home.bean.BaseAdvertiseBean;
import com.dornemex.neighbour.main.home.bean.BaseBannerBean;
import com.dornemex.neighbour.main.home.bean.BaseNoticeBean;
import com.dornemex.neighbour.main.home.bean.CityInfoBean;
import com.dornemex.neighbour.main.home.bean.CouponListEntity;
import com.dornemex.neighbour.main.home.bean.DoorControlledBean;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.bean.HomePageListBean;
import com.dornemex.neighbour.main.home.bean.IndexActivityBean;
import com.dornemex.neighbour.main.home.bean.MiniProgramInfo;
import com.dornemex.neighbour.main.home.bean.NaviConfigBean;
import com.dornemex.neighbour.main.home.bean.OftenUseServiceBean;
import com.dornemex.neighbour.main.home.bean.PreBillVo;
import com.dornemex.neighbour.main.home.bean.Project;
import com.dornemex.neighbour.main.home.bean.QrCodeBean;
import com.dornemex.neighbour.main.home.bean.SwitchProjectBean;
import com.dornemex.neighbour.main.home.bean.UnReadMessageBean;
import com.dornemex.neighbour.main.home.bean.Widget13SettingBean;
import com.dornemex.neighbour.main.service.bean.BaseMenuBean;
import com.dornemex.neighbour.main.service.bean.BaseRecentUseBean;
import com.dornemex.neighbour.main.service.bean.ServiceBean;
import com.dornemex.neighbour.model.LoginUserBean;
import com.dornemex.neighbour.model.NoticeListEntity;
import com.dornemex.neighbour.model.OpenCardSmsEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation of this interface at runtime from the annotations. A path
 * that starts with "/" is resolved from the root of the host in the base URL, so any path segment
 * in the base URL is dropped for these calls. Grouping follows the section banner comments, not
 * the paths: wallet calls, for example, sit under both /wallet and /merchant.
 */
public interface NeighbourApi {

    // ----------------------------------------------------------启动页----------------------------------------------------------

    @GET("/system/getWJLaunchImageInfo")
    Observable<ApiResult<WelcomeInfoEntity>> getWelcomeInfo(@Query("equType") String equType);

    /**
     * Takes no arguments. The key arrives as the String data inside the envelope, so callers must
     * check the result code and unwrap ApiResult before using it.
     */
    @GET("/system/v2/getPublicKey")
    Observable<ApiResult<String>> getPublicKey();

    /**
     * Both equType and appType are written into the path string, so every call sends the same
     * pair. Changing either one means editing the annotation, because no method argument can
     * override them.
     */
    @GET("/system/getAppVersion?equType=android&appType=1")
    Observable<ApiResult<VersionBean>> getVersionInfo();

    /**
     * One background log kept on the device (LogSubmitDao), with the token and project id it was
     * written under; the server dedupes by logId. Only the envelope is read.
     */
    @FormUrlEncoded
    @POST("/system/submitAppLog")
    Observable<ApiResult> submitLog(@Field("logId") String logId,
                                    @Field("title") String title,
                                    @Field("description") String description,
                                    @Field("imageUrl") String imageUrl,
                                    @Field("projectID") String projectId,
                                    @Field("access_token") String accessToken);

    // ----------------------------------------------------------启动页 完----------------------------------------------------------

    // ----------------------------------------------------------登录----------------------------------------------------------

    @FormUrlEncoded
    @POST("/users/v2/registerPhoneAndChkLogin")
    Observable<ApiResult<String>> registerPhoneAndLogin(@Field("number") String phone,
                                                        @Field("auth") String pass,
                                                        @Field("code") String vcode,
                                                        @Field("wxOpenId") String wxOpenId,
                                                        @Field("unionId") String wxUnionId,
                                                        @Field("wxAccessToken") String wxAccessToken,
                                                        @Field("qqOpenID") String qqOpenId);


    @FormUrlEncoded
    @POST("/users/v3/sendPhoneVcode")
    Observable<ApiResult> sendVerifyCode(@Field("number") String phone,
                                         @Field("type") String vType,
                                         @Field("code") String code,
                                         @Field("codeType") String codeType,
                                         @Field("ticket") String ticket);

    /**
     * The new password travels in "auth", the same field name that requestLogin and
     * registerPhoneAndLogin use for it. "code" carries the verification code the user typed. The
     * reply is read only for its envelope.
     */
    @FormUrlEncoded
    @POST("/users/v2/forgetKDPwd")
    Observable<ApiResult> forgetKDPassword(@Field("number") String phone,
                                           @Field("auth") String pass,
                                           @Field("code") String vcode);

    /**
     * The union id is sent as "wxUnionId" here, but as "unionId" in registerPhoneAndLogin. Reusing
     * one field map for both calls would send the wrong key to one of them.
     */
    @FormUrlEncoded
    @POST("/thirdUser/bindWeChat")
    Observable<ApiResult> bindWeChat(@Field("wxOpenId") String wxOpenId,
                                     @Field("wxUnionId") String wxUnionId,
                                     @Field("wxAccessToken") String wxAccessToken,
                                     @Field("nonce") String nonce);

    /**
     * Every profile value is a String, so sex and the place names are sent exactly as the caller
     * holds them. A null value is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/thirdUser/bindQQ")
    Observable<ApiResult> bindQQ(@Field("headImgUrl") String headImgUrl,
                                 @Field("sex") String sex,
                                 @Field("nickName") String nickName,
                                 @Field("province") String province,
                                 @Field("city") String city,
                                 @Field("qqOpenID") String qqOpenID);

    /**
     * Both ids go in the query string, and a null wxUnionId is left out of the URL. The matched
     * user comes back as the String data of the envelope.
     */
    @GET("/thirdUser/getUserByThirdID")
    Observable<ApiResult<String>> getUserByThirdId(@Query("openID") String openID,
                                                   @Query("wxUnionId") String wxUnionId);

    /**
     * The whole device map travels as one form field, so the caller must serialise it to a string
     * before calling. The server receives that text as it is.
     */
    @FormUrlEncoded
    @POST("/users/bindUserEquMap")
    Observable<ApiResult> uploadDeviceInfo(@Field("userEquMap") String userEquMap);

    /**
     * Here the fields are named "phone" and "vcode", whereas the login calls use "number" and
     * "code". Field names therefore can't be shared between these groups of calls.
     */
    @FormUrlEncoded
    @POST("/users/v2/cancelUser")
    Observable<ApiResult> deleteAccount(@Field("phone") String phone,
                                        @Field("vcode") String vcode);

    /**
     * Uses the same phone and vcode field names as deleteAccount, plus customerID, and only the
     * envelope of the reply is read.
     */
    @FormUrlEncoded
    @POST("/users/v2/updateCusPhone")
    Observable<ApiResult> changePhone(@Field("phone") String phone,
                                      @Field("vcode") String vcode,
                                      @Field("customerID") String customerId);

    /**
     * Like sendVerifyCode, a null code, codeType or ticket is left out of the form. The password,
     * or for type "2" the encrypted SMS code, travels in "auth".
     */
    @FormUrlEncoded
    @POST("/users/v3/userLogin")
    Observable<ApiResult<String>> requestLogin(@Field("number") String phone,
                                               @Field("auth") String password,
                                               @Field("type") String type,
                                               @Field("source") String source,
                                               @Field("code") String code,
                                               @Field("codeType") String codeType,
                                               @Field("ticket") String ticket);

    // ----------------------------------------------------------登录 完----------------------------------------------------------

    // 查询当前用户是否属于特定企业
    // The result is a Boolean; while it is true the business tab stays hidden.
    @GET("/merchant/isTaiHuaEnterprise")
    Observable<ApiResult> checkEnterpriseUser();

    /*******************-----------------------------国际化相关接口   开始-----------------------------*******************/
    // 查询当前项目是否使用英文
    @GET("/api/homepage/isEnglishLanguage")
    Observable<ApiResult<LanguageBean>> getLanguage();
    /*******************-----------------------------国际化相关接口   结束-----------------------------*******************/

    // 积分
    @GET("/member/checkUserIntegralSetting")
    Observable<ApiResult<Object>> getIntegralSetting();
    //------------------------------------------>>  我的   <<-------------------------------------------

    @GET("/api/myHomeInfo/getMyInfo")
    Observable<ApiResult<Object>> getMineSummary();

    /**
     * Takes no arguments and returns a URL as the String data, in the same way getCouponDetailUrl
     * does for coupons.
     */
    @GET("/api/myHomeInfo/getXdIntegralDetailUrl")
    Observable<ApiResult<String>> getIntegralDetailUrl();

    /**
     * deviceType is already in the path, so Retrofit appends menuName after it with "&". For
     * example, menuName "Pay" gives ...CustomerModuleDetailVo?deviceType=android&menuName=Pay. The
     * reply data stays an untyped Object.
     */
    @GET("/userAppMenu/dealBuryingPoint/CustomerModuleDetailVo?deviceType=android") //deviceType=android
    Observable<ApiResult<Object>> request(@Query("menuName") String menuName);

    /*******************-----------------------------我的退房退租相关接口 列表获取和以及数量   开始-----------------------------*******************/

    @GET("/api/myHomeInfo/getMyRefundOrderHandleCount")
    Observable<ApiResult<Integer>> getRefundOrderCount();  // 我的退订订单状态角标接口

    /*******************-----------------------------我的退房退租相关接口  列表获取和以及数量     结束-----------------------------*******************/

    //------------------------------------------>>  app入口相关  <<-------------------------------------------

    @GET("/api/homepage/getRecommendServiceList")
    Observable<ApiResult<OftenUseServiceBean>> getOftenUseServices(@Query("scope") int scope);

    //------------------------------------------>>  考勤相关接口  <<-------------------------------------------
    @FormUrlEncoded
    @POST("/api/miaodou/syncFace")
    Observable<ApiResult<FaceUploadBean>> submitFace(@Field("departKeyID") String departKeyId);// 上传人脸信息

    /**
     * targetId goes in the query string, and a null targetId is left out of the URL altogether.
     */
    @GET("/homePageSchema/getWechatMiniProgram")
    Observable<ApiResult<MiniProgramInfo>> getMiniProgramInfo(@Query("targetId") String targetId);

    /**
     * The Java parameter is named secretKey, but it is sent as "departKeyID", the same key that
     * submitFace posts. Both calls therefore address the same value under that name.
     */
    @GET("/users/getFace")
    Observable<ApiResult<FaceInfoBean>> getFaceInfo(@Query("departKeyID") String secretKey);

    /*******************-----------------------------考勤相关接口  结束-----------------------------*******************/

    // ----------------------------------------------------------忘记密码----------------------------------------------------------

    @GET("/users/v2/chkMyHomeAccount")
    Observable<ApiResult> checkMyHomeAccount(@Query("number") String phone);

    /**
     * Makes the project picked in the project list the current one for the logged-in user.
     */
    @GET("/users/addUserInfo2Context")
    Observable<ApiResult<Object>> selectProject(@Query("projectID") String projectID);

    // ----------------------------------------------------------忘记密码 完----------------------------------------------------------

    @GET("/customerConfig/getCommonApp")
    Observable<ApiResult<Widget13SettingBean>> getSectionConfig(@Query("sectionID") String sectionId);

    /**
     * Stores one config entry from three plain strings, so configValue must already be formatted
     * by the caller. The reply is parsed into the same Widget13SettingBean that getSectionConfig
     * returns.
     */
    @FormUrlEncoded
    @POST("/customerConfig/saveConfig")
    Observable<ApiResult<Widget13SettingBean>> saveSectionConfig(@Field("configValue") String configValue,
                                                                 @Field("configType") String configType,
                                                                 @Field("configKey") String configKey);

    /**
     * Longitude goes before latitude. Both are primitives, so they are always sent and can't be
     * left out.
     */
    @GET("/projects/getProjectIdByLatitudeAndLongitude")
    Observable<ApiResult<Object>> getNearbyProject(@Query("longitude") double lng,
                                                   @Query("latitude") double lat);

    // 切换管理处
    @GET("/users/switchProject")
    Observable<ApiResult<SwitchProjectBean>> switchProject(@Query("projectID") String projectID);

    /**
     * Both filters are optional in the sense that a null one is dropped from the query string. The
     * reply data is a bare list of Project beans with no wrapper bean around it.
     */
    @GET("/projects/searchProjectByCityNameAndProjectName")
    Observable<ApiResult<List<Project>>> getProjectList(@Query("cityName") String cityName,
                                                        @Query("projectName") String projectName);

    // 获取金融信息
    @GET
    Observable<ApiResult<FinanceInfo>> getFinanceInfo(@Url String url);


    // ----------------------------------------------------------服务----------------------------------------------------------
    // [ start ]-----------------服务接口-------------------------------
    @GET("/api/myHomeServices/getAppMenuList")
    Observable<ApiResult<BaseRecentUseBean>> getRecentUseServices();

    /**
     * This uses the same path as getRecentUseServices just above, so both send an identical
     * request. They differ only in the bean the JSON is parsed into. A change to this endpoint has
     * to be made in both places.
     */
    @GET("/api/myHomeServices/getAppMenuList")
    Observable<ApiResult<BaseMenuBean>> getAllServiceMenus();

    /**
     * The query key here is "projectId", while selectProject, switchProject and queryNaviConfig
     * send "projectID". Each endpoint expects its own spelling, so the keys can't be unified.
     */
    @GET("/api/myHomeServices/getHomePage")
    Observable<ApiResult<ServiceBean>> getServiceList(@Query("projectId") String projectId);
    // [ end ]-----------------服务接口-------------------------------

    // ----------------------------------------------------------服务 完----------------------------------------------------------

    // ----------------------------------------------------------消息----------------------------------------------------------

    @GET("/api/homepage/getNoticeList")
    Observable<ApiResult<NoticeListEntity>> getScreenNotices();

    // 4件套消息接口
    @GET("/api/homepage/get4MessageInOne")
    Observable<ApiResult<BaseNoticeBean>> getHomeNotices();
    //-----------------------------------------活动广告-------------------------------------------------------------------
    @GET("/api/homepage/getAdvertList")
    Observable<ApiResult<BaseAdvertiseBean>> getAdverts();

    /**
     * Takes no arguments, and the reply is parsed into IndexActivityBean.
     */
    @GET("/api/homepage/getNewActivityList")
    Observable<ApiResult<IndexActivityBean>> getNewActivityList();

    /**
     * Counts a click on a banner or advert: the home and shop banners call it with the id of the
     * banner that was tapped.
     */
    @FormUrlEncoded
    @POST("/api/homepage/updateAdvertingClickNum")
    Observable<ApiResult<Object>> addAdvertClick(@Field("id") String advertId);

    /*****************************
     * 通用
     **************************/
    @FormUrlEncoded
    @POST("/sms/send")
    Observable<ApiResult<Object>> sendSmsCode(@Field("type") int type,
                                              @Field("number") String number,
                                              @Field("comeFromId") String comeFromId);

    /**
     * The code is checked against the same number it was sent to, so both fields must match the
     * earlier sendSmsCode call.
     */
    @FormUrlEncoded
    @POST("/sms/verifyCode")
    Observable<ApiResult<Object>> confirmSignAgreement(@Field("number") String number,
                                                       @Field("code") String code);


    // ----------------------------------------------------------消息 完----------------------------------------------------------

    // ----------------------------------------------------------首页----------------------------------------------------------

    @GET("/homePageSchema/getMainColor")
    Observable<ApiResult<Object>> getThemeType();

    /**
     * versionType is fixed in the path, so every call asks for the same schema version, and it
     * can't be changed per call.
     */
    @GET("/homePageSchema/getHomePageSchemaList?versionType=1")
    Observable<ApiResult<HomePageListBean>> getHomePageList();

    /**
     * The reply data is a bare list of ProductType beans. This is a different endpoint and bean
     * from getProductTypeName, which returns ProductTypeBean items.
     */
    @GET("/homePageSchema/getProductTypeList")
    Observable<ApiResult<List<ProductType>>> getProductTypes();

    /**
     * type is a primitive int, so it is always sent, even when it is 0. projectId and
     * productTypeId are dropped from the URL when null.
     */
    @GET("/homePageSchema/getProductListByTypeId")
    Observable<ApiResult<List<Product>>> getProducts(@Query("projectId") String projectId,
                                                     @Query("type") int type,
                                                     @Query("productTypeId") String productTypeId);

    /**
     * 获取商业化大首页的数据
     */
    @GET("/commerceSchema/getCommerceSchemaList")
    Observable<ApiResult<BusinessListBean>> getBusinessList();

    /**
     * This overloads getBanners. Java picks the version by its arguments: passing an int calls
     * this /homePageSchema path and yields BaseBannerBean, while the no-argument version calls
     * /ebuyHome and yields a list. place is a primitive int and is always sent.
     */
    @GET("/homePageSchema/getAdvertisingList")
    Observable<ApiResult<BaseBannerBean>> getBanners(@Query("advertisingPlace") int place);

    /**
     * Takes no arguments, and the reply is parsed into the TopShop bean.
     */
    @GET("/merchant/getTop10MerchantV2")
    Observable<ApiResult<TopShop>> getTopShop();

    /**
     * getTopHotSale sends the same projectId query to a V2 path but parses the reply into a
     * TopHotSale bean. This one returns a bare Product list instead.
     */
    @GET("/product/getTop10HotSale")
    Observable<ApiResult<List<Product>>> getHotProducts(@Query("projectId") String projectId);

    /**
     * Takes no arguments, and the reply is parsed into LoginUserBean.
     */
    @GET("/users/api/getUserInfo")
    Observable<ApiResult<LoginUserBean>> getLoginUser();

    /**
     * The body is any RequestBody; callers pass the multipart form they built, typed either as
     * MultipartBody or as RequestBody.
     */
    @POST("/api/file/uploadFiles")
    Observable<ApiResult<List<SaveFileBean>>> uploadFiles(@Body RequestBody multipartBody);

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String fileUrl);

    /**
     * Only the envelope is read; there is no typed data bean.
     */
    @GET("/api/homepage/checkUserAuditStatus")
    Observable<ApiResult> queryAuthStatus();

    /**
     * The status arrives as an Integer in the data. The path sits under /h5 rather than the /api
     * prefix used by the other homepage calls.
     */
    @GET("/h5/api/communityPass/getPassServiceStatus")
    Observable<ApiResult<Integer>> getPassServiceStatus();

    /**
     * Both key strings go in the query, and a null one is left out. The reply is parsed into
     * AppGrayBean.
     */
    @GET("/api/homepage/isContainecIDByParamKeys")
    Observable<ApiResult<AppGrayBean>> getAppConfig(@Query("paramKeys") String paramKeys,
                                                    @Query("paramKeyViews") String paramKeyViews);

    /**
     * Looks up a single value by paramKey, and the value comes back as the String data.
     */
    @GET("/business/getCommunityUrl")
    Observable<ApiResult<String>> getConfigValue(@Query("paramKey") String paramKey);

    /*****************************
     * 扫一扫二维码
     **************************/
    @GET("/api/keys/getAllQrCode")
    Observable<ApiResult<QrCodeBean>> getDoorQrCode(@Query("type") String type,
                                                    @Query("id") String key);

    // 我的门禁钥匙
    @GET("/api/miaodou/mydoorV4")
    Observable<ApiResult<List<DoorKey>>> getDoorKeys(@Query("isOften") String isOften);

    /*****************************
     * 设置常开门(新)
     **************************/
    @FormUrlEncoded
    @POST("/api/miaodou/setOftenUseDoor")
    Observable<ApiResult<Boolean>> saveDoorKeys(@Field("doorIds") String doorIds);

    // 查询是否允许开门
    @GET("/api/keys/isAllowOpenDoor")
    Observable<ApiResult<DoorControlledBean>> getDoorControlled(@Query("departKey") String departKey);

    // 开门
    @FormUrlEncoded
    @POST("/api/miaodou/openDoor")
    Observable<ApiResult> openDoorByNetwork(@Field("id") String doorId,
                                            @Field("type") String type);

    /*****************************
     * app 待办数量
     **************************/
    @GET("/api/homepage/getUnreadMessageNum")
    Observable<ApiResult<UnReadMessageBean>> getUnreadMessages();
    // ----------------------------------------------------------首页 完----------------------------------------------------------

    // ----------------------------------------------------------缴费相关----------------------------------------------------------

    @GET("/api/wjCharge/getPreBillVo")
    Observable<ApiResult<PreBillVo>> getPreBill();

    /**
     * Takes no arguments, and the reply is parsed into BankList.
     */
    @GET("/merchant/getBankList")
    Observable<ApiResult<BankList>> getBankList();

    /**
     * Reads the personal account under /merchant, separate from the /wallet calls further down.
     */
    @GET("/merchant/getPersonAccountInfo")
    Observable<ApiResult<AccountInfo>> getAccountInfo();

    /**
     * The reply data is a bare list of CityInfoBean.
     */
    @GET("/api/rentCourse/getCities")
    Observable<ApiResult<List<CityInfoBean>>> getCityList();

    /**
     * Takes no arguments, and the reply is parsed into MyBankInfoOuter.
     */
    @GET("/merchant/getBankCard")
    Observable<ApiResult<MyBankInfoOuter>> getBankInfo();

    /**
     * type is a String query, as it is in queryWalletInfo, but the path is /merchant rather than
     * /wallet.
     */
    @GET("/merchant/checkUserSetting")
    Observable<ApiResult<UserSetting>> checkUserSetting(@Query("type") String type);

    /**
     * Sends the same projectId query as getHotProducts but parses the reply into a TopHotSale bean
     * instead of a Product list.
     */
    @GET("/product/getTop10HotSaleV2")
    Observable<ApiResult<TopHotSale>> getTopHotSale(@Query("projectId") String projectId);

    /**
     * The query key is "projectID" with a capital ID. A null projectId is left out of the URL.
     */
    @GET("/mobileNavigation/getMobileNavigationByProjectID")
    Observable<ApiResult<NaviConfigBean>> queryNaviConfig(@Query("projectID") String projectId);

    /**
     * This is the no-argument overload of getBanners. It reaches a different path, and its data is
     * a bare list of BusinessBannerInfo.
     */
    @GET("/ebuyHome/getEbuyBannerInfo")
    Observable<ApiResult<List<BusinessBannerInfo>>> getBanners();

    /**
     * Counts a click on a shop banner. The banner id goes as a form field, the same way
     * addAdvertClick sends its id.
     */
    @FormUrlEncoded
    @POST("/ebuyHome/updateEbuyBannerClickNum")
    Observable<ApiResult<Object>> addShopBannerClick(@Field("id") String bannerId);

    /**
     * 获取购物车数量
     */
    @GET("/cart/getCartProductCounts")
    Observable<ApiResult<CountBean>> getCartCount();

    /**
     * The reply data is a bare list of ProductTypeBean, a different bean from getProductTypes.
     */
    @GET("/product/getProductTypeName")
    Observable<ApiResult<List<ProductTypeBean>>> getProductTypeName();

    // 商品规格
    @GET("/product/getProductSpecsInfo")
    Observable<ApiResult<SpecResp>> getProductSpec(@Query("productId") String productId);

    // 加入购物车
    @FormUrlEncoded
    @POST("/cart/addProduct2Cart")
    Observable<ApiResult<AddCartResult>> addCart(@Field("addFromType") int addFromType,
                                                 @Field("ebuyProductShelfId") String shelfId,
                                                 @Field("buyQty") int buyQty);

    /**
     * The reply data stays an untyped Object, so callers read the counts from it themselves.
     */
    @GET("/ebuyOrder/getMyOrderCount")
    Observable<ApiResult<Object>> getMyOrderCount();

    /**
     * The reply is parsed into HistoryAndHotKeyWord.
     */
    @GET("/ebuySearch/getHistory")
    Observable<ApiResult<HistoryAndHotKeyWord>> getSearchHistory();

    /**
     * Takes no arguments, and the reply data is untyped.
     */
    @GET("/ebuySearch/deleteOwnerHistory")
    Observable<ApiResult<Object>> clearSearchHistory();

    /**
     * The reply data is a bare list of strings for the phrase, with no product beans.
     */
    @GET("/ebuySearch/getProductsByWords")
    Observable<ApiResult<List<String>>> searchSuggestions(@Query("searchPhrase") String searchPhrase);


    //------------------------------------------>>  商家朋友圈  <<-------------------------------------------

    @GET("/timeline/getTimeLineList")
    Observable<ApiResult<CircleItemOuter>> getCircles(@Query("current") int current,
                                                      @Query("rowCount") int rowCount);

    /**
     * The id is sent as a query string, matching the id form field used by praiseCircle and
     * sendComment.
     */
    @GET("/timeline/viewTimeLineDetail")
    Observable<ApiResult<CircleDetail>> getCircleDetail(@Query("id") String circleId);

    /**
     * Uses the same current and rowCount paging pair as getCircles. Both are primitive ints, so
     * they are always sent.
     */
    @GET("/timeline/getMessageList")
    Observable<ApiResult<CircleMessageOuter>> getMessages(@Query("current") int current,
                                                          @Query("rowCount") int rowCount);

    /**
     * Same paging pair as getCircles, limited to the timeline of the given userId.
     */
    @GET("/timeline/getOtherTimeLineList")
    Observable<ApiResult<CircleItemOuter>> getUserCircles(@Query("userId") String userId,
                                                          @Query("current") int current,
                                                          @Query("rowCount") int rowCount);

    /**
     * The whole post travels as one JSON string field, so the caller must serialise it before
     * calling.
     */
    @FormUrlEncoded
    @POST("/timeline/publish")
    Observable<ApiResult<Object>> publishCircle(@Field("timeLineJson") String timeLineJsonStr);

    /**
     * Deletes an uploaded file that is no longer needed. The face screen calls it after each face
     * submit, with the new file on failure and the replaced one on success.
     */
    @FormUrlEncoded
    @POST("/api/file/delete")
    Observable<ApiResult> deleteFile(@Field("fileID") String fileId);

    /**
     * Thumb-up (like or unlike) of a post; the circle screens' like action calls it. The id is a
     * form field.
     */
    @FormUrlEncoded
    @POST("/timeline/thumbUp")
    Observable<ApiResult<Object>> praiseCircle(@Field("id") String circleId);

    /**
     * Deletes a post; the circle screens' delete action calls it. A DELETE request carries no body
     * here. Both the id and the access token travel in the query string.
     */
    @DELETE("/timeline/delete")
    Observable<ApiResult<Object>> deleteCircle(@Query("id") String circleId,
                                               @Query("access_token") String accessToken);

    /**
     * circleId goes in the "id" field, as in praiseCircle. A null otherUserId is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST("/timeline/comment")
    Observable<ApiResult<Object>> sendComment(@Field("id") String circleId,
                                              @Field("commentContent") String content,
                                              @Field("otherUserId") String otherUserId);


    /**
     * Unlike searchSuggestions, this returns full Product beans for the same searchPhrase query.
     */
    @GET("/ebuySearch/searchAndSaveHistory")
    Observable<ApiResult<List<Product>>> searchProducts(@Query("searchPhrase") String content);


    /**
     * 电商钱包
     */
    // 查询钱包开通状态
    @GET("/wallet/checkSetting")
    Observable<ApiResult<WalletInfo>> checkWalletSetting();
    // 按类型查询钱包设置
    @GET("/wallet/checkSetting")
    Observable<ApiResult<WalletInfo>> queryWalletInfo(@Query("type") String type);
    // 开通钱包 输密码和验证码
    // The wallet SMS code; funType in the map says what it is for (1 open account, 2 bind card,
    // 3 charge).
    @FormUrlEncoded
    @POST("/wallet/sendSms")
    Observable<ApiResult> bindCard(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("/wallet/openAccount")
    Observable<ApiResult<OpenPersonAccBean>> openPersonAccount(@FieldMap Map<String, String> map);

    /**
     * 我的钱包部分
     */

    // 查询钱包余额
    @GET("/wallet/getWalletInfo")
    Observable<ApiResult<WalletInfo>> getWalletInfo();

    /**
     * Takes no arguments and returns a URL as the String data, in the same way
     * getIntegralDetailUrl does.
     */
    @GET("/api/myHomeInfo/getXdCouponDetailUrl")
    Observable<ApiResult<String>> getCouponDetailUrl();

    /**
     * 可领取的物业优惠券
     */
    @GET("/propertyCoupon/getCanGetPropertyCouponList")
    Observable<ApiResult<CouponListEntity>> getCouponList();

    /**
     * Both ids are sent as form fields, and a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("/propertyCoupon/receivePorpertyCoupon")
    Observable<ApiResult<Object>> receiveCoupon(@Field("couponId") String couponId,
                                                @Field("roomId") String roomId);


    /**
     * Unlike uploadFiles, this call accepts only a MultipartBody and returns a single SaveFileBean
     * rather than a list.
     */
    @POST("/api/file/uploadImage")
    Observable<ApiResult<SaveFileBean>> uploadFile(@Body MultipartBody multipartBody);


    // 上传照片
    // The photo is Base64; the ID number and name are checked against it, billType 0007 for the
    // front side and 0006 for the back.
    @FormUrlEncoded
    @POST("/h5/wallet/image/upload")
    Observable<ApiResult<Object>> uploadIdPhoto(@Field("identifyNumber") String idNumber,
                                                @Field("billType") String billType,
                                                @Field("acctName") String userName,
                                                @Field("idPhoto") String photo);

    /**
     * 获取开卡短信验证码的Api
     */
    @FormUrlEncoded
    @POST("/wallet/agreement/send")
    Observable<ApiResult<OpenCardSmsEntity>> sendCardAgreement(@Field("accountName") String accountName,
                                                               @Field("bankNumber") String bankNumber,
                                                               @Field("linkedPhone") String phone,
                                                               @Field("IDnumber") String idNumber);


    // 查询银行卡协议状态
    @GET("/wallet/agreement/query")
    Observable<ApiResult<CardProtocolStatus>> queryCardProtocol(@Query("accountName") String accountName,
                                                                @Query("bankNumber") String bankNumber,
                                                                @Query("linkedPhone") String phone,
                                                                @Query("IDnumber") String IDnumber);

    // 查询账户基本信息(获取用户基础信息)
    @GET("/wallet/queryPersonInfoBitmap")
    Observable<ApiResult<List<QueryAccountInfoBean>>> queryAccountInfo();

    // 修改账户基本信息
    @FormUrlEncoded
    @POST("/wallet/changePersonBaseInfo")
    Observable<ApiResult<UpdateAccInfoResult>> updateAccInfo(@FieldMap Map<String, String> map);

    /**
     * current is a primitive int page index and is always sent. A null transDate or transType is
     * left out of the query.
     */
    @GET("/wallet/getTransFlowingList")
    Observable<ApiResult<TradeRecordListEntity>> queryTradeRecords(@Query("transDate") String transDate,
                                                                   @Query("transType") String transType,
                                                                   @Query("current") int current);

    // 解绑银行卡
    @FormUrlEncoded
    @POST("/wallet/unBindCard")
    Observable<ApiResult> unbindBank(@Field("accountId") String accountId);

    // 绑定银行卡
    @FormUrlEncoded
    @POST("/wallet/bindCard")
    Observable<ApiResult<Object>> addBankCard(@FieldMap Map<String, String> map);

    // 更新个人银行卡
    @FormUrlEncoded
    @POST("/merchant/updateBankCardForPersonal")
    Observable<ApiResult<Object>> bindBankCard(@Field("accountId") String accountId,
                                               @Field("bankNumber") String bankNumber,
                                               @Field("accountName") String accountName,
                                               @Field("linkedBankCode") String linkedBankCode,
                                               @Field("bankName") String bankName,
                                               @Field("linkedPhone") String linkedPhone,
                                               @Field("code") String code);

    // 保存提现密码
    @FormUrlEncoded
    @POST("/merchant/saveWithdrawPassword")
    Observable<ApiResult<Object>> sendSms(@Field("auth") String auth);

    /*******************************以下为钱包体系鉴权部分****************************/
    // 提现
    @FormUrlEncoded
    @POST("wallet/withdraw")
    Observable<ApiResult<WithdrawBean>> withdraw(@FieldMap Map<String, String> map);

    // 钱包充值
    @FormUrlEncoded
    @POST("wallet/walletRecharge")
    Observable<ApiResult<ChargeBean>> charge(@FieldMap Map<String, String> map);

    // 修改或重置钱包密码
    @FormUrlEncoded
    @POST("/wallet/manageAccountPassword")
    Observable<ApiResult<PayPwdManageBean>> getPayPwdManageUrl(@FieldMap Map<String, String> map);
    /*********************************以上为钱包体系鉴权部分**************************/

    // 钱包组件协议签署调用
    @GET("/wallet/queryAgreement")
    Observable<ApiResult<PayAgreementBean>> getPayAgreement();

    // 钱包组件协议签署短信验证码
    @POST("/wallet/sendAgreementSms")
    Observable<ApiResult<SignPayAgreementBean>> signPayAgreement();

    // 提交钱包组件协议签署短信验证码
    @FormUrlEncoded
    @POST("/wallet/sumbitAgreementSms")
    Observable<ApiResult> verifySmsCode(@FieldMap Map<String, String> map);
}
