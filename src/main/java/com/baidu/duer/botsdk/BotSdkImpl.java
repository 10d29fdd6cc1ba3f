/*
 * Connects a host app to a master service, either by Android Messenger IPC or, in a cloud-phone
 * environment, through the game SDK's custom-data channel, and tracks binding and registration
 * state along the way. init finds the master service with an intent query and binds it.
 * BotBindStateHolder holds register requests back until its ready condition is met. Outbound calls
 * (speech, UI context, events, charge requests, capacities, analytics) go through sendMessage,
 * which adds the prefix to the Bundle. Replies arrive on the main-looper BotHandler, which turns
 * each Bundle into a Map and switches on msg.what to the verify handlers or listener callbacks.
 */
package com.baidu.duer.botsdk;

import static com.baidu.duer.bot.BotMessageProtocol.BotStatus.BOT_RESUMED;
import static com.baidu.duer.botsdk.BotBindStateHolder.BotBindState.BOT_BINDING;
import static com.baidu.duer.botsdk.BotBindStateHolder.BotBindState.BOT_BIND_SUCCESS;
import static com.baidu.duer.botsdk.BotBindStateHolder.BotBindState.BOT_LOCAL_VERIFY_PASS;
import static com.baidu.duer.botsdk.BotBindStateHolder.BotBindState.BOT_NONE;
import static com.baidu.duer.botsdk.BotBindStateHolder.BotBindState.BOT_READY;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.baidu.duer.bot.BotMessageProtocol;
import com.baidu.duer.bot.BotMessageProtocol.BotStatusInfo;
import com.baidu.duer.bot.BotMessageProtocol.DuerOSCapacity;
import com.baidu.duer.bot.directive.payload.AmountInfo;
import com.baidu.duer.bot.directive.payload.AppInfo;
import com.baidu.duer.bot.directive.payload.JsonUtil;
import com.baidu.duer.bot.directive.payload.NotifyBuyStatusPayload;
import com.baidu.duer.bot.directive.payload.NotifyChargeStatusPayload;
import com.baidu.duer.bot.directive.payload.NotifyLinkAccountSuccessPayload;
import com.baidu.duer.bot.event.payload.ChargeEvent;
import com.baidu.duer.bot.event.payload.ChargeRequiredEventPayload;
import com.baidu.duer.bot.event.payload.LinkAccountRequiredEvent;
import com.baidu.duer.bot.event.payload.LinkAccountRequiredEventPayload;
import com.baidu.duer.bot.event.payload.LinkClickedEvent;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.bot.event.payload.SellerOrderStructure;
import com.baidu.duer.bot.model.PageStateModel;
import com.baidu.duer.bot.util.AnalyticsData;
import com.baidu.duer.bot.util.SignChecker;
import com.baidu.duer.botsdk.IDialogStateListener.DialogState;
import com.baidu.duer.botsdk.util.ClientAnalyticsAdapter;
import com.baidu.duer.botsdk.util.HeartBeatReporter;
import com.baidu.duer.botsdk.util.LocalVerifyUtil;
import com.baidu.duer.botsdk.util.MessageConvertUtil;
import com.baidu.duer.botsdk.util.ResourceProgressElapsedEventPayload;
import com.baidu.duer.botsdk.util.ServiceDisconnectProcessor;
import com.baidu.duer.botsdk.util.SignatureUtils;
import com.baidu.duer.botsdk.util.messageutil.IMessageDispatcher;
import com.baidu.duer.botsdk.util.messageutil.MessageDispatchUtil;
import com.baidu.operationsdk.BDGameActionListener;
import com.baidu.operationsdk.BDGameSDK;
import com.baidu.operationsdk.commonlib.OperationAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one connection to the master service. Building it registers a lifecycle
 * tracker and may start binding right away, before register is called.
 */
class BotSdkImpl {
    /**
     * Used in two places: as the class name a discovered service must match exactly in init, and
     * as the explicit component class when binding.
     */
    private static final String BOT_SERVICE_CLASS_NAME = "com.baidu.duer.botmasersdk.BotMasterService";
    /**
     * Only used to discover candidate services with queryIntentServices; the bind intent carries
     * the chosen package name as its action instead.
     */
    private static final String BOT_SERVICE_ACTION = "com.baidu.duer.bot.communication";
    /**
     * Returned by getBotId only once registered is true. It can also be replaced when a resumed
     * bot-status update carries a new app id.
     */
    private String botId;
    private Context context;
    /**
     * Package hosting the master service, resolved in init. It stays null in cloud-phone mode or
     * when no service matches, and doRegister then reports failure code -2.
     */
    private String masterPackageName;

    // true if received ack from master
    private boolean registered = false;
    /**
     * Built by doRegister. Its signature2 is left out of the outgoing request and kept here so
     * handleVerifyResult can compare it with the reply.
     */
    private Bundle verifyInfo; // not null when verify is valid and unfinished

    /**
     * Together with verifyInfo this is register's re-entry guard: while either is non-null, a new
     * register call is refused.
     */
    private Bundle localVerifyInfo; // not null when local verify is valid and unfinished
    private Messenger masterMessenger; // not null when master app is connected
    /**
     * Wraps the main-looper handler and is set as replyTo on each outgoing Message, so the
     * master's replies reach BotHandler. It is created only when a master package is found and is
     * cleared by unregister.
     */
    private Messenger replyMessenger;

    /**
     * Receives connect, register, intent, navigation and close callbacks. Set by register and
     * doRegister and set to null by unregister, so callbacks after unregister are dropped.
     */
    private IBotMessageListener messageListener;
    private IDialogStateListener dialogStateListener;
    /**
     * Charge, buy and link-account notifications are silently ignored while this is null.
     */
    private IAccountChargeMsgListener accountChargeListener;
    /**
     * Reported to the master as the bot package name, but only when prefix is empty; see
     * bindMasterService.
     */
    private String virtualPackageName;
    /**
     * Added under "prefix" to every outgoing Bundle. In bindMasterService it takes precedence over
     * virtualPackageName.
     */
    private String prefix;
    /**
     * Registered for activity lifecycle callbacks in init, and told the connection status in both
     * ServiceConnection callbacks.
     */
    private ActivityLifecycleTracker lifecycleTracker = new ActivityLifecycleTracker(this);

