/*
 * Connects the game-center SDK to the shared payment manager and enforces playtime and spending
 * limits for minors. init builds four limit dialogs, starts the SDK with an app secret, and
 * registers hooks on PayManagerImpl for more-games, certification, exit and a second payment.
 * Login gives an ssoid. Real-name verification gives an age, which updateAgeBand maps to a band
 * code. onResume adds foreground time to a per-ssoid daily total and then calls checkIfCanPlay,
 * which may block play with a dialog. pay checks the fee table, login, verification, band and
 * limits before calling the SDK's single-payment API, and every rejection reports back through
 * onPayFinish.
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BasePayAgent for isInited, mFeeInfo, initFeeInfo, onInitFinish and onPayFinish. Each
 * early-exit path in pay sets a result code on PayParams and calls onPayFinish before returning.
 */
public class OppoAgent extends BasePayAgent {


	public static final int PAY_ATTRIBUTE = 3;
    public static final int PAYTYPE = 104;
    public static final String TAG = "pay-oppo";

	public static final String FEE_INFO_FILE_NAME = "feedata_oppo.xml";

    // OPPO年龄限制相关
    public AlertDialog curfewDialog;
    public AlertDialog realNameDialog;
    public AlertDialog holidayLimitDialog;
    public AlertDialog weekdayLimitDialog;
    public int userAge = 0;
    public String ssoid = "";
    public boolean loggedIn = false;
    public boolean realNameVerified = false;
    /**
     * Band values are tags compared only by equality, not thresholds. 816 keeps the 8–16 band
     * distinct from the 8 and 16 codes.
     */
    public static final int AGE_BAND_NONE = 0; // 未设定
    public static final int AGE_BAND_UNDER_8 = 8; // 未满8周岁
    public static final int AGE_BAND_8_TO_16 = 816; // 8周岁以上至16周岁以下
    public static final int AGE_BAND_16_TO_18 = 16; // 16周岁以上至18周岁以下
    public static final int AGE_ADULT = 18; // 已成年
    /**
     * Recomputed from userAge in updateAgeBand. It is set straight to AGE_BAND_NONE when the SDK
     * verification call fails, and userAge is left unchanged then.
     */
    public int ageBand = AGE_BAND_NONE;
    /**
     * onResume adds pauseTime minus resumeTime to today's stored total, so only spans from a
     * resume to the following pause are counted as play time.
     */
    public long resumeTime = 0; // 从后台返回到前台的时间
    public long pauseTime = 0; // 进入后台的时间
    public long startTime = 0;
    /**
     * Pending continuations of a payment held back for login or verification. loginCallback is
     * cleared to null after it fires; realNameCallback is only replaced by the next
     * setRealNameCallback.
     */
    public LoginCallback loginCallback;
    public RealNameCallback realNameCallback;
    // 登录或实名认证进行中
    public boolean loginInProgress = false;
    public boolean exitCallbackSet = false; // 防止重复注册退出回调
    /**
     * Set whenever a limit dialog is shown, so later resumes and verifications don't stack another
     * dialog. Cleared by dismissLimitDialogs and by the real-name dialog's OK button.
     */
    public boolean limitShown = false; // 防止重复显示年龄限制
    public boolean firstResume = true; // 是否第一次onResume调用

