/*
 * Adapts the BzSDK facade to the ZCProxy channel SDK. Calls such as login, pay and exit become
 * ZCProxy calls on the main thread, and ZCProxy events come back as BzSDK result codes. One shared
 * instance holds the activity, the APPID and APPKEY keys, and a state value whose enum order
 * drives the login checks. initSDK(Activity, SDKParams) must run first, because it stores the
 * activity and keys that every later call uses. It also registers a lifecycle callback that
 * forwards activity events to ZCProxy.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.Toast;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.SDKTools;
import com.bzsuper.sdk.UserExtraData;
import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.model.GameRoleInfo;
import com.ellelix.zcgamesdk.model.PayInfo;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.SPUtil;
import com.ellelix.zcgamesdk.util.UserInfo;

import org.json.JSONObject;

public class EllelixSDK {

	private static EllelixSDK instance = null;

    private String APPID;
    private String APPKEY;
	/**
	 * Moves from StateDefault to StateIniting, StateInited and StateLogined; logout and
	 * switchLogin drop it back to StateInited.
	 */
	private SDKState state = SDKState.StateDefault;
    private Activity context;



	private EllelixSDK() {
	}

	public static EllelixSDK getInstance() {
		if (instance == null) {
			instance = new EllelixSDK();
		}
		
		return instance;
	}

	/**
	 * Stores the activity before attachBaseContext and init, so that the callbacks below can use
	 * it.
	 */
	public void initSDK(Activity activity, SDKParams params) {
		this.context = activity;
        ZCProxy.attachBaseContext(activity);
        // The keys must be parsed before initSDK() reads them inside the posted runnable.
        parseSDKParams(params);
        initSDK();
	}
	/**
	 * login() can call this again when the state is below StateInited; it then reuses the stored
	 * activity and keys and registers a fresh lifecycle callback.
	 */
	public void initSDK() {
        state = SDKState.StateIniting;

        BzSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // 1 for portrait, 0 for landscape or any other orientation.
                int screen = isScreenPortrait()? 1: 0;
                ZCProxy.init(context, APPID, APPKEY, screen, new ZCSDKEventReceiver() {
                    @Override
                    public void onZCInitSuccess() {

                        BzSDK.getInstance().onResult(1, "init success");
                        // Result code 1 tells BzSDK the channel is ready; only then does the state
                        // reach StateInited.
                        state = SDKState.StateInited;
                    }

                    @Override
                    public void onZCInitFailed(String cause) {
                    }

                    @Override
                    public void onZCLoginSuccess(SubAccount sdkAccountInfo) {
                        state = SDKState.StateLogined;
                        // If a put throws, the fields added so far are still sent, since the JSON
                        // is delivered after the catch.
                        JSONObject result = new JSONObject();
                        try{
                            result.put("Id",sdkAccountInfo.getId());
                            result.put("Name",sdkAccountInfo.getName());
                            result.put("pi",sdkAccountInfo.getPi());
                            result.put("idcard",sdkAccountInfo.getIdcard());
                            result.put("realname",sdkAccountInfo.getRealname());
                            result.put("uid", UserInfo.getInstance().getId());
                            result.put("username", UserInfo.getInstance().getUsername());

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The login result goes to BzSDK as a JSON string with the keys Id, Name,
                        // pi, idcard, realname, uid and username.
                        BzSDK.getInstance().onLoginResult(result.toString());
                    }

                    @Override
                    public void onZCLoginFailed(String cause) {
                        // Failure and cancel both report code 5, so the game cannot tell them
                        // apart.
                        BzSDK.getInstance().onResult(5, "登录失败");
                    }

                    @Override
                    public void onZCLoginCancel(String cause) {
                        BzSDK.getInstance().onResult(5, "登录失败");
                    }

                    @Override
                    public void onZCLogoutSuccess() {
                        // The logout is passed on to BzSDK on the main thread.
                        BzSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                BzSDK.getInstance().onLogout();
                            }
                        });
                    }

                    @Override
                    public void onZCPaySuccess() {
                        // Pay results map to code 10 for success, 11 for failure and 33 for
                        // cancel.
                        BzSDK.getInstance().onResult(10, "支付成功");
                    }

                    @Override
                    public void onZCPayFailed(String cause) {
                        BzSDK.getInstance().onResult(11, "支付失败");
                    }

                    @Override
                    public void onZCPayCancel() {
                        BzSDK.getInstance().onResult(33, "支付取消");
                    }

                    @Override
                    public void onZCSDKExit() {
                        try{
                            // Any error from finish is ignored, so System.exit still ends the
                            // process.
                            context.finish();
                        }catch (Exception e){

                        }
                        System.exit(0);
                    }
                });
                // Auto-login is stored as off after init, and again in login().
                SPUtil.setAutoLogin(context, false);
                SPUtil.setIsFirstGuide(ConfigUtil.ins(ZCProxy.activity), false);

            }
        });

        // Each hook except onBackPressed calls the base adapter first, then forwards the event to
        // the matching ZCProxy method.
        BzSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onResume() {
                super.onResume();
                ZCProxy.onZCResume();
            }

            @Override
            public void onPause() {
                super.onPause();
                ZCProxy.onZCPause();
            }

            @Override
            public void onStop() {
                super.onStop();
                ZCProxy.onZCStop();
            }

            @Override
            public void onRestart() {
                super.onRestart();
                ZCProxy.onZCRestart();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                ZCProxy.onZCDestroy();
            }



            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                ZCProxy.onZCRequestPermissionsResult(
                        requestCode, permissions, grantResults);
            }

            @Override
            public void onBackPressed() {

                // super is not called, so back handling is left wholly to ZCProxy.
                ZCProxy.onZCBackPressed(context);
            }

        });
	}

    private void parseSDKParams(SDKParams params) {

        APPID = params.getString("APPID");
        APPKEY = params.getString("APPKEY");
    }

    private boolean isScreenPortrait() {
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else
            return false;
    }
    public void login() {
		// Relies on enum order: StateDefault and StateIniting are below StateInited. Init is only
		// started here, not awaited, before the login goes ahead.
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			initSDK();
		}

		// Code 0 reports no network, and the login is not started.
		if(!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())) {

			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

       SPUtil.setAutoLogin(context, false);
		BzSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {

				ZCProxy.startLogin(context);

			}
		});

	}

	public void switchLogin() {

		// Only resets the local state and tells BzSDK of a logout; ZCProxy is not called.
		state = SDKState.StateInited;
		
		BzSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				BzSDK.getInstance().onLogout();
			}
		});
	}
	
	/**
	 * Same steps as switchLogin.
	 */
	public void logout() {
		state = SDKState.StateInited;
		BzSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				BzSDK.getInstance().onLogout();
			}
		});
	}
	
	public void showUserCenter() {
		
		
	}
	
	public void exit() {
		
		// Runs on the main thread, like every other ZCProxy call here.
		BzSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
                ZCProxy.exitApp(context);

			}
		});


	}

	public void submitGameData(final UserExtraData data) {
		BzSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {

				// Builds the role report from UserExtraData fields, with the game name taken from
				// the app label.
				GameRoleInfo gameRoleInfo = new GameRoleInfo();
				gameRoleInfo.setRole(data.getRoleName());
				gameRoleInfo.setRole_id(data.getRoleID());
				gameRoleInfo.setGame_name(getCurrentApplicationName(context));
				gameRoleInfo.setZone(data.getServerName());
				// The numeric server ID and money are turned into strings with + ""; for example,
				// server 12 becomes "12".
				gameRoleInfo.setZone_id(data.getServerID() + "");
				gameRoleInfo.setRole_level(data.getRoleLevel());
				gameRoleInfo.setBalance(data.getMoneyNum() + "");
				ZCProxy.reportRoleInfo(context,gameRoleInfo);
			}
		});
		
	}
