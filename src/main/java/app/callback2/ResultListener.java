package app.callback2;

public interface ResultListener {
    /**
     * 结果回调
     *
     * @param resultInfo
     */
    void onResult(ResultInfo resultInfo);
}
