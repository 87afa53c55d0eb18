package com.dradenix.bus.event;

/**
 * Events that several modules post and receive through the Bus.
 */
public class BusEventCommon {

    /** An event with what it carries in {@code data}. */
    public static class BusEvent {
        public final Object data;

        public BusEvent() {
            this(null);
        }

        public BusEvent(Object data) {
            this.data = data;
        }
    }

    public static class BusEventStringData {
        public final String data;

        public BusEventStringData(String data) {
            this.data = data;
        }
    }

    /** A user signed in; data is the user's info. */
    public static class LoginSuccessEvent extends BusEvent {
        public LoginSuccessEvent(Object data) {
            super(data);
        }
    }

    public static class LogoutSuccessEvent extends BusEvent {
        public LogoutSuccessEvent() {
        }

        public LogoutSuccessEvent(Object data) {
            super(data);
        }
    }

    public static class BindPhoneSuccessEvent extends BusEvent {
        public BindPhoneSuccessEvent() {
        }

        public BindPhoneSuccessEvent(Object data) {
            super(data);
        }
    }

    public static class CancelFindPassByMobile extends BusEvent {
    }

    public static class ResetPassSuccessEvent extends BusEvent {
    }

    /** The app's language changed; data is the new ELanguage's name. */
    public static class LanguageChangeEvent extends BusEvent {
        public LanguageChangeEvent(BusEventStringData data) {
            super(data);
        }
    }
}