    /**
     * Throttles reportResourceProgress separately for each progressType.
     */
    private final ProgressReportLimiter progressReportLimiter = new ProgressReportLimiter();
    /**
     * Bound to the main looper, so IPC replies and cloud custom data are both handled on the main
     * thread in arrival order.
     */
    private final BotHandler handler = new BotHandler(Looper.getMainLooper());
    /**
     * Holds the bind state that isBotReady, closeClient and sendMessage logging read. Its
     * runWhenStateReady defers register sends until it allows them.
     */
    private final BotBindStateHolder bindStateHolder = new BotBindStateHolder();

    /**
     * The same instance is passed to bindService and unbindService; Android needs that to match
     * the binding being released.
     */
    private ServiceConnection serviceConnection =
            new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // From here on, sendMessage delivers straight through this Messenger instead
                    // of going to the disconnect processor.
                    masterMessenger = new Messenger(iBinder);
                    lifecycleTracker.setConnected(true);
                    // Only inside the hard-coded cloud-app container: messages from the game-box
                    // dispatcher are forwarded to the master through sendMessage, so they also get
                    // the prefix added.
                    if (context != null && "com.baidu.duer.cloudapp".equals(context.getPackageName())) {
                        MessageDispatchUtil.setDispatcher(new IMessageDispatcher() {
                            @Override
                            public void dispatchMessage(Message message) {
                                Log.i("dispatch GameBoxService message to MasterSDK msg:" +
                                        message.what + " data:" + message.getData());
                                sendMessage(message.what, message.getData());
                            }
                        });
                    }
                    Log.i("onServiceConnected");
                    if (messageListener != null) {
                        messageListener.onConnect();
                    }
                    // The bind state is recorded only after the listener's onConnect has run.
                    bindStateHolder.setState(BOT_BIND_SUCCESS);
                    // Tells the shared disconnect processor the service is live; sendMessage calls
                    // that processor whenever the messenger is null outside cloud mode.
                    ServiceDisconnectProcessor.getInstance().updateServiceStatus(true);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Clearing the messenger first makes any send during or after this callback go
                    // to the disconnect processor.
                    masterMessenger = null;
                    bindStateHolder.setState(BOT_NONE);
                    lifecycleTracker.setConnected(false);
                    if (messageListener != null) {
                        messageListener.onDisconnect();
                    }
                    ServiceDisconnectProcessor.getInstance().updateServiceStatus(false);
                    Log.i("onServiceDisconnected");
                }
            };

    /**
     * All setup is in init, including the service lookup and an immediate bind when a master
     * package is found.
     */
    BotSdkImpl(Application application, String prefix, String virtualPackageName) {
        init(application, prefix, virtualPackageName);
    }

    /**
     * Copies verifyInfo so the pending state keeps signature2, while message 1 carries only botId,
     * both randoms, signature1 and the APK signature MD5.
     */
    private void sendRegisterRequest() {
        Bundle bundle = new Bundle(verifyInfo);
        bundle.remove("signature2");
        sendMessage(1, bundle);
    }

    /**
     * Picks the package name the master sees. A prefix containing "H5." maps to the H5 container
     * name, one containing "swan." maps to a second fixed name, and any other non-empty prefix
     * keeps the own package. An empty prefix with a virtual name uses the virtual name. Example:
     * prefix "swan.demo" sends the second fixed name, even if virtualPackageName is set.
     */
    private void bindMasterService() {
        if (TextUtils.isEmpty(masterPackageName)) {
            Log.e("not found master service");
            return;
        }
        bindStateHolder.setState(BOT_BINDING);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(masterPackageName, BOT_SERVICE_CLASS_NAME));
        String pkgName = context.getPackageName();
        if (!TextUtils.isEmpty(prefix)) {
            if (prefix.contains("H5.")) {
                // H5 运行在 container 之上，统一处理
                pkgName = "com.baidu.duershow.h5container";
            } else if (prefix.contains("swan.")) {
                pkgName = "com.baidu.atomkit";
            }
        } else if (!TextUtils.isEmpty(virtualPackageName)) {
            pkgName = virtualPackageName;
        }
        Log.i("virtualPackageName = " + virtualPackageName + " prefix = "
                + prefix + " pkgName = " + pkgName);
        // The chosen name goes out both as the intent action and as the "bot_package_name" extra.
        intent.setAction(pkgName);
        intent.putExtra("bot_package_name", pkgName);
        intent.putExtra("bot_sdk_version", "1.0.5");
        bindStateHolder.setState(BOT_BINDING);
        Log.i("doBind: " + intent + " \uff0c " + intent.getExtras());
        try {
            // A false result means Android could not bind. The state goes back to BOT_NONE first,
            // so closeClient only notifies the listener and skips unregister.
            boolean bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                bindStateHolder.setState(BOT_NONE);
                closeClient();
            }
        } catch (Exception e) {
            // This path keeps BOT_BINDING, so closeClient below also runs unregister, which
            // unbinds and clears the listener.
            Log.e("bind master service fail, close client app");
            Log.e(e);
            closeClient();
        }
    }

    /**
     * The listener hears onCloseRequested before unregister sets messageListener to null, so
     * swapping these two steps would drop the callback. When the state is already BOT_NONE there
     * is no binding to release.
     */
    private void closeClient() {

        Log.i(" on close requested ");
        if (messageListener != null) {
            messageListener.onCloseRequested();
        }
        if (!BOT_NONE.equals(bindStateHolder.getState())) {
            unregister();
        }
    }

    /**
     * Setting registered first lets getBotId return the id inside the listener's
     * onRegisterSucceed, and lets the heartbeat check run before it.
     */
    private void onRegisterSuccess() {
        registered = true;
        Log.i("on register success and check if need heartbeat report");
        HeartBeatReporter.checkNeedUploadHeartBeat();
        if (messageListener != null) {
            messageListener.onRegisterSucceed();
        }
    }

    /**
     * Only read when the next bind intent is built; an existing binding keeps the name it was
     * created with.
     */
    public void setVirtualPackageName(String name) {
        Log.d("botsdkimpl setVirtualPackageName = " + name);
        this.virtualPackageName = name;
    }

    /**
     * Same as sendSpeak with the listen-after-speak flag off.
     */
    void speak(String text) {
        sendSpeak(text, false);
    }

    /**
     * True only after remote verification succeeds. Local-verify success (BOT_LOCAL_VERIFY_PASS)
     * and cloud mode (BOT_BIND_SUCCESS) both count as not ready here.
     */
    boolean isBotReady() {
        return bindStateHolder.getState() == BotBindStateHolder.BotBindState.BOT_READY;
    }

    void requestBotState() {
        // Message 259 carries only the prefix, which sendMessage adds to its empty Bundle.
        sendEmptyMessage(259);
    }

    /**
     * The messengers are cleared before unbinding, so later sends fail fast. Unbinding a
     * connection that was never bound throws, which is why the call is wrapped. The listener gets
     * onDisconnect once more and is then dropped.
     */
    void unregister() {
        Log.i("unregister");
        masterMessenger = null;
        replyMessenger = null;
        bindStateHolder.setState(BOT_NONE);
        try {
            context.unbindService(serviceConnection);
        } catch (Throwable e) {
            Log.w(e);
        }
        if (messageListener != null) {
            messageListener.onDisconnect();
        }
        messageListener = null;
    }

    /**
     * Reads "token" as the request id, plus "app", "intent" and "customData". org.json's optString
     * gives "" for missing keys. Heartbeat and trial intents are consumed by interceptIntent and
     * never reach the listener, and malformed JSON is only logged.
     */
    private void dispatchIntent(String payload) {
        try {
            JSONObject obj = new JSONObject(payload);
            String requestId = obj.optString("token");
            BotIdentity botIdentity = new BotIdentity(obj.optJSONObject("app"));
            BotIntent intent = new BotIntent(obj.optJSONObject("intent"));
            String customData = obj.optString("customData");
            boolean shouldIntercept = interceptIntent(intent);
            Log.i("try to dispatch intent to listener:" + messageListener +
                    " and should intercept:" + shouldIntercept);
            if (messageListener != null && !shouldIntercept) {
                messageListener.onHandleIntent(requestId, botIdentity, intent, customData);
            }
        } catch (JSONException e) {
            Log.e(e);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setPrefix(String prefix) {
        Log.d("botsdkimpl setprefix = " + prefix);
        this.prefix = prefix;
    }

    public String getVirtualPackageName() {
        return virtualPackageName;
    }

    /**
     * sendMessage replaces the null with a Bundle that holds just the prefix.
     */
    private void sendEmptyMessage(int what) {
        sendMessage(what, null);
    }

    /**
     * Ignored when no remote registration is pending, for example on a duplicate reply. Success
     * comes from the whitelist flag, from a reply signature2 equal to botId (local app), or from a
     * reply signature2 equal to the kept one. Otherwise the listener gets -1 and the client
     * closes. Each path that gets past the first check clears verifyInfo, so register can be
     * called again.
     */
    private void handleVerifyResult(Map msgData) {
        Log.i("msgdata:" + msgData + " mVerifyInfo:" + verifyInfo);
        if (verifyInfo == null) {
            return;
        }

        if (msgData != null && msgData.containsKey("whiteListAPK")
                && Boolean.parseBoolean(String.valueOf(msgData.get("whiteListAPK")))) {
            Log.i("white list apk, check succeed");
            verifyInfo = null;
            bindStateHolder.setState(BOT_READY);
            onRegisterSuccess();
            return;
        }

        String matchStr1 = null;
        if (msgData != null) {
            // Assumes a String value. Any other type throws ClassCastException, which BotHandler's
            // catch logs.
            matchStr1 = (String) msgData.get("signature2");
        }
        String matchStr2 = verifyInfo.getString("signature2");
        // apk is local app
        if (matchStr1 != null && matchStr1.equals(verifyInfo.getString("botId"))) {
            verifyInfo = null;
            bindStateHolder.setState(BOT_READY);
            Log.i("verify is local APP, register success, sync app status");
            onRegisterSuccess();
            return;
        }

        // Cleared before comparing, so success and failure both end the pending registration.
        verifyInfo = null;
        // A null reply signature never matches, because equals(null) is false. Example: kept "abc"
        // and reply "abc" lead to BOT_READY; reply "abd" leads to failure -1.
        if (matchStr2 != null && matchStr2.equals(matchStr1)) {
            bindStateHolder.setState(BOT_READY);
            Log.i("onVerifyFinish syncAppStatus");
            onRegisterSuccess();
        } else {
            if (messageListener != null) {
                messageListener.onRegisterFailed(-1);
            }
            bindStateHolder.setState(BOT_NONE);
            closeClient();
        }
    }

    /**
     * Cloud-phone mode skips binding: custom data from the game SDK is converted back into a
     * Message and posted to the handler, so replies follow the normal IPC path, and the state is
     * set straight to BOT_BIND_SUCCESS. Otherwise the master service is looked up and bound.
     */
    private void init(Application application, String prefix, String virtualPackageName) {
        // The application context is kept so the instance does not hold an Activity.
        context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycleTracker);
        Log.i("Sdk Version Name: 1.0.5");
        this.prefix = prefix;
        this.virtualPackageName = virtualPackageName;
        if (BDGameSDK.getInstance(context).isCloudPhoneEnvironment()) {
            BDGameSDK.getInstance(context).listenerClient(new BDGameActionListener() {
                @Override
                public void processAction(OperationAction operationAction,
                                          Map<String, String> map) {
                    switch (operationAction) {
                        case CUSTOM_DATA:
                            Log.i("on receive custom data and data is:" + map);
                            Message message = MessageConvertUtil.unpackMapToMessage(map);
                            // Posting to the main-looper handler puts cloud messages through the
                            // same switch as IPC replies.
                            handler.sendMessage(message);
                            break;
                        default:
                            break;
                    }
                }
            });
            bindStateHolder.setState(BotBindStateHolder.BotBindState.BOT_BIND_SUCCESS);
        } else {
            Intent intent = new Intent(BOT_SERVICE_ACTION);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> services = packageManager.queryIntentServices
                    (intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The first resolved service with the exact class name wins; PackageManager's order
            // decides if several packages export it.
            if (services != null && services.size() > 0) {
                for (ResolveInfo resolveInfo : services) {
                    if (resolveInfo.serviceInfo.name.equals(BOT_SERVICE_CLASS_NAME)) {
                        masterPackageName = resolveInfo.serviceInfo.packageName;
                        break;
                    }
                }
            }

            // When nothing matched, replyMessenger stays null and nothing is bound; a later
            // doRegister then reports -2.
            if (!TextUtils.isEmpty(masterPackageName)) {
                Log.i("found bot service: " + masterPackageName);
                replyMessenger = new Messenger(handler);
                bindMasterService();
            }
        }
    }

    /**
     * Event type 0 is dropped, as are all events while no listener is set.
     */
    private void onScreenNavigatorEvent(int eventType) {
        if (messageListener == null || eventType == 0) {
            return;
        }
        messageListener.onHandleScreenNavigatorEvent(eventType);
    }


    /**
     * Returns true, blocking the request, only for UPDATE_BOT_STATUS from an app with no prefix
     * whose package has no special prefix. As a side effect, a RESUMED status with a non-empty id
     * replaces botId with the part after the first dot, if that dot is neither first nor last.
     * Example: "abc.123" becomes "123", while ".123" and "abc." are kept whole.
     */
    private boolean interceptBotStatusUpdate(DuerOSCapacity duerOSCapacity,
                                             String payload) {
        if (duerOSCapacity == DuerOSCapacity.AI_DUER_SHOW_UPDATE_BOT_STATUS) {
            if (prefix == null) {
                String packageName = context.getPackageName();
                if (BotMessageProtocol.SpecialAPPs.getPrefixFromPackageName(packageName) == null) {
                    return true;
                }
            }
            BotStatusInfo botStatusInfo = JsonUtil.toObject(
                    payload, BotStatusInfo.class);
            if (botStatusInfo != null
                    && !TextUtils.isEmpty(botStatusInfo.botAppId)
                    && botStatusInfo.botStatus == BOT_RESUMED) {
                Log.i("try to update botId when bot resumed and new botId:" + botStatusInfo.botAppId);
                int index = botStatusInfo.botAppId.indexOf('.');
                if (index > 0 && index < botStatusInfo.botAppId.length() - 1) {
                    this.botId = botStatusInfo.botAppId.substring(index + 1);
                } else {
                    this.botId = botStatusInfo.botAppId;
                }
                // Marks the app registered without going through verification, so getBotId returns
                // the new id.
                registered = true;
            }
        }
        return false;
    }

    /**
     * Only the re-entry check holds the lock on this; the rest is not synchronized. With a license
     * file, a local-verify request (message 3) carries the license list, botid and sign key.
     * Otherwise two random strings, each signed with signKey, go to doRegister.
     */
    void register(IBotMessageListener messageListener, String botId, String signKey) {
        synchronized (this) {
            if (localVerifyInfo != null || verifyInfo != null) {
                Log.e("current is registering, please don't call register again");
                return;
            }
        }
        this.messageListener = messageListener;
        this.botId = botId;
        if (LocalVerifyUtil.appHasLicense(context)) {
            ArrayList<String> licenseList = LocalVerifyUtil.getLicenseBase64String(context);
            if (licenseList == null) {
                Log.e("app has license file but read license fail");
                // An unreadable license file fails with -4, the same code as a rejected local
                // verification.
                messageListener.onRegisterFailed(-4);
                registered = false;
                bindStateHolder.setState(BOT_NONE);
                return;
            }
            localVerifyInfo = new Bundle();
            localVerifyInfo.putStringArrayList("localVerifyLicense", licenseList);
            localVerifyInfo.putString("botid", botId);
            localVerifyInfo.putString("localVerifySignatureKey", signKey);
            Log.i("local verify and register, botId:" + botId);
            // The Bundle is copied when the deferred runnable runs, not now, so the field stays
            // available until handleLocalVerifyResult clears it.
            bindStateHolder.runWhenStateReady(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle(localVerifyInfo);
                    sendMessage(3, bundle);
                }
            });
        } else {
            // Two independent challenges: only the first pair's signature is sent to the master,
            // and the second is kept to check the reply.
            String verifyString0 = SignatureUtils.getRandomString();
            String verifyString1 = SignatureUtils.getRandomString();
            doRegister(messageListener, botId, verifyString0,
                    SignatureUtils.sign(verifyString0, signKey), verifyString1,
                    SignatureUtils.sign(verifyString1, signKey));
        }
    }

    /**
     * Null until registration has succeeded, or until a resumed status update has set registered.
     */
    String getBotId() {
        if (!registered) {
            return null;
        }
        return botId;
    }

    /**
     * botId is set and registered is cleared before any check, so even a refused attempt makes
     * getBotId return null. A second call while verifyInfo is pending is ignored. The APK
     * signature MD5 is sent so the master can check the caller.
     */
    void doRegister(IBotMessageListener messageListener, String botId,
                    String random1, String signature1,
                    String random2, String signature2) {
        this.botId = botId;
        registered = false;

        Log.i("start register and master pkg name:" + masterPackageName);
        if (masterPackageName == null && messageListener != null
                && !BDGameSDK.getInstance(context).isCloudPhoneEnvironment()) {
            messageListener.onRegisterFailed(-2);
            return;
        }
        if (verifyInfo != null) {
            Log.e("current is registering, please do not register!");
            return;
        }
        String localPackageName = context.getPackageName();
        String localSignature = SignChecker.getAppSignMD5(context, localPackageName);
        this.messageListener = messageListener;
        verifyInfo = new Bundle();
        verifyInfo.putString("botId", botId);
        verifyInfo.putString("random1", random1);
        verifyInfo.putString("signature1", signature1);
        verifyInfo.putString("random2", random2);
        verifyInfo.putString("signature2", signature2);
        verifyInfo.putString("apkSignatureMD5", localSignature);
        Log.i("register info:" + verifyInfo);
        // The request is deferred until the bind state allows it, so register can be called before
        // the service has connected.
        bindStateHolder.runWhenStateReady(new Runnable() {
            @Override
            public void run() {
                sendRegisterRequest();
            }
        });
    }

    /**
     * A null context still sends message 257, with only the prefix; otherwise the page context
     * goes as JSON under "payload".
     */
    void sendUiContext(UiContextPayload pageContext) {
        if (pageContext == null) {
            sendMessage(257, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("payload", JsonUtil.toJson(pageContext));
            sendMessage(257, bundle);
        }
    }

    /**
     * The Boolean is unboxed by putBoolean, so a null flag throws NullPointerException.
     */
    void sendSpeak(String text, Boolean shouldListenToUser) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putBoolean("listenAfterSpeak", shouldListenToUser);
        sendMessage(260, bundle);
    }

    /**
     * Same Bundle as sendSpeak plus "voiceId", sent under the same message code 260.
     */
    void sendSpeakWithVoiceId(String text, Boolean shouldListenToUser, int voiceId) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putBoolean("listenAfterSpeak", shouldListenToUser);
        bundle.putInt("voiceId", voiceId);
        sendMessage(260, bundle);
    }


    /**
     * Routes each message one of two ways: straight through the bound Messenger, or in cloud-phone
     * mode packed into a map, serialized to JSON under "cloud_bot_message" and sent as custom
     * data. Outside cloud mode without a messenger it only notifies the disconnect processor. It
     * writes "prefix" into the caller's Bundle, overwriting any earlier value.
     */
    private void sendMessage(int what, Bundle bundle) {
        if (masterMessenger == null && !BDGameSDK.getInstance(context).isCloudPhoneEnvironment()) {
            ServiceDisconnectProcessor.getInstance().processServiceStatus();
            return;
        }
        Log.d("botsdkimpl take prefix = " + prefix);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("prefix", prefix);
        if (masterMessenger != null) {
            Log.i("sendMessage: what: 0x" + Integer.toHexString(what)
                    + " data: " + bundle + " packageName " + masterPackageName);
            try {
                Message msg = Message.obtain();
                // replyTo lets the master address its answer to BotHandler.
                msg.replyTo = replyMessenger;
                msg.what = what;
                msg.setData(bundle);
                // Send failures, such as the RemoteException raised when the master process has
                // died, are only logged, and the message is lost.
                masterMessenger.send(msg);
            } catch (Exception e) {
                Log.e("sendMessage BOT READY" + e);
            }
        } else if (BDGameSDK.getInstance(context).isCloudPhoneEnvironment()) {
            Message msg = Message.obtain();
            msg.replyTo = replyMessenger;
            msg.what = what;
            msg.setData(bundle);
            Log.i("dispatch msg to gamebox:" + msg.what + " data:" + msg.getData());
            Map<String, String> cloudMsgData = new HashMap<>();
            // The other end of init's CUSTOM_DATA handling, which unpacks such maps back into a
            // Message.
            cloudMsgData.put("cloud_bot_message", JsonUtil.toJson(MessageConvertUtil.packMessageToMap(msg)));
            BDGameSDK.getInstance(context).sendCustomDataToClient(cloudMsgData);
        } else {
            Log.i("updateClientContext BOT NOT READY" + "mStatus= " + bindStateHolder.getState() +
                    " mMasterMessenger = null " + (masterMessenger == null));
            Log.i("send msg fail,what: 0x" + Integer.toHexString(what) + " bundle:" + bundle);
        }
    }

    public void setDialogStateListener(IDialogStateListener dialogStateListener) {
        this.dialogStateListener = dialogStateListener;
    }

    /**
     * Maps codes 2 to 7 to dialog states; any other value, including 1, becomes IDLE. Example: 4
     * becomes SPEAKING. The only caller returns early when dialogStateListener is null.
     */
    private void notifyDialogState(int state) {
        DialogState dialogState = DialogState.IDLE;
        switch (state) {
            case 2:
                dialogState = DialogState.LISTENING;
                break;
            case 3:
                dialogState = DialogState.THINKING;
                break;
            case 4:
                dialogState = DialogState.SPEAKING;
                break;
            case 5:
                dialogState = DialogState.TTS_INTERRUPT;
                break;
            case 6:
                dialogState = DialogState.TTS_START;
                break;
            case 7:
                dialogState = DialogState.TTS_FINISH;
                break;
        }
        dialogStateListener.onDialogStateChanged(dialogState);
    }

    /**
     * Ignored when no local verification is pending. A missing "localVerifyResult" counts as
     * failure. On success the state is BOT_LOCAL_VERIFY_PASS rather than BOT_READY, so isBotReady
     * stays false.
     */
    private void handleLocalVerifyResult(Map msgData) {
        Log.i("on local verify finish and localVerifyInfo:" + localVerifyInfo);
        if (localVerifyInfo == null) {
            return;
        }
        localVerifyInfo = null;
        boolean verifyResult = false;
        if (msgData != null && msgData.containsKey("localVerifyResult")) {
            // Unboxing needs a Boolean value; another type throws, and BotHandler's catch logs it.
            verifyResult = (boolean) msgData.get("localVerifyResult");
        }
        if (verifyResult) {
            onRegisterSuccess();
            bindStateHolder.setState(BOT_LOCAL_VERIFY_PASS);
        } else {
            registered = false;
            messageListener.onRegisterFailed(-4);
            bindStateHolder.setState(BOT_NONE);
        }
    }

    /**
     * Forwards the URL and string parameters to the listener; an empty URL or a missing listener
     * drops the click.
     */
    private void onClickLink(String url, HashMap<String, String> paramsMaps) {
        Log.i("onClickLink: " + url + " , paramMap:" + paramsMaps + " listener:" + messageListener);
        if (messageListener == null || TextUtils.isEmpty(url)) {
            reportError("上报事件格式非法，url为空");
            return;
        }
        messageListener.onClickLink(url, paramsMaps);
    }

    private void reportError(String msg) {
    }

    /**
     * Needs a listener, a payload and its authorizationDetails; the nested fields are flattened
     * into one callback.
     */
    private void handleChargeStatus(NotifyChargeStatusPayload payload) {
        Log.i("botsdk impl handle notify charge and listener:" + accountChargeListener);
        if (accountChargeListener == null || payload == null || payload.authorizationDetails == null) {
            return;
        }
        NotifyChargeStatusPayload.AuthorizationInfo authorizationInfo = payload.authorizationDetails;
        accountChargeListener.onChargeStatusUpdated(payload.purchaseResult,
                authorizationInfo.authorizationAmount, authorizationInfo.capturedAmount,
                authorizationInfo.creationTimestamp, payload.baiduOrderReferenceId,
                payload.sellerOrderId, payload.message);
    }

    /**
     * Needs a listener, a payload and its app info, whose access token is passed along with the
     * order fields.
     */
    private void handleBuyStatus(NotifyBuyStatusPayload payload) {
        Log.i("botsdk impl handle notify buy status:" + payload + " and listener:" + accountChargeListener);
        if (accountChargeListener == null || payload == null || payload.app == null) {
            return;
        }
        AppInfo appInfo = payload.app;
        accountChargeListener.onBuyStatusUpdated(payload.purchaseResult,
                payload.productId, payload.baiduOrderReferenceId, payload.sellerOrderId, payload.message,
                appInfo.accessToken);
    }

    /**
     * Needs a listener, a payload and its app info; only the URL and access token are forwarded.
     */
    private void handleLinkAccountSuccess(NotifyLinkAccountSuccessPayload payload) {
        Log.i("botsdk impl handle notify charge status:" + payload + " and listener:" + accountChargeListener);
        if (accountChargeListener == null || payload == null || payload.app == null) {
            return;
        }
        AppInfo appInfo = payload.app;
        accountChargeListener.onLinkAccountSucceed(appInfo.url, appInfo.accessToken);
    }


    /**
     * The amount string is parsed as a float, and a negative or unparsable amount stops the
     * request without sending anything. Example: "-1" and "abc" stop, "0" goes through. In cloud
     * mode, a package name that getRealPackageName maps to itself gets "cloudapp." prepended. The
     * event goes as JSON under "event" with message 263.
     */
    void requireCharge(AmountInfo authorizeAmount, SellerOrderStructure sellerOrder,
                       String authorizeReason, String packageName) {
        // sellerOrder and authorizeAmount are dereferenced before any check, so neither may be
        // null.
        Log.i("require charge and seller order id:" + sellerOrder.sellerOrderId);
        try {
            float amount = Float.valueOf(authorizeAmount.amount);
            if (amount < 0) {
                reportError("支付金额信息非法");
                return;
            }
        } catch (NumberFormatException e) {
            reportError("支付金额格式有误");
            return;
        }
        ChargeRequiredEventPayload.AuthorizeAttribute authorizeAttribute = new ChargeRequiredEventPayload.AuthorizeAttribute();
        authorizeAttribute.authorizationAmount = authorizeAmount;
        authorizeAttribute.sellerAuthorizationNote = authorizeReason;

        ChargeRequiredEventPayload chargeRequiredEventPayload = new ChargeRequiredEventPayload();
        ChargeRequiredEventPayload.ChargeBaiduPay chargeBaiduPay = new ChargeRequiredEventPayload.ChargeBaiduPay();
        chargeRequiredEventPayload.chargeBaiduPay = chargeBaiduPay;
        chargeBaiduPay.authorizeAttributes = authorizeAttribute;
        chargeBaiduPay.sellerOrderAttributes = sellerOrder;
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        if (BDGameSDK.getInstance(context).isCloudPhoneEnvironment() &&
                Objects.equals(BotMessageProtocol.SpecialAPPs.getRealPackageName(packageName), packageName)) {
            packageName = "cloudapp." + packageName;
        }
        chargeRequiredEventPayload.packageName = packageName;
        Log.d("require charge and charge msg:" + chargeRequiredEventPayload);
        ChargeEvent event = new ChargeEvent(chargeRequiredEventPayload);
        Bundle chargeEventBundle = new Bundle();
        chargeEventBundle.putString("event", JsonUtil.toJson(event));
        sendMessage(263, chargeEventBundle);
    }

    /**
     * A null event or an empty URL is dropped; otherwise it goes under "event" with message 263.
     */
    void sendLinkClicked(LinkClickedEventPayload linkClicked) {
        Log.i("shend linkClicked event:" + linkClicked);
        if (linkClicked == null || TextUtils.isEmpty(linkClicked.url)) {
            reportError("上报事件内容为空");
            return;
        }
        LinkClickedEvent linkClickedEvent = new LinkClickedEvent(linkClicked);
        Bundle linkBundle = new Bundle();
        linkBundle.putString("event", JsonUtil.toJson(linkClickedEvent));
        sendMessage(263, linkBundle);
    }

    /**
     * Uses the same package-name defaulting and cloud "cloudapp." rule as requireCharge.
     */
    void requireLinkAccount(String packageName) {
        Log.i("require link account:" + packageName);
        LinkAccountRequiredEventPayload payload = new LinkAccountRequiredEventPayload();
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        if (BDGameSDK.getInstance(context).isCloudPhoneEnvironment() &&
                Objects.equals(BotMessageProtocol.SpecialAPPs.getRealPackageName(packageName), packageName)) {
            packageName = "cloudapp." + packageName;
        }
        payload.packageName = packageName;
        Bundle accountBundle = new Bundle();
        accountBundle.putString("event", JsonUtil.toJson(new LinkAccountRequiredEvent(payload)));
        sendMessage(263, accountBundle);
    }

    void setAccountChargeListener(IAccountChargeMsgListener listener) {
        this.accountChargeListener = listener;
    }

    public Messenger getReplyMessenger() {
        return replyMessenger;
    }

    /**
     * The intercept check runs first and may also update botId. Blocked requests are only logged.
     * The capacity is sent by enum name with message 267, and an empty payload is left out.
     */
    void triggerDuerOSCapacity(DuerOSCapacity duerOSCapacity, String payload) {
        if (interceptBotStatusUpdate(duerOSCapacity, payload)) {
            Log.e("invalid dueros capacity request, pkgName:"
                    + context.getPackageName() + " and capacity:" + duerOSCapacity);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_trigger_dueros_capacity_name", duerOSCapacity.name());
        if (!TextUtils.isEmpty(payload)) {
            bundle.putString("key_trigger_dueros_capacity_params", payload);
        }
        sendMessage(267, bundle);
    }

    /**
     * The analytics object goes as JSON under "analyticsData" with message 264.
     */
    void uploadAnalytics(AnalyticsData analyticsData) {
        Log.i("upload analytics data:" + analyticsData);
        Bundle bundle = new Bundle();
        bundle.putString("analyticsData", JsonUtil.toJson(analyticsData));
        sendMessage(264, bundle);
    }

    /**
     * True only when the limiter allowed the report and building or sending it did not throw.
     * sendMessage does not report delivery failures, so true means the send was attempted.
     */
    boolean reportResourceProgress(ResourceProgressElapsedEventPayload event) {
        try {
            if (progressReportLimiter.allowReport(event.progressType)) {
                sendEvent(
                        "ResourceProgressElapsed",
                        "ai.dueros.device_interface.bot_app_sdk",
                        false,
                        JsonUtil.toJson(event));
                return true;
            } else {
                Log.i("disallow progress report, less than minimum interval or unknown progressType");
            }
        } catch (Exception e) {
            Log.e("report reportResourceProgressEvent data fail and data is:" + event);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The last argument is "true" or "false", saying whether the payload was empty.
     */
    private void reportReceivedEvent(String namespace, String name, String payload) {
        ClientAnalyticsAdapter.getInstance().onEvent("5178",
                "show",
                "client_sdk_received",
                namespace, name,
                Boolean.toString(TextUtils.isEmpty(payload)));
    }

    /*package*/
    void sendEvent(String eventName,
                   String namespace,
                   boolean needSetRequestId,
                   String payload) {
        // Generic event envelope sent with message 263, the same code that requireCharge,
        // sendLinkClicked and requireLinkAccount use with a ready-made "event" JSON.
        Bundle bundle = new Bundle();
        bundle.putString("namespace", namespace);
        bundle.putString("name", eventName);
        bundle.putBoolean("needDialogRequestId", needSetRequestId);
        bundle.putString("payload", payload);
        sendMessage(263, bundle);
    }

    /**
     * Consumes two intent names and returns true for both, even with no slots. For heartbeat
     * intents, "needHeartbeatReport" turns uploads on only for "1", "timeInterval" must parse as
     * an int (bad values are logged), and "bottomDialog" is uploaded as a trial-pay event. For
     * trial intents, "payUrl" is uploaded the same way.
     */
    private boolean interceptIntent(BotIntent intent) {
        if (intent != null && "APKGameHeartBeatReport".equals(intent.name)) {
            Log.i("intercept heartbeat handleIntent");
            if (intent.slots != null && !intent.slots.isEmpty()) {
                for (BotIntent.Slot slot : intent.slots) {
                    if ("needHeartbeatReport".equals(slot.name)) {
                        HeartBeatReporter.getInstance().setShouldUploadHeartBeat("1".equals(slot.value));
                    } else if ("timeInterval".equals(slot.name)) {
                        try {
                            HeartBeatReporter.getInstance().setUploadHeartBeatInterval(Integer.parseInt(slot.value));
                        } catch (Exception e) {
                            Log.e(e);
                        }
                    } else if ("bottomDialog".equals(slot.name)) {
                        HeartBeatReporter.uploadGameTrialPayEvent(slot.value);
                    }
                }
            }
            return true;
        } else if (intent != null && "APKGameTrialStatus".equals(intent.name)) {
            Log.i("intercept trial status handleIntent");
            if (intent.slots != null && !intent.slots.isEmpty()) {
                for (BotIntent.Slot slot : intent.slots) {
                    if ("payUrl".equals(slot.name)) {
                        HeartBeatReporter.uploadGameTrialPayEvent(slot.value);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Goes through triggerDuerOSCapacity; since this is not UPDATE_BOT_STATUS, the intercept check
     * never blocks it.
     */
    public void updatePageState(PageStateModel pageStateModel) {
        triggerDuerOSCapacity(DuerOSCapacity.AI_DUER_SHOW_UPDATE_BOTAPP_PAGE_STATE, JsonUtil.toJson(pageStateModel));
    }

    /**
     * Handles every inbound reply on the main looper and switches on msg.what.
     */
    private class BotHandler extends Handler {

        BotHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            bundle.isEmpty();
            Log.i("BotSdkImpl handleMessage: what 0x" + Integer.toHexString(msg.what)
                    + " data " + bundle + " packageName " + masterPackageName
                    + " container:" + context.getPackageName());
            // In the cloud-app container each message also goes to the game-box dispatcher, in
            // addition to the normal handling below.
            if ("com.baidu.duer.cloudapp".equals(context.getPackageName())) {
                // try to dispatch msg to gamebox messageDispatchUtil
                MessageDispatchUtil.dispatchGameBoxData(msg);
            }
            // Cloud messages may carry a ready-made serialized map under "message_map"; IPC
            // Bundles are converted instead.
            Object mapMsgBundle = bundle.getSerializable("message_map");
            Log.i("BotSdkImpl handleMessage map:" + mapMsgBundle);
            Map bundleTransData = mapMsgBundle == null ?
                    MessageConvertUtil.bundleToMap(bundle) :
                    (Map) mapMsgBundle;
            if (bundleTransData == null) {
                return;
            }
            try {
                Log.i("hanlde msg:" + msg.what);
                // The catch around the switch keeps a bad cast or missing key in one message from
                // crashing the main thread.
                switch (msg.what) {
                    case 2:
                        handleVerifyResult(bundleTransData);
                        break;
                    case 4:
                        handleLocalVerifyResult(bundleTransData);
                        break;
                    case 513:
                        String intentBody = null;
                        if (bundleTransData != null) {
                            intentBody = (String) bundleTransData.get("payload");
                            dispatchIntent(intentBody);
                        }
                        // The received event is reported with the raw payload even when no
                        // listener handled it.
                        reportReceivedEvent("ai.dueros.device_interface.bot_app_sdk",
                                "HandleIntent", intentBody);
                        break;
                    case 520: {
                        String chargeStatusPayload = null;
                        if (bundleTransData != null) {
                            // String.valueOf turns a missing payload into the text "null", which
                            // is then parsed and reported as non-empty.
                            chargeStatusPayload = String.valueOf(bundleTransData.get("payload"));
                            handleChargeStatus(JsonUtil.rawToPayload(chargeStatusPayload, NotifyChargeStatusPayload.class));
                        }
                        reportReceivedEvent("ai.dueros.device_interface.bot_app_sdk",
                                "NotifyChargeStatus", chargeStatusPayload);
                    }
                    break;
                    case 522: {
                        String buyStatus = null;
                        if (bundleTransData != null) {
                            buyStatus = String.valueOf(bundleTransData.get("payload"));
                            handleBuyStatus(JsonUtil.rawToPayload(buyStatus, NotifyBuyStatusPayload.class));
                        }
                        reportReceivedEvent("ai.dueros.device_interface.bot_app_sdk",
                                "NotifyBuyStatus", buyStatus);
                    }
                    break;
                    case 519: {
                        String linkedAccountInfo = null;
                        if (bundleTransData != null) {
                            linkedAccountInfo = (String) bundleTransData.get("payload");
                            handleLinkAccountSuccess(JsonUtil.rawToPayload(linkedAccountInfo, NotifyLinkAccountSuccessPayload.class));
                        }
                        reportReceivedEvent("ai.dueros.device_interface.bot_app_sdk",
                                "NotifyLinkAccountSuccess", linkedAccountInfo);
                    }
                    break;
                    // The master asked the client to close: the listener is notified and, unless
                    // already unbound, the connection is released.
                    case 516:
                        closeClient();
                        break;
                    case 517:
                        // Returning here skips the switch entirely, so dialog updates are ignored
                        // while no listener is set.
                        if (dialogStateListener == null) {
                            return;
                        }
                        if (bundleTransData != null && bundleTransData.get("key_dialog_status") != null) {
                            // The value must be an Integer for the unboxing cast to succeed.
                            int state = (int) bundleTransData.get("key_dialog_status");
                            notifyDialogState(state);
                        }
                        break;
                    case 515:
                        if (bundleTransData != null) {
                            // A missing or non-integer "event" value throws here and is logged by
                            // the catch below.
                            int eventType = (int) bundleTransData.get("event");
                            onScreenNavigatorEvent(eventType);
                        }
                        break;
                    // The URL may be null, which onClickLink then drops. Parameter values go
                    // through String.valueOf, so a null value becomes "null".
                    case 514: {
                        String url = (String) bundleTransData.get("url");
                        Object objParamMap = bundleTransData.get("key_click_link_params");
                        HashMap<String, String> clickLinkVal = new HashMap<>();
                        if (objParamMap != null) {
                            Map<String, Object> paramMap = (Map<String, Object>) objParamMap;
                            Set<String> keys = paramMap.keySet();
                            for (String key : keys) {
                                String val = String.valueOf(paramMap.get(key));
                                clickLinkVal.put(key, val);
                            }
                        }
                        onClickLink(url, clickLinkVal);
                        reportReceivedEvent("ai.dueros.device_interface.extensions.custom_user_interaction",
                                "ClickLink", url);
                    }
                    break;
                    // The listener is told first, because System.exit ends the process and nothing
                    // after it runs.
                    case 523:
                        if (messageListener != null) {
                            messageListener.onCloseRequested();
                        }
                        System.exit(0);
                        break;
                    default:
                        // Unknown codes fall to the base Handler, whose handleMessage does
                        // nothing.
                        super.handleMessage(msg);
                        break;
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        }
    }
}
