/*
 * Shows the account-security screen: the login phone number, plus WeChat and QQ rows that each
 * switch between a bind button and a nickname with an unbind button. Every server call runs on a
 * new background thread and posts a Message to a Handler made on the calling UI thread, where what
 * is 2 for success and 0 for any other status or for an exception. WeChat binding chains
 * sendWechatAuth, a broadcast carrying the auth code, requestWechatToken, requestWechatUserInfo
 * and bindWechatAccount. QQ binding chains tencent.login, qqLoginListener, qqUserInfoListener and
 * bindQqAccount. The wxApi and tencent fields are shared along these chains; wxApi is set once the
 * account list has rendered, and tencent is set when the QQ bind button is pressed.
 */
package com.dornemex.neighbour.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.api.ServerApi;
import com.dornemex.neighbour.model.BaseEntity;
import com.dornemex.neighbour.model.QQOauth2Entity;
import com.dornemex.neighbour.model.QQUserInfoEntity;
import com.dornemex.neighbour.model.ThirdAccountListEntity;
import com.dornemex.neighbour.model.WechatOauth2Entity;
import com.dornemex.neighbour.model.WechatUserInfoEntity;
import com.dornemex.neighbour.utils.OperationResult;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class UserSafeActivity extends BaseActivity {
	/**
	 * Created and registered in initWechatApi, which runs only after the account list renders. The
	 * WeChat bind button gets its listener after that call, so sendWechatAuth finds this set.
	 */
	private IWXAPI wxApi;

	/**
	 * Replaced on each QQ bind click. Both QQ listeners read it for the token and openid, so they
	 * rely on that click having happened first.
	 */
	private Tencent tencent;

	/**
	 * Registered in onCreate and unregistered in onDestroy; it turns the WeChat auth broadcast
	 * into a token request.
	 */
	private WechatResultReceiver wechatReceiver;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_user_safe;
	}

	@Override
	protected void initBundleData() {
	}

	@Override
	protected IPresenter getPresenter() {
		return null;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUserSafeInfo();
		registerWechatReceiver();
	}

	private void registerWechatReceiver() {
		wechatReceiver = new WechatResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("target.for.wechat.wx.entry.activity");
		// From Android 13 a dynamically registered receiver must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED accepts broadcasts only from this app; older versions use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wechatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wechatReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerWechatReceiver so the receiver does not outlive the activity.
		unregisterReceiver(wechatReceiver);
	}

	@Override
	protected void initView() {
		mTitleTv.setText(R.string.user_safe_title_hint);
	}

	@Override
	protected void initListener() {
	}

	/**
	 * Fetches the bound third-party accounts and moves the screen between three states: loading,
	 * shown at once; the reload page on failure; and the data scroll view on success. Calling it
	 * again from the reload button builds a fresh Handler and thread, so each attempt is
	 * independent.
	 */
	private void loadUserSafeInfo() {
		// UI绑定
		final View loadAndReloadLayout = findViewById(R.id.lyt_default_load_and_reload);
		final LinearLayout lytDefaultLoad = (LinearLayout) findViewById(R.id.lyt_default_load);
		final LinearLayout lytDefaultReload = (LinearLayout) findViewById(R.id.lyt_default_reload);
		final Button btnDefaultReload = (Button) findViewById(R.id.btn_default_reload);
		final View svData = (View) findViewById(R.id.sv_data);

		// Made on the UI thread, so handleMessage runs there and may touch views even though the
		// message comes from the worker thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				OperationResult operationResult = new OperationResult();
				switch (msg.what) {
					// Reached for any status other than 2, and also when the worker threw, since a
					// new Message has what 0 by default.
					case 0:
						// 显示加载失败错误页面
						loadAndReloadLayout.setVisibility(View.VISIBLE);
						lytDefaultLoad.setVisibility(View.GONE);
						lytDefaultReload.setVisibility(View.VISIBLE);
						svData.setVisibility(View.GONE);
						// Each failure rebinds the reload button to run the whole load again.
						btnDefaultReload.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadUserSafeInfo();
							}
						});
						Toast.makeText(UserSafeActivity.this, getString(R.string.net_error_hint),
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// Only status 2 carries an OperationResult in obj, and its data is a
						// ThirdAccountListEntity.
						operationResult = (OperationResult) msg.obj;
						// 显示加载成功正常内容
						loadAndReloadLayout.setVisibility(View.GONE);
						lytDefaultLoad.setVisibility(View.GONE);
						lytDefaultReload.setVisibility(View.GONE);
						svData.setVisibility(View.VISIBLE);
						renderThirdAccounts((ThirdAccountListEntity) operationResult.data);
						break;
				}
			}

			// Resets both rows to unbound, then marks as bound each type found in the list: type
			// "1" fills the WeChat row, "4" fills the QQ row, and other types are skipped. An
			// empty list leaves both rows unbound; if a type appears twice, the later nickname is
			// shown. Finally it initialises the WeChat API and wires the four buttons.
			private void renderThirdAccounts(ThirdAccountListEntity data) {
				// UI绑定
				final View tvWechatHeader = (View) findViewById(R.id.tv_wechat_header);
				final View tvWechatFooter = (View) findViewById(R.id.tv_wechat_footer);
				final View tvQQHeader = (View) findViewById(R.id.tv_qq_header);
				final View tvQQFooter = (View) findViewById(R.id.tv_qq_footer);
				final View btnWechatBind = (View) findViewById(R.id.btn_wechat_bind);
				final View btnWechatUnbind = (View) findViewById(R.id.btn_wechat_unbind);
				final View btnQQBind = (View) findViewById(R.id.btn_qq_bind);
				final View btnQQUnbind = (View) findViewById(R.id.btn_qq_unbind);
				final TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
				final TextView tvCloudPhone = (TextView) findViewById(R.id.tv_cloud_phone);

				// 初始化
				tvPhone.setText(PreferenceStore.getLoginPhone(UserSafeActivity.this));
				// Both phone views show the same stored login phone.
				tvCloudPhone.setText(PreferenceStore.getLoginPhone(UserSafeActivity.this));
				tvWechatHeader.setVisibility(View.GONE);
				// Footers go INVISIBLE rather than GONE, so they keep their space while the
				// headers collapse.
				tvWechatFooter.setVisibility(View.INVISIBLE);
				tvQQHeader.setVisibility(View.GONE);
				tvQQFooter.setVisibility(View.INVISIBLE);
				btnWechatBind.setVisibility(View.VISIBLE);
				btnWechatUnbind.setVisibility(View.GONE);
				btnQQBind.setVisibility(View.VISIBLE);
				btnQQUnbind.setVisibility(View.GONE);

				// Populate list items with the results
				for (ThirdAccountListEntity.ThirdAccountEntity entity : data.dataList) {
					// Example: a list holding only {type "1", nickname "A"} shows WeChat as bound
					// with "A" and leaves QQ on its bind button.
					if (entity.type.equals("1")) {
						tvWechatHeader.setVisibility(View.VISIBLE);
						tvWechatFooter.setVisibility(View.VISIBLE);
						btnWechatBind.setVisibility(View.GONE);
						btnWechatUnbind.setVisibility(View.VISIBLE);
						TextView tvWechatNickName = (TextView) findViewById(R.id.tv_wechat_nickname);
						tvWechatNickName.setText(entity.nickname);
						tvWechatHeader.setVisibility(View.VISIBLE);
						tvWechatFooter.setVisibility(View.VISIBLE);
					} else if (entity.type.equals("4")) {
						tvQQHeader.setVisibility(View.VISIBLE);
						tvQQFooter.setVisibility(View.VISIBLE);
						btnQQBind.setVisibility(View.GONE);
						btnQQUnbind.setVisibility(View.VISIBLE);
						TextView tvQQNickName = (TextView) findViewById(R.id.tv_qq_nickname);
						tvQQNickName.setText(entity.nickname);
						tvQQHeader.setVisibility(View.VISIBLE);
						tvQQFooter.setVisibility(View.VISIBLE);
					}
				}

				// 初始化微信API
				initWechatApi();
				// 绑定微信
				btnWechatBind.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendWechatAuth();
					}
				});
				// 绑定QQ
				btnQQBind.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new Tencent instance on every click replaces the shared field, which
						// both QQ listeners later read.
						tencent = Tencent.createInstance("YOUR_QQ_APP_ID", UserSafeActivity.this);
						if (null == tencent)
							return;

						// The result comes back through onActivityResult, which forwards it to
						// qqLoginListener.
						tencent.login(UserSafeActivity.this, "all", qqLoginListener);
					}
				});
				// 解绑微信
				btnWechatUnbind.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The type codes match the ones used when rendering: "1" for WeChat, "4"
						// for QQ.
						unbindAccount(v, "1");
					}
				});
				// 解绑QQ
				btnQQUnbind.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						unbindAccount(v, "4");
					}
				});
			}
		};

		// Enter the loading state before the worker starts.
		loadAndReloadLayout.setVisibility(View.VISIBLE);
		lytDefaultLoad.setVisibility(View.VISIBLE);
		lytDefaultReload.setVisibility(View.GONE);
		svData.setVisibility(View.GONE);

		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					ServerApi serverApi = new ServerApi(UserSafeActivity.this);
					OperationResult result = serverApi.getThirdAccountList();
					// Only status 2 counts as success, and its result travels to the handler in
					// obj.
					if (result.status == 2) {
						message.what = result.status;
						message.obj = result;
					} else {
						message.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent in every case, including after an exception, so the loading view is always
				// replaced by either the data or the reload page.
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Receives the QQ login result. When ret is "0" it stores the token and openid on tencent and
	 * requests the profile, which arrives in qqUserInfoListener. Null results, other ret values,
	 * errors, cancels and parse exceptions all end without any UI change.
	 */
	IUiListener qqLoginListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			if (null == o) {
				return;
			}
			try {
				JSONObject jObj = (JSONObject) o;
				QQOauth2Entity entity = QQOauth2Entity.parse(jObj);
				if (entity.ret.equals("0")) {
					// 设置openid和accesstoken
					tencent.setAccessToken(entity.access_token, entity.expires_in);
					tencent.setOpenId(entity.openid);
					// 发起请求获取用户信息
					new UserInfo(UserSafeActivity.this, tencent.getQQToken()).getUserInfo(qqUserInfoListener);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onError(UiError uiError) {
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Maps the QQ gender text to a code by comparing it with two string resources: a match with
	 * qq_sex_type_0 gives "0", a match with qq_sex_type_1 gives "1", and anything else gives "2".
	 * It then binds, passing the QQ bind button so that button is disabled during the request.
	 */
	IUiListener qqUserInfoListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			if (null == o) {
				return;
			}
			try {
				JSONObject jObj = (JSONObject) o;
				QQUserInfoEntity entity = QQUserInfoEntity.parse(jObj);
				View btnQQBind = findViewById(R.id.btn_qq_bind);
				String sex = "";
				if (entity.gender.equals(getString(R.string.qq_sex_type_0))) {
					sex = "0";
				} else if (entity.gender.equals(getString(R.string.qq_sex_type_1))) {
					sex = "1";
				} else {
					sex = "2";
				}
				// The province goes into the location parameter; the openid comes from tencent,
				// where qqLoginListener stored it.
				bindQqAccount(btnQQBind, entity.figureurl_qq_2, sex, entity.nickname, entity.province, entity.city,
						tencent.getOpenId());
			} catch (Exception e) {
			}
		}

		@Override
		public void onError(UiError uiError) {
		}

		@Override
		public void onCancel() {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ登录请求码
		if (requestCode == 11101) {
			// Hands the QQ result to the SDK, which reports it to qqLoginListener.
			Tencent.handleResultData(data, qqLoginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the server to unbind the given type; when the result code is "1", that row returns to
	 * the unbound look. Any other code shows the server's message, and a failed call shows the
	 * network error. The button stays unclickable and the progress dialog stays up until the reply
	 * arrives.
	 */
	private void unbindAccount(final View button, final String type) {
		// 设置按钮不可用
		button.setClickable(false);
		showProgressDialog();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// The button is re-enabled and the dialog hidden before branching, so every reply,
				// successful or not, releases the UI.
				button.setClickable(true);
				hideProgressDialog();
				OperationResult operationResult = new OperationResult();
				switch (msg.what) {
					case 0:
						// 网络错误
						Toast.makeText(UserSafeActivity.this, getString(R.string.net_error_hint), Toast.LENGTH_SHORT)
								.show();
						break;
					case 2:
						operationResult = (OperationResult) msg.obj;
						BaseEntity.ResultEntity resultEntity = (BaseEntity.ResultEntity) operationResult.data;
						// The type captured from the click decides which row resets, since only
						// the code and message from the reply are read.
						if (resultEntity.code.equals("1") && type.equals("1")) {
							// 解绑微信成功
							final View btnWechatBind = findViewById(R.id.btn_wechat_bind);
							final View btnWechatUnbind = findViewById(R.id.btn_wechat_unbind);
							btnWechatBind.setVisibility(View.VISIBLE);
							btnWechatUnbind.setVisibility(View.GONE);
							TextView tvWechatNickname = (TextView) findViewById(R.id.tv_wechat_nickname);
							tvWechatNickname.setText("");
							View tvWechatHeader = findViewById(R.id.tv_wechat_header);
							View tvWechatFooter = findViewById(R.id.tv_wechat_footer);
							tvWechatHeader.setVisibility(View.GONE);
							tvWechatFooter.setVisibility(View.INVISIBLE);
						} else if (resultEntity.code.equals("1") && type.equals("4")) {
							// 解绑QQ成功
							final View btnQQBind = findViewById(R.id.btn_qq_bind);
							final View btnQQUnbind = findViewById(R.id.btn_qq_unbind);
							btnQQBind.setVisibility(View.VISIBLE);
							btnQQUnbind.setVisibility(View.GONE);
							TextView tvQQNickname = (TextView) findViewById(R.id.tv_qq_nickname);
							tvQQNickname.setText("");
							View tvQQHeader = findViewById(R.id.tv_qq_header);
							View tvQQFooter = findViewById(R.id.tv_qq_footer);
							tvQQHeader.setVisibility(View.GONE);
							tvQQFooter.setVisibility(View.INVISIBLE);
						} else {
							// 显示服务器返回的错误消息
							Toast.makeText(UserSafeActivity.this, resultEntity.msg, Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					ServerApi serverApi = new ServerApi(UserSafeActivity.this);
					OperationResult result = serverApi.unbindThirdAccount(type);
					if (result.status == 2) {
						message.what = result.status;
						message.obj = result;
					} else {
						message.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * First server step of WeChat binding: exchanges the auth code for an access token, openid and
	 * unionid, then hands them to requestWechatUserInfo. On failure the chain stops with a toast.
	 */
	private void requestWechatToken(final View button, final String code) {
		// 设置按钮不可用
		button.setClickable(false);
		showProgressDialog();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// The dialog is hidden here, and the next step shows it again and disables the
				// same button anew.
				button.setClickable(true);
				hideProgressDialog();
				OperationResult operationResult = new OperationResult();
				switch (msg.what) {
					case 0:
						// 网络错误
						Toast.makeText(UserSafeActivity.this, getString(R.string.net_error_hint), Toast.LENGTH_SHORT)
								.show();
						break;
					case 2:
						operationResult = (OperationResult) msg.obj;
						WechatOauth2Entity entity = (WechatOauth2Entity) operationResult.data;
						requestWechatUserInfo(button, entity.access_token, entity.openid, entity.unionid);
						break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					ServerApi serverApi = new ServerApi(UserSafeActivity.this);
					OperationResult result = serverApi.getWechatOauth2Token(code);
					if (result.status == 2) {
						message.what = result.status;
						message.obj = result;
					} else {
						message.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Second step: fetches the WeChat profile with the token and openid, then passes its nickname,
	 * together with the earlier token, openid and unionid, to bindWechatAccount.
	 */
	private void requestWechatUserInfo(final View button, final String accessToken, final String openid,
			final String unionid) {
		// 设置按钮不可用
		button.setClickable(false);
		showProgressDialog();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				button.setClickable(true);
				hideProgressDialog();
				OperationResult operationResult = new OperationResult();
				switch (msg.what) {
					case 0:
						// 网络错误
						Toast.makeText(UserSafeActivity.this, getString(R.string.net_error_hint), Toast.LENGTH_SHORT)
								.show();
						break;
					case 2:
						operationResult = (OperationResult) msg.obj;
						WechatUserInfoEntity wechatUserInfoEntity = (WechatUserInfoEntity) operationResult.data;
						// The argument order differs from this method's own: bindWechatAccount
						// takes unionid before openid.
						bindWechatAccount(button, accessToken, unionid, openid, wechatUserInfoEntity.nickname);
						break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					ServerApi serverApi = new ServerApi(UserSafeActivity.this);
					OperationResult result = serverApi.getWechatUserInfo(accessToken, openid);
					if (result.status == 2) {
						message.what = result.status;
						message.obj = result;
					} else {
						message.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Last WeChat step: sends the token, unionid and openid to the server. A result code of "1"
	 * switches the WeChat row to bound and shows the nickname; any other code shows the server's
	 * message.
	 */
	private void bindWechatAccount(final View button, final String accessToken, final String unionId,
			final String openId, final String nickname) {
		// 设置按钮不可用
		button.setClickable(false);
		showProgressDialog();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				button.setClickable(true);
				hideProgressDialog();
				OperationResult operationResult = new OperationResult();
				switch (msg.what) {
					case 0:
						// 网络错误
						Toast.makeText(UserSafeActivity.this, getString(R.string.net_error_hint), Toast.LENGTH_SHORT)
								.show();
						break;
					case 2:
						operationResult = (OperationResult) msg.obj;
						BaseEntity.ResultEntity resultEntity = (BaseEntity.ResultEntity) operationResult.data;
						if (resultEntity.code.equals("1")) {
							// 绑定微信成功
							final View btnWechatBind = findViewById(R.id.btn_wechat_bind);
							final View btnWechatUnbind = findViewById(R.id.btn_wechat_unbind);
							btnWechatBind.setVisibility(View.GONE);
							btnWechatUnbind.setVisibility(View.VISIBLE);
							TextView tvWechatNickname = (TextView) findViewById(R.id.tv_wechat_nickname);
							try {
								// Re-reads the nickname: each char up to U+00FF becomes one byte,
								// and the bytes are then decoded as UTF-8. Example: the text "Ã©"
								// gives bytes C3 A9, which decode to "é". If the encoding lookup
								// throws, the nickname is shown unchanged.
								tvWechatNickname.setText(new String(nickname.getBytes("ISO-8859-1"), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								tvWechatNickname.setText(nickname);
							}
							View tvWechatHeader = findViewById(R.id.tv_wechat_header);
							View tvWechatFooter = findViewById(R.id.tv_wechat_footer);
							tvWechatHeader.setVisibility(View.VISIBLE);
							tvWechatFooter.setVisibility(View.VISIBLE);
						} else {
							// 显示服务器返回的错误消息
							Toast.makeText(UserSafeActivity.this, resultEntity.msg, Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					ServerApi serverApi = new ServerApi(UserSafeActivity.this);
					OperationResult result = serverApi.bindWeChat(accessToken, unionId, openId);
					if (result.status == 2) {
						message.what = result.status;
						message.obj = result;
					} else {
						message.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Sends the QQ profile and openid to the server. A result code of "1" switches the QQ row to
	 * bound and shows the nickname as given, without the byte re-decoding used on the WeChat path.
	 */
	private void bindQqAccount(final View button, final String avatar, final String gender, final String nickname,
			final String location, final String city, final String openId) {
		// 设置按钮不可用
		button.setClickable(false);
		showProgressDialog();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				button.setClickable(true);
				hideProgressDialog();
				OperationResult operationResult = new OperationResult();
				switch (msg.what) {
					case 0:
						// 网络错误
						Toast.makeText(UserSafeActivity.this, getString(R.string.net_error_hint), Toast.LENGTH_SHORT)
								.show();
						break;
					case 2:
						operationResult = (OperationResult) msg.obj;
						BaseEntity.ResultEntity resultEntity = (BaseEntity.ResultEntity) operationResult.data;
						if (resultEntity.code.equals("1")) {
							// 绑定QQ成功
							final View btnQQBind = findViewById(R.id.btn_qq_bind);
							final View btnQQUnbind = findViewById(R.id.btn_qq_unbind);
							btnQQBind.setVisibility(View.GONE);
							btnQQUnbind.setVisibility(View.VISIBLE);
							TextView tvQQNickname = (TextView) findViewById(R.id.tv_qq_nickname);
							tvQQNickname.setText(nickname);
							View tvQQHeader = findViewById(R.id.tv_qq_header);
							View tvQQFooter = findViewById(R.id.tv_qq_footer);
							tvQQHeader.setVisibility(View.VISIBLE);
							tvQQFooter.setVisibility(View.VISIBLE);
						} else {
							// 显示服务器返回的错误消息
							Toast.makeText(UserSafeActivity.this, resultEntity.msg, Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					ServerApi serverApi = new ServerApi(UserSafeActivity.this);
					OperationResult result = serverApi.bindQQ(avatar, gender, nickname, location, city, openId);
					if (result.status == 2) {
						message.what = result.status;
						message.obj = result;
					} else {
						message.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Runs on each successful render, creating a fresh IWXAPI and registering the app id each
	 * time.
	 */
	private void initWechatApi() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Asks the WeChat app for authorisation with the snsapi_userinfo scope. The reply is not
	 * returned here; it arrives later as the broadcast handled by WechatResultReceiver.
	 */
	private void sendWechatAuth() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "UserSafeActivity";
		req.transaction = "wechat_bind";
		wxApi.sendReq(req);
	}

	/**
	 * Takes the auth code from the "authResp.code" extra and starts the token request, passing the
	 * WeChat bind button so it stays disabled while that request runs.
	 */
	private class WechatResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("target.for.wechat.wx.entry.activity")) {
				String code = intent.getStringExtra("authResp.code");
				View btnWechatBind = findViewById(R.id.btn_wechat_bind);
				requestWechatToken(btnWechatBind, code);
			}
		}
	}
}
