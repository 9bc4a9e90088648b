package cn.prilatec.sujiamart.event;

/**
 * Each constant fixes the payload type that EventFactory posts with it.
 */
public enum EventType {
	/** 跳转到首页 */
	HOME_INDEX,
	/** 更新购物车 */
	CART_COUT,
	/** 城市改变 */
	CITY_CHANGE,
	/** 选择收货地址 */
	SELECT_ADDRESS
}
