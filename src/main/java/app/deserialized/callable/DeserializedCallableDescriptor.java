package app.deserialized.callable;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedMemberDescriptor;

/**
 * 反序列化的Callable成员描述符
 */
public interface DeserializedCallableDescriptor extends CallableMemberDescriptor, DeserializedMemberDescriptor {
}
