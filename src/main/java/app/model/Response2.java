/*
 * Holds a response header and content, filled once from the nested Response2Builder when build()
 * passes the builder to the constructor. Both fields are public and there are no setters, so later
 * changes need direct field writes.
 */
package app.model;

import app.sdk.crypto.StringDecoder;

public class Response2 {
    public String header;
    public String content;

    public Response2(Response2Builder builder) {
        this.header = Response2Builder.getHeader(builder);
        this.content = Response2Builder.getContent(builder);
    }

    public String getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        // Joins header and content after decoded prefixes, single-quoting each value and closing
        // with "'}"; null values print as null.
        return StringDecoder.decodeString(new byte[]{}, 206) + header + "'" +
               StringDecoder.decodeString(new byte[]{}, 162) + content + "'}";
    }

    /**
     * Builder for Response2 instances.
     */
    public static class Response2Builder {
        public String header;
        public String content;

        public static String getHeader(Response2Builder builder) {
            return builder.header;
        }

        public static String getContent(Response2Builder builder) {
            return builder.content;
        }

        public Response2Builder withContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Each call creates a new Response2 from the builder's current values.
         */
        public Response2 build() {
            return new Response2(this);
        }


        public Response2Builder withHeader(String header) {
            this.header = header;
            return this;
        }
    }
}
