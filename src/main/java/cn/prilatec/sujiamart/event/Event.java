/*
 * Holds an EventType tag plus an optional typed payload, so bus subscribers can tell events apart
 * by type and read the data. The one-argument constructor leaves the payload null.
 */
package cn.prilatec.sujiamart.event;

public class Event<T> {
	private EventType eventType;
	private T extraData;
	
	public Event(EventType eventType) {
		super();
		this.eventType = eventType;
	}

	public Event(EventType eventType, T extraData) {
		super();
		this.eventType = eventType;
		this.extraData = extraData;
	}
	
	public T getExtraData() {
		return extraData;
	}

	public void setExtraData(T extraData) {
		this.extraData = extraData;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	@Override
	public String toString() {
		// When built with the one-argument constructor, the payload prints as "null".
		return "Event [extraData=" + extraData + ", eventType=" + eventType
				+ "]";
	}
	
}
