/*
 * Wraps the app's server calls and two WeChat endpoints. Each public method builds a list of form
 * parameters, usually including the access token from PreferenceStore. It takes its JSON either
 * from a fresh OfflineApi when OfflineApi.isOffline() is true, or from the HttpHelper created in
 * the constructor. It then parses that JSON into a model entity and wraps the entity in an
 * OperationResult. Status is set to 2 when parsing yields an entity and to 0 otherwise. Text that
 * is not valid JSON makes the JSONObject constructor throw, and the exception leaves the method.
 * The only state shared between calls is the helper and the Context.
 */
package com.dornemex.neighbour.api;

import android.content.Context;
import android.os.Build;

import com.dornemex.neighbour.model.BaseEntity.ResultEntity;
import com.dornemex.neighbour.model.IDD_Dialling_CodeListEntity;
import com.dornemex.neighbour.model.SubmitImageResultEntity;
import com.dornemex.neighbour.model.ThirdAccountListEntity;
import com.dornemex.neighbour.model.WechatOauth2Entity;
import com.dornemex.neighbour.model.WechatUserInfoEntity;
import com.dornemex.neighbour.network.HttpHelper;
import com.dornemex.neighbour.utils.AppStateMonitor;
import com.dornemex.neighbour.utils.OperationResult;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServerApi {

	/**
	 * All online requests from this instance go through this one helper, built from the same
	 * Context.
	 */
	private HttpHelper apiClient;
	/**
	 * Used for reading preferences and device details, and for building each OfflineApi.
	 */
	private Context mContext;

	public ServerApi(Context context) {
		apiClient = new HttpHelper(context);
		mContext = context;
	}

	/**
	 * 下载用户头像
	 */
	public OperationResult getUserAvatar(String avatarId) throws Exception {
		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("avatarId", avatarId));
		// The token is read from preferences on every call, so a token saved after this object was
		// built is still used.
		params.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));

		// In offline mode the parameters are built but not sent, and a canned avatar response is
		// parsed instead.
		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.getAvatar();
		} else {
			jsonResult = apiClient.getJson("/users/", "getAvatar", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		SubmitImageResultEntity resultEntity = SubmitImageResultEntity.parse(json);
		// instanceof is false only when parse returns null, so status 0 marks a null parse result,
		// not an error code reported by the server.
		if (resultEntity instanceof SubmitImageResultEntity) {
			result.status = 2;
			result.data = resultEntity;
		} else {
			result.status = 0;
		}

		return result;
	}

	/**
	 * 设备绑定
	 */
	public OperationResult bindUserEquipment() throws Exception {
		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));
		// The device map is attached only when a push token is stored; otherwise the post carries
		// just the access token.
		if (!StringChecker.isNull(PreferenceStore.getXgToken(mContext))) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// userID, createTime and ecID are sent as empty strings, and isDefault is always "1".
			hashMap.put("userID", "");
			hashMap.put("createTime", "");
			hashMap.put("isDefault", "1");
			hashMap.put("ecID", "");
			hashMap.put("equType", "phone");
			hashMap.put("equSysType", AppStateMonitor.getOsName(mContext));
			hashMap.put("equModel", AppStateMonitor.getDeviceModel(mContext));
			hashMap.put("softwareVersion", AppStateMonitor.getAppVersion(mContext));
			hashMap.put("systemVersion", Build.VERSION.RELEASE);
			// equCode carries the same stored token that was checked above.
			hashMap.put("equCode", PreferenceStore.getXgToken(mContext));
			// The map is serialised to one JSON string and sent as the single form field
			// userEquMap.
			JSONObject jsonObject = new JSONObject(hashMap);
			params.add(new BasicNameValuePair("userEquMap", jsonObject.toString()));
		}

		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.getResultJson();
		} else {
			jsonResult = apiClient.postForm("/users/", "bindUserEquMap", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		ResultEntity resultEntity = ResultEntity.parse(json);
		if (resultEntity instanceof ResultEntity) {
			result.status = 2;
			result.data = resultEntity;
		} else {
			result.status = 0;
		}

		return result;
	}

	/**
	 * 上传文件
	 * 
	 * @param fileList
	 * @return
	 * @throws Exception
	 */
	public OperationResult uploadFiles(ArrayList<String> fileList) throws Exception {
		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));

		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.uploadFiles();
		} else {
			// Online, the file paths and the token are handed to HttpHelper.uploadFiles under the
			// /api/file/ path.
			jsonResult = apiClient.uploadFiles("/api/file/", "uploadFiles", values, fileList);
		}

		// Unlike the other methods, the raw string goes straight to the String overload of
		// SubmitImageResultEntity.parse, with no JSONObject built first.
		SubmitImageResultEntity resultEntity = SubmitImageResultEntity.parse(jsonResult);
		if (resultEntity instanceof SubmitImageResultEntity) {
			result.status = 2;
			result.data = resultEntity;
		} else {
			result.status = 0;
		}

		return result;
	}

	/**
	 * 根据用户登录微信 code 获取 accessToken 和 openId
	 * 
	 * @param code
	 * @return
	 */
	public OperationResult getWechatOauth2Token(String code) throws Exception {
		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
		params.add(new BasicNameValuePair("secret", "YOUR_WECHAT_APP_SECRET"));
		// The code the user obtained from WeChat authorisation is exchanged using the
		// authorization_code grant type.
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));

		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.getWechatOauth2();
		} else {
			// This request goes to WeChat's public host, given explicitly, rather than to the
			// app's own server.
			jsonResult = apiClient.httpGet("https://api.weixin.qq.com", "/sns/oauth2/", "access_token", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		WechatOauth2Entity wechatOauth2Entity = WechatOauth2Entity.parse(json);
		if (wechatOauth2Entity instanceof WechatOauth2Entity) {
			result.status = 2;
			result.data = wechatOauth2Entity;
		} else {
			result.status = 0;
		}

		return result;
	}

	/**
	 * 获取微信用户信息
	 */
	public OperationResult getWechatUserInfo(String accessToken, String openID) throws Exception {
		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token here is the WeChat token supplied by the caller, sent with the openid, not the
		// app token from PreferenceStore.
		params.add(new BasicNameValuePair("access_token", accessToken));
		params.add(new BasicNameValuePair("openid", openID));

		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.getWechatUserInfo();
		} else {
			jsonResult = apiClient.httpGet("https://api.weixin.qq.com", "/sns/", "userinfo", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		WechatUserInfoEntity wechatUserInfoEntity = WechatUserInfoEntity.parse(json);
		if (wechatUserInfoEntity instanceof WechatUserInfoEntity) {
			result.status = 2;
			result.data = wechatUserInfoEntity;
		} else {
			result.status = 0;
		}

		return result;
	}

	/**
	 * 绑定微信帐号
	 */
	public OperationResult bindWeChat(String accessToken, String unionid, String openID) throws Exception {
		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));
		// The app token identifies the local user; the three wx fields identify the WeChat account
		// being linked to that user.
		params.add(new BasicNameValuePair("wxAccessToken", accessToken));
		params.add(new BasicNameValuePair("wxUnionId", unionid));
		params.add(new BasicNameValuePair("nonce", "nonce"));
		params.add(new BasicNameValuePair("wxOpenId", openID));

		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.getResultJson();
		} else {
			jsonResult = apiClient.postForm("/thirdUser/", "bindWeChat", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		ResultEntity resultEntity = ResultEntity.parse(json);
		if (resultEntity instanceof ResultEntity) {
			result.status = 2;
			result.data = resultEntity;
		} else {
			result.status = 0;
		}

		return result;
	}

	/**
	 * 绑定QQ帐号
	 */
	public OperationResult bindQQ(String headImgUrl, String sex, String nickname, String province, String city, String openID) throws Exception {
		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));
		// The QQ profile fields are forwarded exactly as the caller passes them, with qqOpenID as
		// the account key.
		params.add(new BasicNameValuePair("headImgUrl", headImgUrl));
		params.add(new BasicNameValuePair("sex", sex));
		params.add(new BasicNameValuePair("nickName", nickname));
		params.add(new BasicNameValuePair("province", province));
		params.add(new BasicNameValuePair("city", city));
		params.add(new BasicNameValuePair("qqOpenID", openID));

		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.getResultJson();
		} else {
			jsonResult = apiClient.postForm("/thirdUser/", "bindQQ", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		ResultEntity resultEntity = ResultEntity.parse(json);
		if (resultEntity instanceof ResultEntity) {
			result.status = 2;
			result.data = resultEntity;
		} else {
			result.status = 0;
		}

		return result;
	}

	/**
	 * 解绑第三方帐号接口
	 */
	public OperationResult unbindThirdAccount(String type) throws Exception {
		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));
		// type is passed through unchanged and chooses which linked account the server unbinds.
		params.add(new BasicNameValuePair("type", type));

		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.getResultJson();
		} else {
			jsonResult = apiClient.postForm("/thirdUser/", "unbindThirdUser", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		ResultEntity resultEntity = ResultEntity.parse(json);
		if (resultEntity instanceof ResultEntity) {
			result.status = 2;
			result.data = resultEntity;
		} else {
			result.status = 0;
		}

		return result;
	}

	/**
	 * 获取第三方帐号列表
	 */
	public OperationResult getThirdAccountList() throws Exception {
		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));

		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.getThirdAccountList();
		} else {
			jsonResult = apiClient.getJson("/thirdUser/", "getThirdAccountList", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		// Online and offline responses are both parsed into a ThirdAccountListEntity.
		ThirdAccountListEntity resultEntity = ThirdAccountListEntity.parse(json);
		if (resultEntity instanceof ThirdAccountListEntity) {
			result.status = 2;
			result.data = resultEntity;
		} else {
			result.status = 0;
		}

		return result;
	}

	/**
	 * 开门
	 * @param id 门的ID
	 * @return
	 * @throws Exception
	 */
	public OperationResult openDoor(String id) throws Exception {
		OperationResult operationResult = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));
		// id names the door to open; the request is posted to the miaodou openDoor operation.
		params.add(new BasicNameValuePair("id", id));

		if (OfflineApi.isOffline()) {
			jsonResult = offlineApi.getResultJson();
		} else {
			jsonResult = apiClient.postForm("/api/miaodou/", "openDoor", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		ResultEntity resultEntity = ResultEntity.parse(json);
		if (resultEntity instanceof ResultEntity) {
			operationResult.status = 2;
			operationResult.data = resultEntity;
		} else {
			operationResult.status = 0;
		}

		return operationResult;
	}

	/**
	 * 获取IDD 长途直拨列表
	 * @throws Exception
	 */
	public OperationResult getIddDiallingCodeList(String countryCode) throws Exception {

		OperationResult result = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token parameter is prepared, but the data below comes from the bundled list.
		params.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));

		// The list is always read from OfflineApi, whatever isOffline() returns. Both spellings,
		// "data": null and "data":null, become "data":[] before parsing.
		jsonResult = offlineApi.getIddDiallingCodeList().replace("\"data\": null", "\"data\":[]").replace("\"data\":null", "\"data\":[]");

		JSONObject json = new JSONObject(jsonResult);
		// The Context and the caller's countryCode are passed through to the parser.
		IDD_Dialling_CodeListEntity resultEntity = IDD_Dialling_CodeListEntity.parse(json, mContext, countryCode);
		// A null dataList gives status 0; any non-null list, even an empty one, gives status 2.
		if (resultEntity.dataList != null) {// 请求成功
			result.status = 2;
			if (resultEntity.dataList.size() > 0) {
				result.data = resultEntity.dataList;
				// errorCode carries the entry count: a list of 5 entries sets data to the list and
				// errorCode to 5.
				result.errorCode = resultEntity.dataList.size();
			} else {
				// For an empty list, data stays unset and the message comes from the nested result
				// entity.
				result.msg = resultEntity.resultEntity.msg;
			}
		} else {
			result.status = 0;
		}

		return result;
	}
	
	/**
	 * 修改昵称
	 * */
	public OperationResult updateNickName(String nickName)throws Exception{
		
		final OperationResult operationResult = new OperationResult();
		OfflineApi offlineApi = new OfflineApi(mContext);

		String jsonResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickName", nickName));
		params.add(new BasicNameValuePair("access_token", PreferenceStore.getAccessToken(mContext)));

		if (OfflineApi.isOffline()) {
			// Offline, the canned nickname-update response is parsed the same way as a server
			// reply.
			jsonResult = offlineApi.updateNickName();
		} else {
			jsonResult = apiClient.postForm("/users/", "updateNickName", params);
		}

		JSONObject json = new JSONObject(jsonResult);
		ResultEntity resultEntity = ResultEntity.parse(json);
		// Status becomes 0 only when ResultEntity.parse returns null.
		if(resultEntity instanceof ResultEntity){
			operationResult.status = 2;
			operationResult.data = resultEntity;
		}else{
			operationResult.status = 0;
		}
		
		return operationResult;
	}
	
}
