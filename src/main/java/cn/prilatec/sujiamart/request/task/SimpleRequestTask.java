/*
 * Builds form requests for the server endpoints named by Url constants and hands them to the
 * SimpleHttpURLConnectionRequest singleton. Each public request method first adds its fields to
 * one shared SimpleURLConnRequest through addPostData. It then registers the caller's failure
 * listener on the sender and calls doHttpRequest with the activity, the shared request, the
 * endpoint, an optional progress dialog and the success listener. The request is a static field
 * created lazily and reused by every call, and the cookie methods write the Cookie header onto
 * that same object. Nothing in this class removes post data once added.
 */
package cn.prilatec.sujiamart.request.task;

import android.app.Dialog;

import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.methodprovide.SimpleRequestTaskMethod;
import cn.prilatec.sujiamart.request.SimpleURLConnRequest;
import cn.prilatec.sujiamart.request.sender.SimpleHttpURLConnectionRequest;
import cn.prilatec.sujiamart.ui.activity.BaseActivity;

import com.lidroid.xutils.util.LogUtils;
import com.xdroid.functions.request.JsonData;

/**
 * 使用一个静态内部类来持有外部类的一个实例实现单例，
 * 由类加载机制解决了外部类在被线程调用时要同步的问题
 */
public class SimpleRequestTask implements SimpleRequestTaskMethod {

    /**
     * The one request object used by every method here, including the cookie methods. It is null
     * until getSimpleURLConnRequest first runs, and being static it outlives any activity passed
     * in. Its request data holds both the form fields and the Cookie header.
     */
    private static SimpleURLConnRequest<JsonData> request;

    /**
     * The JVM initialises this holder the first time it is touched, which happens inside
     * getInstance. Class initialisation is serialised by the JVM, so concurrent first calls still
     * see a single instance without explicit locking.
     */
    private static class RequestTasktHolder {
        // 首次调用 getInstance() 时才会创建实例
        public static final SimpleRequestTask INSTANCE = new SimpleRequestTask();
    }

    /**
     * Private, so the holder's INSTANCE is the only way to get an object. The class has no
     * instance fields, so all of its state lives in the static request.
     */
    private SimpleRequestTask() {
    }

    /**
     * The first call loads RequestTasktHolder and builds the instance; every later call returns
     * that same object.
     */
    public static SimpleRequestTask getInstance() {
        return RequestTasktHolder.INSTANCE;
    }
    /**
     * 获取一个SimpleURLConnRequest实例，如果还没有已经实例化
     * 那么进行实例化，如果已经实例化，直接返回实例
     */
    private static SimpleURLConnRequest<JsonData> getSimpleURLConnRequest() {
        // The object is built on the first call only, and each later call returns it. That is why
        // fields added across several separate getSimpleURLConnRequest() statements end up on one
        // request.
        if (request == null) {
            request = new SimpleURLConnRequest<>();
        }
        return request;
    }
    
