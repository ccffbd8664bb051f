package com.dalvadex.common.redis;

import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Values and hash values as Java serialization, so a value comes back as the type that was
 * stored (String, Long, the Serializable DTOs and their lists).
 */
public class MyRedisSerializer implements RedisSerializer<Object> {
    /**
     * This class's loader resolves stored classes on read, so every stored type must be
     * Serializable and visible to it.
     */
    private final JdkSerializationRedisSerializer delegate = new JdkSerializationRedisSerializer(MyRedisSerializer.class.getClassLoader());

    @Override
    public byte[] serialize(Object value) {
        return delegate.serialize(value);
    }

    @Override
    public Object deserialize(byte[] bytes) {
        return delegate.deserialize(bytes);
    }
}