//	获取当前程序名称
	private String getCurrentApplicationName(Context context)
	{
		// Reads the label of the app's own package through the PackageManager.
		ApplicationInfo applicationInfo=null;
		PackageManager packageManager = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}
	public void pay(final PayParams data) {

		// The checks run in order: login (code 2), network (code 0), then the order ID.
		if (!isLogined()) {	
			BzSDK.getInstance().onResult(2, "The sdk is not logined.");
			return;
		}
		
		if(!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())) {

			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		
		// An order ID shorter than 23 characters, for example 22, shows a toast and returns with
		// no BzSDK result callback.
		if ("".equals(data.getOrderID()) || (data.getOrderID().length()<23)) {
			BzSDK.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {

					Toast.makeText(context, "订单号异常,请稍候重试", Toast.LENGTH_SHORT).show();
				}
			});
			
			return;
		}
		
		
		BzSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
                // Role info is reported before startPay; it is built as in submitGameData, but
                // with the role level turned into a string.
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setRole(data.getRoleName());
                gameRoleInfo.setRole_id(data.getRoleId());
                gameRoleInfo.setGame_name(getCurrentApplicationName(context));
                gameRoleInfo.setZone(data.getServerName());
                gameRoleInfo.setZone_id(data.getServerId() + "");
                gameRoleInfo.setRole_level(data.getRoleLevel() + "");
                ZCProxy.reportRoleInfo(context, gameRoleInfo);


				PayInfo payInfo = new PayInfo();
				payInfo.setZone(data.getServerName());
				payInfo.setZone_id(data.getServerId());
				payInfo.setRole(data.getRoleName());
				payInfo.setRole_id(data.getRoleId());
				payInfo.setOrder(data.getOrderID());
				payInfo.setOrder_amount(data.getPrice() + "");
				payInfo.setProduct_id(data.getProductId());
				payInfo.setProduct_name(data.getProductName());
				// The quantity field is filled from the product description, and the callback from
				// the extension string.
				payInfo.setProduct_quantity(data.getProductDesc() + "");
				payInfo.setCallback(data.getExtension());
                ZCProxy.startPay(context, payInfo);
			}
		});
	}
	
 public boolean isLogined() {
		
		// True only at StateLogined, the last state.
		if(this.state.ordinal() >= SDKState.StateLogined.ordinal()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Declaration order matters: login() and isLogined() compare ordinals, so a new state must go
	 * in its place in the sequence.
	 */
	enum SDKState {
		StateDefault, 
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}
}
