/*
 * Describes an outgoing request with a path, body, token, retry count and cacheable flag, built
 * through the nested FetchResultBuilder. Callers chain the with methods on the builder, and then
 * build() hands the builder to the constructor. The constructor copies each builder field once
 * through the static accessors. Later changes to the builder do not affect a request already
 * built, and only body and token can be changed afterwards through setters.
 */
package app.model;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

public class Request2 {
    /**
     * Defaults to -1 here and in the builder, so a request built without withRetries keeps -1.
     */
    public int retries = -1;
    public boolean cacheable = false;
    public String path;

    public String token;

    public String body;

    /**
     * Copies all five builder values; a null builder throws NullPointerException on the first
     * accessor call.
     */
    public Request2(FetchResultBuilder builder) {
        this.retries = FetchResultBuilder.getRetries(builder);
        this.path = FetchResultBuilder.getPath(builder);
        this.cacheable = FetchResultBuilder.isCacheable(builder);
        this.token = FetchResultBuilder.getToken(builder);
        this.body = FetchResultBuilder.getBody(builder);
    }

    public String getBody() {
        return body;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public String getToken() {
        return token;
    }

    public int getRetries() {
        return retries;
    }

    public String getPath() {
        return path;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return StringDecoder.decodeString(new byte[]{}, 163) + retries +
               StringDecoder.decodeString(new byte[]{}, 121) + path + "'" +
               StringDecoder.decodeString(new byte[]{}, 210) + cacheable +
               StringDecoder.decodeString(new byte[]{}, 51) + token + "'" +
               StringDecoder2.decodeString(new byte[]{}, 101) + body + "'}";
    }
    /**
     * Builder for Request2 instances.
     */
    public static class FetchResultBuilder {
        public String path;
        /**
         * No with method sets this field, so it stays null unless assigned directly; a built
         * request can still take a body through setBody.
         */
        public String body;
        public String token;
        public int retries = -1;
        public boolean cacheable = false;

        /**
         * These static accessors read a builder's fields for the Request2 constructor and
         * dereference the argument directly.
         */
        public static String getPath(FetchResultBuilder builder) {
            return builder.path;
        }

        public static String getToken(FetchResultBuilder builder) {
            return builder.token;
        }

        public static boolean isCacheable(FetchResultBuilder builder) {
            return builder.cacheable;
        }

        public static int getRetries(FetchResultBuilder builder) {
            return builder.retries;
        }

        public static String getBody(FetchResultBuilder builder) {
            return builder.body;
        }

        public FetchResultBuilder withToken(String token) {
            this.token = token;
            return this;
        }

        public Request2 build() {
            return new Request2(this);
        }

        public FetchResultBuilder withPath(String path) {
            this.path = path;
            return this;
        }

        public FetchResultBuilder withRetries(int retries) {
            this.retries = retries;
            return this;
        }

        public FetchResultBuilder withCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }
    }
}
