/*
 * A plain mutable holder for a URL, a user id, a token and four int values (retries, status,
 * count, timeout), each with its own getter and setter. The strings start null and the ints start
 * 0 until set. Nothing here checks values or enforces ranges, and no access is synchronized.
 */
package app.launch.model;

/** One server notice as NoticeManager reads it: its key, text, title, priority, show rule, count and button. */
public class SessionInfo {
    private String url;
    private String userId;
    private String token;
    private int retries;
    private int status;
    private int count;
    /**
     * No unit is fixed by this class; the value is stored exactly as given.
     */
    private int timeout;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