	/**
	 * Dialogs are built first because checkIfCanPlay may show them as soon as onResume runs.
	 * Because of the && short-circuit, a failed SDK setup skips initFeeInfo. onInitFinish runs
	 * only when both succeed; otherwise init returns false.
	 */
	@Override
	public boolean init(Context context) {

        // OPPO年龄限制
        createCurfewDialog(context);
        createRealNameDialog(context);
        createHolidayLimitDialog(context);
        createWeekdayLimitDialog(context);

        if (initGameCenter(context) && initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
	}

	/**
	 * Must run before any GameCenterSDK.getInstance() use elsewhere in this class. It returns
	 * false only when the secret is missing.
	 */
	private boolean initGameCenter(final Context context) {

		// 服务器端分配的App Secret
		String appSecret = PayManagerImpl.getInstance().modifyMeta("wb_oppo_app_secret");
		
		// A null or empty secret fails here before the SDK is touched, so no auto-login, hooks or
		// second-pay callback get registered.
		if (appSecret == null || appSecret.length() <= 0) {
			return false;
		}

		// 必须先初始化
		GameCenterSDK.init(appSecret, context);

        // OPPO年龄限制，自动登录
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs 6000 ms after init on the Looper of the thread that created the Handler.
                // Login starts only when the native value for audit is exactly the string 1.
                if (isNeedShowLoginDialog()) {
                    doLogin(context);
                }
            }
        }, 6000);

		PayManagerImpl.getInstance().setOpenMoreGameCallback(
                new Runnable() {
                    public void run() {
                        GameCenterSDK.getInstance().jumpLeisureSubject();
                    }
                });

        // OPPO年龄限制，实名认证
        if (getSavedUserAge() < 0) {
            // Registered only when no age was ever stored (getSavedUserAge returns -1).
            // doVerifyRealName saves the age on success, so later launches skip this hook.
            PayManagerImpl.getInstance().setopenCertificationCallback(new Runnable() {
                @Override
                public void run() {
                    GameCenterSDK.getInstance().jumpLeisureSubject();
                    doVerifyRealName();
                }
            });
        }

		// 设置二次计费
		PayManagerImpl.getInstance().setSecondPay(2);
		// With second payment enabled, builds a fresh PayParams carrying only id, price and
		// description, marked as payment 2. It goes through pay() on the current activity, so
		// every login, age and limit check runs again. Userdata from the first request is not
		// copied.
		PayManagerImpl.getInstance().setPaySecondCallback(new PayManagerImpl.PaySecondCallback(){

			@Override
			public void onPay(final PayParams payParams)
			{
                PayParams newPayParams = new PayParams();
                newPayParams.setPayId(payParams.getPayId());
                newPayParams.setPayPrice(payParams.getPayPrice());
                newPayParams.setPayDesc(payParams.getPayDesc());
                newPayParams.setPayTimes(2);
                newPayParams.setPayAgent(OppoAgent.this);
                pay(CoreManager.getInstance().getActivity(), newPayParams);
			}
		});

		return true;
	}


	@Override
	public void onPause(Activity activity) {
        // OPPO年龄限制
        dismissLimitDialogs();
        // Paired with resumeTime in onResume to measure the foreground span just ended.
        pauseTime = System.currentTimeMillis();
	}

	@Override
	public void onResume(Activity activity) {
        // OPPO年龄限制
        registerExitCallback(activity);
        // 只累计上次回到前台至进入后台之间的时间
        long costTimeMs = pauseTime - resumeTime;
        // The span is negative when onResume runs again without a pause since the last resume,
        // because pauseTime is still older; nothing is added then. Example: resume at 1000 ms,
        // pause at 61000 ms, and the next resume adds 60000 ms.
        if (costTimeMs < 0) {
            // 时间倒退时不累计
        } else {
            // The first resume adds nothing, so time before the app first reached the foreground
            // is never counted.
            if (firstResume) {
                firstResume = false;
                costTimeMs = 0;
            }
            Log.d(TAG, "saveTotalGameTimeToday, ssoid:" + ssoid + " appendTime:" + costTimeMs);
            OppoUtils.getInstance().saveTotalGameTimeToday(ssoid, costTimeMs);
        }
        // Taken after accumulation so the next pause measures only from this resume.
        resumeTime = System.currentTimeMillis();
        Log.d(TAG, "onResume, resumeTime:" + resumeTime);

        // Skipped while a limit dialog is up, which prevents the same dialog from being shown
        // again on every resume.
        if (!limitShown) {
            checkIfCanPlay();
        }
	}

    /**
     * Returns -1 when no age has been stored, which initGameCenter uses to decide on the
     * certification hook.
     */
    public int getSavedUserAge() {
        SharedPreferences sp = PayManagerImpl.getInstance().getContext().getSharedPreferences("oppo_user_age", Context.MODE_PRIVATE);
        return sp.getInt("user_age", -1);
    }

    public void saveUserAge(int age) {
        Context context = PayManagerImpl.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences("oppo_user_age", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("user_age", age);
        // apply() commits asynchronously, so the value is visible in memory at once but written to
        // disk later.
        editor.apply();
    }

    // OPPO年龄限制相关方法实现

    public interface LoginCallback {
        /**
         * Success fires only after the ssoid has been fetched and parsed. Failure fires on a login
         * error, an ssoid fetch error or an ssoid parse error.
         */
        void onLoginSuccess();

        void onLoginFail();
    }

    public interface RealNameCallback {
        /**
         * Success fires after the SDK age string parses as an integer. Failure fires on a parse
         * error or an SDK failure.
         */
        void onRealNameVerifySuccess();

        void onRealNameVerifyFail();
    }

    /**
     * The curfew, weekday and holiday dialogs all follow this pattern: not cancelable, with one
     * button that ends the process via System.exit(0).
     */
    private void createCurfewDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("未成年人于每日22时到次日8时禁止登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        curfewDialog = builder.create();
        curfewDialog.setCancelable(false);
    }

    private void createWeekdayLimitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("未成年人非法定节假日每日游戏时间不得超过1.5小时");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        weekdayLimitDialog = builder.create();
        weekdayLimitDialog.setCancelable(false);
    }

    private void createHolidayLimitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("未成年法定节假日每日游戏时间不得超过3小时");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        holidayLimitDialog = builder.create();
        holidayLimitDialog.setCancelable(false);
    }

    /**
     * OK routes to login when there is no session, otherwise to verification, then clears
     * limitShown so the next check can show a dialog again. Cancel ends the process.
     */
    private void createRealNameDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("请完成实名认证后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!loggedIn) {
                    doLogin(context);
                } else {
                    doVerifyRealName();
                }
                dialog.dismiss();
                limitShown = false;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        realNameDialog = builder.create();
        realNameDialog.setCancelable(false);
    }

    private boolean isHolidayToday() {
        return OppoUtils.isHoliday(new Date(System.currentTimeMillis()));
    }

    private boolean isNeedShowLoginDialog() {
        // 仅当audit值为1时自动登录
        boolean b_ret = false;
        // Any other value, including null, leaves auto-login off.
        String value = MmChnlManager.nativeGetValue("audit");

        if (value != null && value.equals("1")) {
            b_ret = true;
        }

        Log.i(TAG, "isNeedShowLoginDialog   b_ret = " + b_ret);
        return b_ret;
    }

    private boolean isNightTime() {
        // 夜间22点开始至次日8点是否是夜间
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Converts the time to minutes since midnight. Example: 21:59 gives 1319, which is below
        // 1320 and at least 480, so it is not night. 22:00 gives 1320, which is night. 07:59 gives
        // 479, also night.
        int minutes = hour * 60 + calendar.get(Calendar.MINUTE);
        int startNightMinutes = 22 * 60; // 0点开始算
        int endNightMinutes = 8 * 60; // 0点开始算
        return (minutes < endNightMinutes || minutes >= startNightMinutes);
    }

    /**
     * Example: age 0 maps to AGE_BAND_NONE, 12 to 816, 17 to 16 and 30 to 18. A negative age is
     * nonzero and below 8, so it lands in AGE_BAND_UNDER_8.
     */
    private void updateAgeBand() {
        if (userAge == 0) {
            ageBand = AGE_BAND_NONE;
        } else if (userAge < 8) {
            ageBand = AGE_BAND_UNDER_8;
        } else if (userAge >= 8 && userAge < 16) {
            ageBand = AGE_BAND_8_TO_16;
        } else if (userAge >= 16 && userAge < 18) {
            ageBand = AGE_BAND_16_TO_18;
        } else if (userAge >= 18) {
            ageBand = AGE_ADULT;
        }
    }

    private void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    private void setRealNameCallback(RealNameCallback callback) {
        this.realNameCallback = callback;
    }

    /**
     * Flow is init and activity check, then fee lookup, then the login and verification gates,
     * then band and limit checks, and finally the SDK payment. Payments held for login or
     * verification re-enter pay from the callback, so every check runs again with the new state.
     */
    @Override
    public void pay(final Activity activity, final PayParams payParams) {
        // 年龄受限时需先登录并完成实名认证，未满8周岁不得付费，其余未成年人有单次及每月充值限额

        if (!isInited() || activity == null)
        {
            // Result -2 is reported when the agent isn't initialised or there is no activity to
            // host the payment.
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }

        // Matches both id and price against the fee table, so a known id with a different price
        // also yields result -3.
        FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice());
        if (feeItem == null)
        {
            payParams.setPayResult(-3);
            onPayFinish(payParams);
            return;
        }

        // The gates below apply only when OppoUtils.isAgeLimited() is true. Otherwise payment goes
        // straight to the fee code and the SDK.
        if (OppoUtils.isAgeLimited()) {
            if (loggedIn == false) {
                // setLoginCallback replaces any earlier pending login continuation with this one.
                setLoginCallback(new LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        pay(activity, payParams);
                    }

                    @Override
                    public void onLoginFail() {
                        Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                    }
                });
                doLogin(activity);
                return;
            }
            if (realNameVerified == false) {
                setRealNameCallback(new RealNameCallback() {
                    @Override
                    public void onRealNameVerifySuccess() {
                        pay(activity, payParams);
                    }

                    @Override
                    public void onRealNameVerifyFail() {
                        Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                    }
                });
                doVerifyRealName();
                return;
            }
            // Checked only after verification, so ageBand here reflects a parsed age.
            if (ageBand == AGE_BAND_UNDER_8) {
                Toast.makeText(activity, "不得为未满8周岁的用户提供游戏付费服务", Toast.LENGTH_SHORT).show();
                payParams.setPayResult(1);
                onPayFinish(payParams);
                return;
            }
        }

        // Code and description are written to payParams before the null check, so a -3 result from
        // a missing description still carries them.
        final String feeCode = feeItem.getCode();
        final String feeDesc = feeItem.getDesc();
        payParams.setPayCode(feeCode);
        payParams.setPayDesc(feeDesc);

        if (feeDesc != null) {

            // 年龄受限
            if (OppoUtils.isAgeLimited()) {
                // 8周岁(含8岁)以上至16周岁以下，单次充值不得超过50元人民币，每月充值累计不得超过200元人民币
                if (ageBand == AGE_BAND_8_TO_16 && payParams.getPayPrice() > 5000) {
                    Toast.makeText(activity, "8周岁以上未满16周岁未成年人，单次充值不得超过50元人民币", Toast.LENGTH_SHORT).show();
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                    return;
                } else if (ageBand == AGE_BAND_16_TO_18 && payParams.getPayPrice() > 10000) {
                    Toast.makeText(activity, "16周岁以上未成年人，单次充值不得超过100元人民币", Toast.LENGTH_SHORT).show();
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                    return;
                } else if (ageBand == AGE_BAND_8_TO_16 && queryThisMonthAmount() + payParams.getPayPrice() > 20000) {
                    Toast.makeText(activity, "8周岁以上未满16周岁未成年人，每月充值累计不得超过200元人民币", Toast.LENGTH_SHORT).show();
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                    return;
                } else if (ageBand == AGE_BAND_16_TO_18 && queryThisMonthAmount() + payParams.getPayPrice() > 40000) {
                    Toast.makeText(activity, "16周岁以上未成年人，每月充值累计不得超过400元人民币", Toast.LENGTH_SHORT).show();
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                    return;
                }
            }

            // 生成商户订单ID （此处将时间戳进行简单处理后作为商户订单ID）
            String tradeId = System.currentTimeMillis() + new Random().nextInt(1000) + "";
            JSONObject json = new JSONObject();
            // A JSONException is only printed, so the payload sent may lack later keys. Userdata
            // is sent as an empty string when null.
            try {
                json.put("prjid", Utils.get_prjid());
                json.put("imsi", Utils.get_imsi());
                json.put("userdata", (payParams.getUserdata() == null) ? "" : payParams.getUserdata());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PayInfo payinfo = new PayInfo(tradeId, json.toString(), payParams.getPayPrice());
            payinfo.setProductDesc(feeDesc);
            payinfo.setProductName(feeDesc);
            payinfo.setShowCpSmsChannel(false); // 不使用CP自己的短信通道
            payinfo.setCallbackUrl("http://pay-callback.example:6998/checkPay"); // 支付回调通知地址

            // Stored before the SDK call so every callback outcome carries the same trade id.
            payParams.setTradeId(tradeId);
            GameCenterSDK.getInstance().doSinglePay(activity, payinfo, new SinglePayCallback() {

                @Override
                public void onCallCarrierPay(PayInfo payinfo,
                                             boolean isCallSmsSuccess) {
                    // 当前游戏无法使用中国移动、中国联通、中国电信进行支付

                    payParams.setReason("OPPO支付失败，尚未开通该地区支付");
                    // Result -4 is reported when the SDK routes the payment to a carrier channel.
                    payParams.setPayResult(-4);
                    onPayFinish(payParams);
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {

                    Log.d(TAG, "doSinglePay, resultMsg:" + resultMsg
                            + " resultCode:" + resultCode);
                    payParams.setReason("支付失败：code：" + resultCode + "， des：" + resultMsg);
                    payParams.setReasonCode(resultMsg);
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                }

                @Override
                public void onSuccess(String resultMsg) {

                    // onPayFinish runs before the monthly total is updated.
                    payParams.setPayResult(0);
                    payParams.setReason("支付成功");
                    payParams.setReasonCode("");
                    // 支付回调
                    onPayFinish(payParams);
                    Log.d(TAG, "saveThisMonthAmount, ssoid:" + ssoid + " payPrice:" + payParams.getPayPrice());
                    // The price is added to the current ssoid's monthly total whether or not age
                    // limits apply. Before login the ssoid is the empty string.
                    OppoUtils.getInstance().saveThisMonthAmount(ssoid, payParams.getPayPrice());
                }
            });
        } else
        {
            payParams.setPayResult(-3);
            onPayFinish(payParams);
        }
    }


	public void registerExitCallback(final Activity activity) {
        // Guarded so only the first resumed activity is captured for the exit hook, even though
        // onResume calls this every time.
        if (exitCallbackSet) return;
        exitCallbackSet = true;

        PayManager.getInstance().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                // The SDK shows its own exit flow, and the manager's exit runs only when the user
                // confirms.
                GameCenterSDK.getInstance().onExit(activity,
                        new GameExitCallback() {
                            @Override
                            public void exitGame() {
                                PayManagerImpl.getInstance().onConfirmExitGame();
                            }
                        });
            }
        });
    }

    /**
     * On success the SDK data string is parsed as the age. It then updates band and flags,
     * notifies the pending payment and the manager, and persists the age. On a parse error it
     * falls back to age 0 and AGE_BAND_NONE, which keeps real-name prompts active.
     */
    private void doVerifyRealName() {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // Cleared first so the checkIfCanPlay call at the end isn't skipped by its
                // loginInProgress guard.
                loginInProgress = false;

                try {
                    int age = Integer.parseInt(data);
                    OppoAgent.this.userAge = age;
                    Log.e(TAG, "已实名认证，获取用户年龄成功,age= " + age);
                    updateAgeBand();
                    realNameVerified = true;
                    if (realNameCallback != null) {
                        realNameCallback.onRealNameVerifySuccess();
                    }

                    // 触发中央控制实名认证透出
                    PayManagerImpl.getInstance().certificationResult(true);
                    PayManager.getInstance().setCCertificationListener(null); // 第三方回调一次则置空防止复调

                    // Persisting the age stops initGameCenter from registering the certification
                    // hook on later launches.
                    saveUserAge(userAge);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "解析年龄失败");
                    userAge = 0;
                    updateAgeBand();
                    realNameVerified = false;
                    if (realNameCallback != null) {
                        realNameCallback.onRealNameVerifyFail();
                    }

                    // 触发中央控制实名认证透出
                    PayManagerImpl.getInstance().certificationResult(false);
                }

                // 防止重复显示
                if (!limitShown) {
                    // Runs after both parse outcomes, so a newly known minor band can trigger a
                    // limit dialog right away.
                    checkIfCanPlay();
                }
            }

            @Override
            public void onFailure(String message, int resultCode) {
                loginInProgress = false;
                // 触发中央控制实名认证透出
                PayManagerImpl.getInstance().certificationResult(false);
                Log.e(TAG, "未实名认证，获取用户年龄失败");
                Log.e(TAG, "resultMsg = " + message + "  resultCode = "
                        + resultCode);

                // userAge keeps its previous value here. ageBand and realNameVerified are reset,
                // so the next check treats the user as unverified.
                ageBand = AGE_BAND_NONE;
                realNameVerified = false;
                // 取消实名认证
                if (realNameCallback != null) {
                    realNameCallback.onRealNameVerifyFail();
                }
            }
        });
    }

    /**
     * Returns early when limits are off or a login is in progress. A night curfew wins over
     * daily-time checks because each night branch returns.
     */
    private void checkIfCanPlay() {
        Log.d(TAG, "checkIfCanPlay, ssoid:" + ssoid);
        Log.d(TAG, "checkIfCanPlay, isNight:" + isNightTime());
        Log.d(TAG, "checkIfCanPlay, isHoliday:" + isHolidayToday());
        Log.d(TAG, "checkIfCanPlay, OppoUtils.isAgeLimited():" + OppoUtils.isAgeLimited());
        if (!OppoUtils.isAgeLimited()) {
            return;
        }
        if (loginInProgress) {
            return;
        }
        switch (ageBand) {
            // An unverified user is held to the same night and daily-time rules as a minor, but is
            // shown the real-name prompt so verifying can lift the block.
            case AGE_BAND_NONE:
                if (isNightTime()) {
                    limitShown = true;
                    realNameDialog.show();
                    return;
                }
                if (isHolidayToday()) {
                    // 3 * 60 * 60 * 1000 is 10,800,000 ms, which is 3 hours of stored play time
                    // today.
                    if (getGameTimeToday() > 3 * 60 * 60 * 1000) {
                        limitShown = true;
                        realNameDialog.show();
                    }
                } else {
                    // 90 * 60 * 1000 is 5,400,000 ms, which is 90 minutes.
                    if (getGameTimeToday() > 90 * 60 * 1000) {
                        limitShown = true;
                        realNameDialog.show();
                    }
                }
                break;
            case AGE_ADULT:
                break;
            // Covers AGE_BAND_UNDER_8, AGE_BAND_8_TO_16 and AGE_BAND_16_TO_18.
            default:
                // 非成年人受限判定
                if (isNightTime()) {
                    limitShown = true;
                    curfewDialog.show();
                    return;
                }
                if (isHolidayToday()) {
                    if (getGameTimeToday() > 3 * 60 * 60 * 1000) {
                        limitShown = true;
                        holidayLimitDialog.show();
                    }
                } else {
                    if (getGameTimeToday() > 90 * 60 * 1000) {
                        limitShown = true;
                        weekdayLimitDialog.show();
                    }
                }
                break;
        }
    }

    private void doLogin(final Context context) {
        // Set before the SDK call so a resume during the login UI doesn't show limit dialogs. The
        // ssoid callbacks or a login failure clear it.
        loginInProgress = true;
        GameCenterSDK.getInstance().doLogin(context, new ApiCallback() {

            @Override
            public void onSuccess(String data) {

                Log.e(TAG, "登录成功");
                // Login success alone doesn't set loggedIn; that waits until the ssoid has been
                // fetched.
                doGetTokenAndSsoid();
            }

            @Override
            public void onFailure(String message, int resultCode) {
                // The login continuation is fired and cleared, so a held payment finishes with
                // result 1.
                loginInProgress = false;
                loggedIn = false;
                if (loginCallback != null) {
                    loginCallback.onLoginFail();
                    setLoginCallback(null);
                }
                Log.e(TAG, "登录失败");
            }
        });
    }

    /**
     * Each dialog may still be null if init never ran. Clearing limitShown lets the next resume
     * run checkIfCanPlay again.
     */
    private void dismissLimitDialogs() {
        if (curfewDialog != null) {
            curfewDialog.dismiss();
        }
        if (realNameDialog != null) {
            realNameDialog.dismiss();
        }
        if (holidayLimitDialog != null) {
            holidayLimitDialog.dismiss();
        }
        if (weekdayLimitDialog != null) {
            weekdayLimitDialog.dismiss();
        }
        limitShown = false;
    }

    private int queryThisMonthAmount() {
        Log.d(TAG, "getThisMonthAmount:" + OppoUtils.getInstance().getThisMonthAmount(ssoid));
        // Keyed by ssoid, so totals from before login fall under the empty-string key.
        return OppoUtils.getInstance().getThisMonthAmount(ssoid);
    }

    private long getGameTimeToday() {
        Log.d(TAG, "getGameTimeToday:" + OppoUtils.getInstance().getTotalGameTimeToday(ssoid));
        return OppoUtils.getInstance().getTotalGameTimeToday(ssoid);
    }

    /**
     * Completes login: it parses the ssoid from a JSON field, sets loggedIn, and resumes or fails
     * the pending payment. Any failure resets the ssoid to the empty string.
     */
    public void doGetTokenAndSsoid() {
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {

            @Override
            public void onSuccess(String data) {
                loginInProgress = false;
                try {
                    JSONObject obj = new JSONObject(data);
                    String ssoid = obj.getString("ssoid");
                    Log.e(TAG, "获取用户唯一标识成功，ssoid：" + ssoid);

                    OppoAgent.this.ssoid = ssoid;

                    // The login continuation is cleared after it fires, so a later login can't
                    // re-run an old payment.
                    loggedIn = true;
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess();
                        setLoginCallback(null);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "解析用户唯一标识失败");
                    loggedIn = false;
                    if (loginCallback != null) {
                        loginCallback.onLoginFail();
                        setLoginCallback(null);
                    }
                    // ssoid here is the outer field, since the local declared in the try block is
                    // out of scope in the catch.
                    ssoid = "";
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(String message, int resultCode) {
                loginInProgress = false;
                Log.e(TAG, "获取用户唯一标识失败");
                loggedIn = false;
                if (loginCallback != null) {
                    loginCallback.onLoginFail();
                    setLoginCallback(null);
                }
                ssoid = "";
            }
        });
    }

    @Override
    public String getFeeInfoFileName() {
        return FEE_INFO_FILE_NAME;
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }
}
