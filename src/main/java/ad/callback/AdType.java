package ad.callback;

/**
 * 广告类型枚举
 */
public enum AdType {
    
    /** 横幅广告 */
    Banner,
    
    /** 插屏广告 */
    Inter,
    
    /** 视频广告 */
    Video,
    
    /** 原生广告 */
    Native,

    /** 全部广告类型 */
    All
    
}
