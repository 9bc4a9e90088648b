package cn.prilatec.sujiamart.interfaces;

/**
 * publicinterface for request Successful
 *
 */
public interface OnRequestSuccessListener<T> {
    /**
     * T is the result type; in these files it is String or JsonData.
     */
    void onRequestSuccess(T requestEntity);
}
