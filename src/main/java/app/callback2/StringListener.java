package app.callback2;

/**
 * 字符串
 */
public interface StringListener {
    /**
     * 回调
     *
     * @param data
     */
    void onResult(String data);
}