    /**
     * @param activity 要依附的Activity
     * @param phone    手机号
     * @param password 密码
     * @param onSimpleRequestSuccessListener  回调接口
     */
    public void login(BaseActivity activity,String phone, String password, Dialog progressDialog,
                      OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                      OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        // Both fields must be on the request before doHttpRequest runs, because the sender
        // receives the same object with them already attached.
        getSimpleURLConnRequest().getRequestData().addPostData("telephone", phone);
        getSimpleURLConnRequest().getRequestData().addPostData("password", password);
        // The failure listener is set on the shared sender singleton inside the same chain, just
        // before doHttpRequest, rather than being passed as an argument. Unlike most methods,
        // login uses the dialog supplied by its caller instead of one taken from the activity.
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.LOGIN,
                progressDialog,
                onSimpleRequestSuccessListener);
    }

    /**
     * Sends telephone, password, address and email. The progress dialog comes from
     * activity.getProgressDialog() rather than from a parameter as in login.
     */
    public void register(BaseActivity activity,String phone, String password, String address, String email,
                         OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                         OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData().addPostData("telephone", phone);
        getSimpleURLConnRequest().getRequestData().addPostData("password", password);
        getSimpleURLConnRequest().getRequestData().addPostData("address", address);
        getSimpleURLConnRequest().getRequestData().addPostData("email", email);
        // Same sender chain as login, with the activity's default progress dialog.
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.REGISTER,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * Adds no fields of its own and uses the doHttpRequest overload without a dialog, so nothing
     * is shown while it runs. The shared request is passed as it stands, including any fields and
     * the Cookie header already on it.
     */
    public void getCartData(BaseActivity activity,OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                            OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.CART,
                onSimpleRequestSuccessListener);
    }

    /**
     * products travels as a single string value under one key, so a delete of several items must
     * be packed into that string by the caller. The dialog shows a delete message.
     */
    public void deleteCartData(BaseActivity activity,String products, OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                               OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData().addPostData("products", products);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.CART_DELETE,
                activity.getProgressDialog("正在删除..."),
                onSimpleRequestSuccessListener);
    }

    /**
     * Sends product_id, quantity and option, all as strings, and passes no progress dialog.
     */
    public void addCartData(BaseActivity activity,String mProductId, String mQuantity, String option,
                            OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                            OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        // The calls can be chained because addPostData returns an object that accepts further
        // addPostData calls.
        getSimpleURLConnRequest().getRequestData()
                .addPostData("product_id", mProductId)
                .addPostData("quantity", mQuantity)
                .addPostData("option", option);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.CART_ADD,
                onSimpleRequestSuccessListener);
    }

    /**
     * The cart item's key goes under "key" and the new quantity under "value", not under
     * "quantity" as in addCartData. The dialog shows an update message.
     */
    public void updateCartData(BaseActivity activity, String key, String mQuantity,
                               OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                               OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        // Fields go onto the shared request before the send, the same order used by every method
        // here.
        getSimpleURLConnRequest().getRequestData().addPostData("key", key);
        getSimpleURLConnRequest().getRequestData().addPostData("value", mQuantity);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.CART_UPDATE,
                activity.getProgressDialog("正在更新数量..."),
                onSimpleRequestSuccessListener);
    }

    /**
     * Sends only product_id and passes no progress dialog.
     */
    public void addCollect(BaseActivity activity,String mProductId, OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                           OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData()
                .addPostData("product_id", mProductId);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.ADD_COLLECT,
                onSimpleRequestSuccessListener);
    }

    /**
     * The body matches addCollect exactly; only the Url constant differs, so the endpoint alone
     * decides between add and delete.
     */
    public void deleteCollect(BaseActivity activity,String mProductId, OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                              OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData()
                .addPostData("product_id", mProductId);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.COLLECT_DELETE,
                onSimpleRequestSuccessListener);
    }

    /**
     * No fields and no dialog; the request goes out with whatever the shared object already
     * carries.
     */
    public void getCollectList(BaseActivity activity,OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                               OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.COLLECT_LIST,
                onSimpleRequestSuccessListener);
    }

    /**
     * 请求结算信息
     */
    public void getSettlementInfo(BaseActivity activity,String cartKeys, OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                                  OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        // The cart keys are sent under "relcartArr".
        getSimpleURLConnRequest().getRequestData()
                .addPostData("relcartArr", cartKeys);
        // The activity's default progress dialog is shown while the cart keys are sent.
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.SETTLEMENT,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * Order variant that refers to a saved address by addressId. It uses the static request field
     * directly instead of getSimpleURLConnRequest and does no null check. An earlier call through
     * getSimpleURLConnRequest must therefore have created the field.
     */
    public void commitOrder(BaseActivity activity ,String selectPayment, String selectBag, String addressId,
                            String reservationTime, String comment,
                            OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                            OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        // payment_code and bag pass the caller's choices through unchanged as strings. The
        // scheduled time goes under ship_datetime.
        request.getRequestData().addPostData("payment_code", selectPayment);
        request.getRequestData().addPostData("bag", selectBag);
        request.getRequestData().addPostData("address_id", addressId);
        request.getRequestData().addPostData("ship_datetime", reservationTime);
        request.getRequestData().addPostData("comment", comment);
        // Passes getSimpleURLConnRequest(), which at this point returns the same object the fields
        // were just added to.
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.COMMIT_ORDER,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * Order variant for a recipient typed in by hand. Name, phone and address text go under
     * firstname, phone and address_1, the same keys that addAddress and modifyAddress use. Like
     * the other overload, it uses the static field directly, so the request must already exist.
     */
    public void commitOrder(BaseActivity activity,String selectPayment, String selectBag, String firstname,String phone,
                            String address, String reservationTime, String comment,
                            OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                            OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        // The payment, bag, time and comment fields match the saved-address overload; only the
        // address-related keys differ.
        request.getRequestData().addPostData("payment_code", selectPayment);
        request.getRequestData().addPostData("bag", selectBag);
        request.getRequestData().addPostData("firstname", firstname);
        request.getRequestData().addPostData("phone", phone);
        request.getRequestData().addPostData("address_1", address);
        // 清空之前留在共享 request 上的 address_id（选过或修改过的地址），否则会送到那个地址
        request.getRequestData().addPostData("address_id", "");
        request.getRequestData().addPostData("ship_datetime", reservationTime);
        request.getRequestData().addPostData("comment", comment);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.COMMIT_ORDER,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * Sends no fields and shows the activity's default progress dialog.
     */
    public void getPersonalInfo(BaseActivity activity,OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                                OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.PERSONAL_INFO,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * The name goes under firstname, the key the address and order methods also use for a person's
     * name.
     */
    public void editPersonalInfo(BaseActivity activity,String name, String email,
                                 OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                                 OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData().addPostData("firstname", name);
        getSimpleURLConnRequest().getRequestData().addPostData("email", email);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.EDIT_PERSONAL_INFO,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * Sends only the new password, under "password", the same key that login and register place on
     * the shared request.
     */
    public void editPassword(BaseActivity activity,String password, OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                             OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData().addPostData("password", password);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.EDIT_PASSWORD,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * The feedback text goes under "content" with the default dialog.
     */
    public void feedBack(BaseActivity activity,String content, OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                         OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData().addPostData("content", content);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.FEEDBACK,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * The review body goes under "text" rather than "content" as in feedBack. The rating and
     * product id are passed as strings.
     */
    public void comment(BaseActivity activity,String name, String content, String rating, String product_id,
                        OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                        OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData().addPostData("name", name);
        // The method parameter named content is sent under the key text.
        getSimpleURLConnRequest().getRequestData().addPostData("text", content);
        getSimpleURLConnRequest().getRequestData().addPostData("rating", rating);
        getSimpleURLConnRequest().getRequestData().addPostData("product_id", product_id);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.COMMENT,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * No fields and no dialog, the same call shape as getCartCount and getCollectList.
     */
    public void checkUpdate(BaseActivity activity,OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                            OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.APP_UPDATE,
                onSimpleRequestSuccessListener);
    }


    /**
     * Sends no fields and shows the activity's default progress dialog.
     */
    public void getAddressList(BaseActivity activity,OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                               OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.ADDRESS_LIST,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * _default is sent unchanged under "default". The dialog shows a saving message.
     */
    public void addAddress(BaseActivity activity,String name, String address, String phone, String _default,
                           OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                           OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData()
                .addPostData("firstname", name)
                .addPostData("address_1", address)
                .addPostData("phone", phone)
                .addPostData("default", _default);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.ADDRESS_ADD,
                activity.getProgressDialog("保存地址中..."),
                onSimpleRequestSuccessListener);
    }

    /**
     * Sends the same four fields as addAddress plus address_id, which names the record to change.
     * The dialog shows an updating message.
     */
    public void modifyAddress(BaseActivity activity,String addressId, String name, String address, String phone, String _default,
                              OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                              OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        // address_id comes first in the chain, but every field only needs to be on the request
        // before doHttpRequest.
        getSimpleURLConnRequest().getRequestData()
        		.addPostData("address_id",addressId)
        		.addPostData("firstname", name)
                .addPostData("address_1", address)
                .addPostData("phone", phone)
                .addPostData("default", _default);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.ADDRESS_MODIFY,
                activity.getProgressDialog("更新地址中..."),
                onSimpleRequestSuccessListener);
    }

    /**
     * The page number is sent as a string under "page"; the caller decides its value.
     */
    public void getOrder(BaseActivity activity,String page, OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                         OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData().addPostData("page", page);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.ORDER,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * Sends order_id to select the order whose details are returned.
     */
    public void getOrderDetails(BaseActivity activity,String orderId,
                                OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                                OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData().addPostData("order_id", orderId);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.ORDER_DETAILS,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }

    /**
     * Sends email and telephone together. Both values are added even if one of them is empty.
     */
    public void findPassword(BaseActivity activity,String phone, String email,
                             OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                             OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        getSimpleURLConnRequest().getRequestData()
        		.addPostData("email",email)
        		.addPostData("telephone",phone);
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.FIND_PASSWORD,
                activity.getProgressDialog(),
                onSimpleRequestSuccessListener);
    }
    
    
    
    /**
     * No fields and no dialog, so it can run in the background without showing a progress window.
     */
    public void getCartCount(BaseActivity activity,OnSimpleRequestSuccessListener onSimpleRequestSuccessListener,
                             OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        SimpleHttpURLConnectionRequest.getInstance()
                .setOnSimpleRequestFailedListener(onSimpleRequestFailedListener).doHttpRequest(
                activity,
                getSimpleURLConnRequest(),
                Url.CART_COUNT,
                onSimpleRequestSuccessListener);
    }
    
    
    /**
     * Stores the cookie string as the Cookie header on the shared request, so the requests sent
     * after it carry that header.
     */
    @Override
    public void setCookies(String cookies) {
    		LogUtils.i("设置Cookie");
    		// Reads the static field directly, so an earlier getSimpleURLConnRequest call must
    		// already have created the request.
    		request.getRequestData().addHeader("Cookie", cookies);
    }
    
    /**
     * Calling this before any request exists does nothing, because of the null check.
     */
    @Override
    public void clearCookies() {
    		if(request!=null){
    			// Passes null as the header value. What that does to the stored header depends on
    			// addHeader in the request data.
    			request.getRequestData().addHeader("Cookie", null);
    		}
    }


}
