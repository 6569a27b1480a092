package app.deserialized.marker;

/**
 * 标记接口
 */
public interface DescriptorMarker {
}
