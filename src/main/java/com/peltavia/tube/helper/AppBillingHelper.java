/*
 * Wraps the Play Billing client for a single "pro_subscription" subscription. It connects when
 * built, reports whether the user holds a subscription purchase, runs the purchase flow and tells
 * the app's server about the purchase state. The accessor lazily builds one shared instance
 * through BillingHelperFactory. A connection result updates billingState and, on success, requests
 * purchase history. Purchases reported to onPurchasesUpdated lead to queryPurchases, which sends
 * either the first purchase's time and token or -1 and an empty token through setUserPro. A
 * purchase-state query made while the client is not ready is retried once after five seconds.
 */
package com.peltavia.tube.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.peltavia.tube.App;
import com.peltavia.tube.R;
import com.peltavia.tube.model.UserModel;
import com.peltavia.tube.response.BaseResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import retrofit2.Call;

import unnamed.AppApi;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ExtensionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class AppBillingHelper implements PurchasesUpdatedListener {
    public static final BillingHelperAccessor accessor = new BillingHelperAccessor(null);
    /**
     * Lazy holder whose initializer builds the helper from the application context when
     * getInstance first asks for it.
     */
    private static final Lazy helperProvider = LazyKt.lazy((Function0) BillingHelperFactory.instance);
    /**
     * Connection state: 1 after construction, 3 after a successful setup, 2 after a failed one and
     * 4 after the service disconnects.
     */
    private int billingState;
    private final BillingClient billingClient;
    /**
     * First subscription purchase found by the last isUserPaid call, or null when there was none.
     */
    private Purchase latestPurchase;
    private final String tag;

    /**
     * These static bridges let the anonymous listeners and runnables below reach the private
     * members and the billingState field.
     */
    public static final void setBillingState(AppBillingHelper helper, int state) {
        helper.billingState = state;
    }

    public static final void launchPurchase(AppBillingHelper helper, Activity activity, SkuDetails skuDetails) {
        helper.purchaseSubscription(activity, skuDetails);
    }

    public static final void refreshPurchases(AppBillingHelper helper, boolean isRetry) {
        helper.queryPurchases(isRetry);
    }

    public static final Lazy getHelperProvider() {
        return helperProvider;
    }

    /** Calls {@link #retryPurchaseQuery(boolean)}, using {@code false} when bit 0 of the mask is set. */
    public static void retryPurchaseQueryDefault(AppBillingHelper helper, boolean isRetry, int mask, Object unused) {
        if ((mask & 1) != 0) {
            isRetry = false;
        }
        helper.retryPurchaseQuery(isRetry);
    }

    public static final class BillingHelperAccessor {
        static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BillingHelperAccessor.class), "instance", "getInstance()Lcom/peltavia/tube/helper/AppBillingHelper;"))};

        private BillingHelperAccessor() {
        }

        public BillingHelperAccessor(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the shared helper from helperProvider, creating it on the first call.
         */
        public final AppBillingHelper getInstance() {
            Lazy provider = AppBillingHelper.getHelperProvider();
            BillingHelperAccessor helperAccessor = AppBillingHelper.accessor;
            KProperty property = BillingHelperAccessor.delegatedProperties[0];
            return (AppBillingHelper) provider.getValue();
        }
    }

    public final Purchase getLatestPurchase() {
        return this.latestPurchase;
    }

    /**
     * Builds the client with this object as its purchase listener and starts connecting right
     * away, without an extra listener. billingState is 1 until the setup result arrives.
     */
    public AppBillingHelper(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.tag = AppBillingHelper.class.getSimpleName();
        ExtensionsKt.log("AppBillingHelper() called");
        this.billingState = 1;
        this.billingClient = BillingClient.newBuilder(context).setListener((PurchasesUpdatedListener) this).a();
        connect(null);
    }

    /**
     * Reads the client's stored subscription purchases synchronously. paid is true only when the
     * list is non-null and has at least one entry: one purchase gives true, while an empty or null
     * list gives false. The first purchase, or null, is kept in latestPurchase.
     */
    public final boolean isUserPaid() {
        ExtensionsKt.log("isUserPaid() called");
        BillingClient client = this.billingClient;
        if (client == null) {
            Intrinsics.throwNpe();
        }
        Purchase.PurchasesResult purchasesResult = client.a("subs");
        Intrinsics.checkExpressionValueIsNotNull(purchasesResult, "purchases");
        List purchaseList = purchasesResult.b();
        ExtensionsKt.log("userPurchaseList: ".concat(String.valueOf(purchaseList)));
        boolean paid = false;
        if (purchasesResult.b() == null ? false : purchaseList.size() > 0 ? true : paid) {
            paid = true;
        }
        this.latestPurchase = purchaseList != null ? (Purchase) CollectionsKt.firstOrNull(purchaseList) : null;
        ExtensionsKt.log("isUserPaid: ".concat(String.valueOf(paid)));
        return paid;
    }

    /**
     * The readiness and paid checks use the shared instance, while the SKU lookup starts on this
     * object. A missing or not-ready client shows the billing error toast, and an existing
     * subscription shows the already-pro toast.
     */
    public final void purchase(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        BillingClient client = accessor.getInstance().billingClient;
        if (client == null || !client.a()) {
            Toast.makeText(activity, activity.getString(R.string.error_billing), 0).show();
        } else if (!accessor.getInstance().isUserPaid()) {
            startPurchaseProcess(activity);
        } else {
            Toast.makeText(activity, activity.getString(R.string.you_are_already_a_pro_user), 0).show();
        }
    }

    /**
     * Shows the prompt at most once per 86400000 ms (24 hours), and only to users with no purchase
     * who the app helper does not mark as subscribed. The prompt time is updated before the dialog
     * opens. If the last prompt was 23 hours ago nothing happens; if it was 25 hours ago the
     * dialog opens.
     */
    public final void promptIfDue(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        if (!isUserPaid()) {
            if (App.companion.getInstance().getHelper().isSubscribed()) {
                return;
            }
            long lastPromptTime = App.companion.getInstance().getHelper().getLastPromptTime();
            if (new Date().getTime() - lastPromptTime >= 86400000) {
                App.companion.getInstance().getHelper().updatePromptTime();
                showPromptDialog(activity);
            }
        }
    }

    /**
     * Response code 0 is the billing library's success code. Every result and disconnect is passed
     * on to listener when one is given.
     */
    private final void connect(final BillingClientStateListener listener) {
        BillingClient client = this.billingClient;
        if (client == null) {
            Intrinsics.throwNpe();
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                ExtensionsKt.log("onBillingSetupFinished() called with: billingResponseCode = [" + responseCode + "]");
                AppBillingHelper helper = AppBillingHelper.this;
                int state;
                if (responseCode == 0) {
                    // Mask 1 forces isRetry to false, so if the client is not yet ready the
                    // history request is tried once more after five seconds.
                    retryPurchaseQueryDefault(helper, false, 1, null);
                    state = 3;
                } else {
                    state = 2;
                }
                setBillingState(helper, state);
                if (listener != null) {
                    listener.onBillingSetupFinished(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                setBillingState(AppBillingHelper.this, 4);
                ExtensionsKt.log("onBillingServiceDisconnected() called");
                if (listener != null) {
                    listener.onBillingServiceDisconnected();
                }
            }
        });
    }

    /**
     * When the client is ready, this starts a history request whose result is ignored, then reads
     * the stored subscriptions and reports them for the stored user; with no stored user nothing
     * is sent. When the client is not ready and this is not already a retry, one retry is
     * scheduled after 5000 ms.
     */
    private final void queryPurchases(boolean isRetry) {
        BillingClient client = this.billingClient;
        if (client != null && client.a()) {
            this.billingClient.queryPurchaseHistoryAsync("subs", EmptyQueryListener.instance);
            Purchase.PurchasesResult purchasesResult = this.billingClient.a("subs");
            Intrinsics.checkExpressionValueIsNotNull(purchasesResult, "purchases");
            List<Purchase> purchaseList = purchasesResult.b();
            UserModel user = App.companion.getInstance().getUserDefault();
            if (user != null) {
                Call<BaseResponse> call;
                // With a purchase, its time and token are sent. With none, time -1 and an empty
                // token are sent.
                if (purchasesResult.b() != null && purchaseList.size() > 0) {
                    Purchase purchase = purchaseList.get(0);
                    AppApi api = App.companion.getInstance().getRetrofitHelper().getApi();
                    int userId = user.getUserId();
                    String authToken = user.getAuthToken();
                    // A null auth token is sent as an empty string.
                    if (authToken == null) {
                        authToken = "";
                    }
                    Intrinsics.checkExpressionValueIsNotNull(purchase, "purchase");
                    long purchaseTime = purchase.a();
                    String purchaseToken = purchase.b();
                    Intrinsics.checkExpressionValueIsNotNull(purchaseToken, "purchase.purchaseToken");
                    call = api.setUserPro(userId, authToken, purchaseTime, purchaseToken);
                } else {
                    AppApi api2 = App.companion.getInstance().getRetrofitHelper().getApi();
                    int userId2 = user.getUserId();
                    String authToken2 = user.getAuthToken();
                    call = api2.setUserPro(userId2, authToken2 != null ? authToken2 : "", -1L, "");
                }
                // SubscriptionCallback only logs the server reply.
                call.enqueue(new SubscriptionCallback());
            }
        } else if (!isRetry) {
            // Handler() binds to the calling thread's Looper, so this branch must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    refreshPurchases(AppBillingHelper.this, true);
                }
            }, 5000L);
        }
    }

    /**
     * On response 0 with a non-null list, the first purchase, if any, leads to a report to the
     * server. The thank-you toast appears even when the list is empty.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<? extends Purchase> list) {
        ExtensionsKt.log("onPurchasesUpdated() called with: responseCode = [" + responseCode + "], purchases = [" + list + "]");
        if (responseCode == 0 && list != null) {
            if (!list.isEmpty()) {
                onPurchaseCompleted((Purchase) list.get(0));
            }
            Toast.makeText(App.companion.getInstance().getApplicationContext(), "Thanks for purchasing pro version!", 0).show();
        }
    }

    /**
     * Reports the state by reading the stored purchases again through queryPurchases(false).
     */
    private final void onPurchaseCompleted(Purchase purchase) {
        queryPurchases(false);
    }

    /**
     * Asks for the details of the single "pro_subscription" SKU of type subs. On response 0 with a
     * non-empty list, it launches the billing flow for the first entry; any other reply is only
     * logged.
     */
    private final void startPurchaseProcess(final Activity activity) {
        ExtensionsKt.log("startPurchaseProcess() called ");
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("pro_subscription");
        SkuDetailsParams.Builder skuParams = SkuDetailsParams.c();
        skuParams.setSkusList((List) skuList).setType("subs");
        BillingClient client = this.billingClient;
        if (client == null) {
            Intrinsics.throwNpe();
        }
        client.querySkuDetailsAsync(skuParams.a(), new SkuDetailsResponseListener() {
            @Override
            public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                ExtensionsKt.log("startPurchaseProcess:querySku() called with: responseCode: " + responseCode + ", skuDetailsList: " + skuDetailsList);
                if (responseCode == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                    AppBillingHelper helper = AppBillingHelper.this;
                    Object skuDetails = skuDetailsList.get(0);
                    Intrinsics.checkExpressionValueIsNotNull(skuDetails, "skuDetailsList[0]");
                    launchPurchase(helper, activity, (SkuDetails) skuDetails);
                }
            }
        });
    }

    /**
     * Opens the billing UI and logs the response code it returns. The purchase outcome arrives
     * later in onPurchasesUpdated.
     */
    private final void purchaseSubscription(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.i().setSkuDetails(skuDetails).a();
        BillingClient client = this.billingClient;
        if (client == null) {
            Intrinsics.throwNpe();
        }
        ExtensionsKt.log("purchaseSubscription() called with: responseCode = [" + client.launchBillingFlow(activity, flowParams) + "], skuDetails = [" + skuDetails + "]");
    }

    /**
     * Requests subscription purchase history and discards the result. If the client is not ready,
     * a first call schedules one retry after 5000 ms and a retry call gives up.
     */
    public final void retryPurchaseQuery(boolean isRetry) {
        BillingClient client = this.billingClient;
        if (client == null || !client.a()) {
            if (!isRetry) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        AppBillingHelper.this.retryPurchaseQuery(true);
                    }
                }, 5000);
                return;
            }
            return;
        }
        this.billingClient.queryPurchaseHistoryAsync("subs", EmptyPurchaseListener.instance);
    }

    /**
     * Builds, shows and returns the prompt. Subscribe cancels the dialog and runs purchase;
     * dismiss only cancels it. Touching outside the dialog does not close it.
     */
    public final AlertDialog showPromptDialog(final Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_subscription_prompt, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Feature 1 is the platform's no-title window feature.
        dialog.requestWindowFeature(1);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.btn_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                dialog.cancel();
                AppBillingHelper.this.purchase(activity);
            }
        });
        view.findViewById(R.id.btn_dismiss).setOnClickListener(new DismissDialogListener(dialog));
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        Window window = dialog.getWindow();
        if (window != null) {
            // Mode 3 is the platform's always-hidden soft input state.
            window.setSoftInputMode(3);
        }
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            // -1 and -2 are the platform's match-parent width and wrap-content height.
            window2.setLayout(-1, -2);
        }
        dialog.show();
        return dialog;
    }
}
