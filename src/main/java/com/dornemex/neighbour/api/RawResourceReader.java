/*
 * Loads bundled raw resources as text. Each public getter passes one fixed R.raw identifier to
 * readRawResource, which opens the resource through the supplied Context, decodes it as UTF-8 and
 * returns the whole content as a String. The class holds no fields, so calls do not depend on each
 * other, and each call reads the resource again from the app package.
 */
package com.dornemex.neighbour.api;

import android.content.Context;

import com.dornemex.neighbour.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Every getter returns a non-null String; it is empty when the resource could not be opened or
 * read, so callers should not rely on an exception to detect a missing resource.
 */
public class RawResourceReader {
	public String getButler(Context context) {
		return readRawResource(context, R.raw.get_butler);
	}

	public String getAppVersion(Context context) {
		return readRawResource(context, R.raw.get_app_version);
	}

	public String getSwitchProject(Context context) {
		return readRawResource(context, R.raw.switch_project);
	}

	public String getUserKeyList(Context context) {
		return readRawResource(context, R.raw.get_user_key_list);
	}

	public String getDefaultErrorResult(Context context) {
		return readRawResource(context, R.raw.default_error_result);
	}

	public String getDefaultResult(Context context) {
		return readRawResource(context, R.raw.default_result);
	}

	public String getWechatPayVoucher(Context context) {
		return readRawResource(context, R.raw.wechat_pay_voucher);
	}

	public String getWechatUserInfoJson(Context context) {
		return readRawResource(context, R.raw.wechat_userinfo);
	}

	public String getWechatOauth2Json(Context context) {
		return readRawResource(context, R.raw.wechat_oauth2);
	}

	public String getLoginUser(Context context) {
		return readRawResource(context, R.raw.get_login_user);
	}

	public String getUploadAvatarId(Context context) {
		return readRawResource(context, R.raw.upload_avatar_id);
	}

	public String getMerchantList(Context context) {
		return readRawResource(context, R.raw.get_merchant_list);
	}

	public String getServiceMenuList(Context context) {
		return readRawResource(context, R.raw.get_service_menu_list);
	}

	public String getUserInfo(Context context) {
		return readRawResource(context, R.raw.get_user_info);
	}

	public String getVoucherList(Context context) {
		return readRawResource(context, R.raw.get_voucher_list);
	}

	public String getLogin(Context context) {
		return readRawResource(context, R.raw.login);
	}

	public String checkAccount(Context context) {
		return readRawResource(context, R.raw.chk_account);
	}

	public String sendCode(Context context) {
		return readRawResource(context, R.raw.send_code);
	}

	public String submitUser(Context context) {
		return readRawResource(context, R.raw.submit_user);
	}

	public String getWeather(Context context) {
		return readRawResource(context, R.raw.get_weather);
	}

	public String submitImage(Context context) {
		return readRawResource(context, R.raw.submit_image);
	}

	public String getThirdAccountListJson(Context context) {
		return readRawResource(context, R.raw.get_third_account_list);
	}

	public String getUserByThirdId(Context context) {
		return readRawResource(context, R.raw.get_user_by_third_id);
	}

	public String getAdvertList(Context context) {
		return readRawResource(context, R.raw.get_advert_list);
	}

	public String getUnpaidBill(Context context) {
		return readRawResource(context, R.raw.get_unpaid_bill);
	}

	public String getOftenUsedApplications(Context context) {
		return readRawResource(context, R.raw.get_often_used_application);
	}

	public String getTopActivityList(Context context) {
		return readRawResource(context, R.raw.get_top_activity_list);
	}

	public String getNoticeList(Context context) {
		return readRawResource(context, R.raw.get_notice_list);
	}

	public String findPassword(Context context) {
		return readRawResource(context, R.raw.find_pwd);
	}
	
	/**
	 * Country dialling-code data is read the same way as the other resources; the caller gets the
	 * raw JSON text.
	 */
	public String getIddDiallingCodeCountry(Context context){
		return readRawResource(context, R.raw.idd_dialling_code_country);
	}


	public String getLoadingInfo(Context context) {
		return readRawResource(context, R.raw.get_loading_info);
	}

	/**
	 * Collects the resource's characters into one String. If opening or reading throws, the stack
	 * trace is printed and whatever was read before the failure is returned, possibly an empty
	 * string, so the caller cannot tell a failed read from an empty resource.
	 */
	private String readRawResource(Context context, int resourceId) {
		// Declared outside the try so the catch path can still return the text gathered so far.
		StringBuffer result = new StringBuffer();

		try {
			InputStream inputStream = context.getResources()
					.openRawResource(resourceId);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			// Reads up to 1024 characters per call; a 2500-character resource takes reads of 1024,
			// 1024 and 452, then a fourth read returns -1 and ends the loop.
			char[] temp = new char[1024];
			while (true) {
				int length = bufferedReader.read(temp);

				if (length != -1) {
					// Only the first length characters are copied, because a short final read
					// leaves characters from the previous read in the rest of the buffer.
					result.append(new String(temp, 0, length));
				} else {
					break;
				}
			}

			inputStream.close();
			inputStreamReader.close();
			bufferedReader.close();
		} catch (Exception e) {
			// The exception is swallowed here, so the method always reaches the return below.
			e.printStackTrace();
		}

		return result.toString();
	}
}
