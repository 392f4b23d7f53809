/*
 * Sticky EventBus messages that each carry a single flag. Each nested class holds one immutable
 * boolean, and its static init, through the Companion, posts a new instance with postSticky.
 * EventBus keeps the latest posted instance per class and also delivers it to subscribers that
 * register later. Event itself cannot be created directly, because it is abstract and its only
 * public constructor takes a DefaultConstructorMarker.
 */
package com.dorlara.fast.data.bean.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;

public abstract class Event {
    private Event() {
    }

    /**
     * Delegates to the private constructor; the marker value is never read, so null is accepted.
     */
    public Event(DefaultConstructorMarker marker) {
        this();
    }

    public static final class LocationEvent {
        private final boolean isChina;
        /**
         * Created with a null marker when the class loads; the static init calls are forwarded to
         * it.
         */
        public static final Event.LocationEvent.Companion Companion = new LocationEvent.Companion(null);
        public static void init(boolean isChina) { Companion.init(isChina); }

        public final boolean isChina() {
            return this.isChina;
        }

        public LocationEvent(boolean isChina) {
            super();
            this.isChina = isChina;
        }

        public static final class Companion {

            /**
             * Each call sends a fresh LocationEvent to EventBus.getDefault().postSticky(...). The flag cannot change
             * after sending.
             */
            public final void init(boolean isChina) {
                EventBus.getDefault().postSticky(new LocationEvent(isChina));
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class BeyondMaxVpnConnect {
        private final boolean isDisConnect;
        public static final Event.BeyondMaxVpnConnect.Companion Companion = new BeyondMaxVpnConnect.Companion(null);
        /**
         * Follows the same pattern as LocationEvent: a later post replaces the sticky
         * BeyondMaxVpnConnect that EventBus holds.
         */
        public static void init(boolean isDisConnect) { Companion.init(isDisConnect); }

        public final boolean isDisConnect() {
            return this.isDisConnect;
        }

        public BeyondMaxVpnConnect(boolean isDisConnect) {
            super();
            this.isDisConnect = isDisConnect;
        }

        public static final class Companion {

            public final void init(boolean isDisConnect) {
                EventBus.getDefault().postSticky(new BeyondMaxVpnConnect(isDisConnect));
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
