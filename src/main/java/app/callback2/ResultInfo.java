/*
 * Carries an integer code and a token string to result listeners, exposed through getters.
 */
package app.callback2;

import java.util.HashMap;

public class ResultInfo {
    private int code;
    private String token;

    public void setParams(HashMap<String, String> params) {
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
