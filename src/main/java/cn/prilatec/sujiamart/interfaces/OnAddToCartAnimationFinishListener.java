/*
 * Single-method callback with no arguments, invoked when the implementer is notified.
 */
package cn.prilatec.sujiamart.interfaces;

public interface OnAddToCartAnimationFinishListener {

    void OnAddToCartAnimationFinish();
}
