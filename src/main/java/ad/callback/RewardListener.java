package ad.callback;

/**
 * 奖励监听器
 */
public interface RewardListener {

    /**
     * 奖励回调
     * @param reward 是否奖励
     * @param scene    附带的字符串参数
     */
    void onReward(boolean reward, String scene);
}
