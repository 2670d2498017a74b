package com.elvetra.cfw.utils

import org.greenrobot.eventbus.EventBus

class EventBusUtils {
    companion object {

        /**
         * A subscriber already registered is left as it is, so a second call does not throw.
         */
        fun regist(subscriber: Any) {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber)
            }
        }

        fun unRegist(subscriber: Any) {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber)
            }
        }

        fun post(event: Any) {
            EventBus.getDefault().post(event)
        }

        /**
         * The last sticky event of each type is kept and handed to every later sticky
         * subscriber of that type when it registers.
         */
        fun postSticky(event: Any) {
            EventBus.getDefault().postSticky(event)
        }
    }
}
