package app.deserialized.classes;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

/**
 * Class描述符
 */
public interface DeserializedClassDescriptor extends ClassDescriptor {
}
