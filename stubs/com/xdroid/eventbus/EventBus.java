// Stand-in for the com.xdroid library class EventBus (not served by any registry), written from
// the project's callers. It hands on to the served greenrobot EventBus 2.4, which finds the
// public onEventMainThread(..) subscriber methods and delivers on the main thread.
package com.xdroid.eventbus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().register(subscriber);
    }

    /** An unknown subscriber is ignored. */
    public void unregister(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
