package com.google.android.gms.appindexing;

/**
 * Stand-in (app indexing is a Google service, not served): a user action on a Thing.
 */
public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    final String type;
    final Thing object;

    private Action(String type, Thing object) {
        this.type = type;
        this.object = object;
    }

    public static final class Builder {
        private final String type;
        private Thing object;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        /**
         * The status is dropped in this stub, unlike the real builder, which sets it on the
         * action.
         */
        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action(type, object);
        }
    }
}
