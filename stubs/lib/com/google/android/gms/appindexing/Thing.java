// Stand-in for Play services' app indexing Thing: a named URL.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    private final String text;

    private Thing(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        /**
         * Keeps only a name <url> text for the log, not the Play services data bundle.
         */
        public Thing build() {
            return new Thing(name + " <" + url + ">");
        }
    }
}
