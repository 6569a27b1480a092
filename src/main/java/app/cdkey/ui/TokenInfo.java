/*
 * Mutable holder for a token string and a long expiry, set and read through plain accessors; they
 * start as null and 0.
 */
package app.cdkey.ui;

public class TokenInfo {
    public String token;
    public long expiry;

    public long getExpiry() {
        return expiry;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public String getToken() {
        return token;
    }
}
