// Stand-in for Play services' app indexing action: a type, a Thing and a status.
package com.google.android.gms.appindexing;

public class Action {
    public static final String TYPE_VIEW = "ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "CompletedActionStatus";

    private final String text;

    private Action(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private final String type;
        private Thing object;
        private String status;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * No check runs here, so an unset object or status just prints as null; the Play services
         * builder requires setObject before build.
         */
        public Action build() {
            return new Action(type + " " + object + " " + status);
        }
    }
}
