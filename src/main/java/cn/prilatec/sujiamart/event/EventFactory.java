/*
 * Static helpers that wrap a value in an Event tagged with the matching EventType and post it to
 * the default EventBus instance. Callers need no bus reference.
 */
package cn.prilatec.sujiamart.event;

import com.xdroid.eventbus.EventBus;

public class EventFactory {
	
	public static void sendTransitionHomeTab(int index) {
		// The int is boxed, so subscribers must read the extra data as Integer.
		Event<Integer> event = new Event<Integer>(EventType.HOME_INDEX, index);
		EventBus.getDefault().post(event);
	}
	
	public static void sendUpdateCartCount(int count) {
		Event<Integer> event = new Event<Integer>(EventType.CART_COUT, count);
		EventBus.getDefault().post(event);
	}
	
	public static void sendChangeCity(String cityName) {
		Event<String> event = new Event<String>(EventType.CITY_CHANGE, cityName);
		EventBus.getDefault().post(event);
	}
	
	public static void sendSelectAddress(String address) {
		Event<String> event = new Event<String>(EventType.SELECT_ADDRESS, address);
		EventBus.getDefault().post(event);
	}
}
