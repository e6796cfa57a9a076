/* Stand-in for Google Analytics of Play services (play-services-analytics-impl is not served): an analytics stand-in that lets the framework code run; hits are built and dropped. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder> {
        protected final Map<String, String> values = new HashMap<>();

        @SuppressWarnings("unchecked")
        protected T put(String key, Object value) {
            values.put(key, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(values);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder setDescription(String description) { return put("&exd", description); }
        public ExceptionBuilder setFatal(boolean fatal) { return put("&exf", fatal ? 1 : 0); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder setCategory(String category) { return put("&ec", category); }
        public EventBuilder setAction(String action) { return put("&ea", action); }
        public EventBuilder setLabel(String label) { return put("&el", label); }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder setCategory(String category) { return put("&utc", category); }
        public TimingBuilder setValue(long value) { return put("&utt", value); }
        public TimingBuilder setVariable(String variable) { return put("&utv", variable); }
        public TimingBuilder setLabel(String label) { return put("&utl", label); }
    }
}
