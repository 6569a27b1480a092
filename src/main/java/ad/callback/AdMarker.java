package ad.callback;

/**
 * 标记接口
 */
public interface AdMarker {

}
