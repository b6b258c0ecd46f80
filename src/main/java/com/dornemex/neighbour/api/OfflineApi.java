package com.dornemex.neighbour.api;

import android.content.Context;

/**
 * ServerApi's bundled answers, read from res/raw through {@link RawResourceReader}. The IDD
 * dialling-code list always comes from here; the other answers stand in for the server only
 * while {@link #isOffline()} holds.
 */
public class OfflineApi {

	private final Context mContext;
	private final RawResourceReader reader = new RawResourceReader();

	public OfflineApi(Context context) {
		mContext = context;
	}

	/**
	 * The app always talks to the server, so the bundled stand-in answers are never chosen.
	 */
	public static boolean isOffline() {
		return false;
	}

	public String getAvatar() {
		return reader.getUploadAvatarId(mContext);
	}

	public String getResultJson() {
		return reader.getDefaultResult(mContext);
	}

	public String uploadFiles() {
		return reader.submitImage(mContext);
	}

	public String getWechatOauth2() {
		return reader.getWechatOauth2Json(mContext);
	}

	public String getWechatUserInfo() {
		return reader.getWechatUserInfoJson(mContext);
	}

	public String getThirdAccountList() {
		return reader.getThirdAccountListJson(mContext);
	}

	public String getIddDiallingCodeList() {
		return reader.getIddDiallingCodeCountry(mContext);
	}

	public String updateNickName() {
		return reader.getDefaultResult(mContext);
	}
}
