package com.dalvadex.common.redis;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Static access to the library's Redis template, for code that is not a Spring bean. The template
 * is handed in once the Spring context has built it.
 */
public class RedisTemplateUtil {
    /**
     * Null until setRedisTemplate is called, so every method here throws NullPointerException if
     * used before the Spring context hands the template in.
     */
    private static RedisTemplate<String, Object> redisTemplate;

    public static void setRedisTemplate(RedisTemplate<String, Object> template) {
        redisTemplate = template;
    }

    public static Object get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    /**
     * Stores the value under the key for the given number of seconds.
     */
    public static void set(String key, Object value, long seconds) {
        redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public static Object hashGet(String key, String field) {
        return redisTemplate.opsForHash().get(key, field);
    }

    public static void hashSet(String key, String field, Object value) {
        redisTemplate.opsForHash().put(key, field, value);
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> hashGetAll(String key) {
        // The cast goes through Map<?, ?> because Map<Object, Object> cannot be cast straight to
        // Map<K, V>. The entries are not checked, so a wrong K or V fails only where an entry is
        // read.
        return (Map<K, V>) (Map<?, ?>) redisTemplate.opsForHash().entries(key);
    }

    /**
     * The list's elements from start to end, both inclusive; -1 is the last.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getInList(String key, long start, long end) {
        return (List<T>) redisTemplate.opsForList().range(key, start, end);
    }

    /**
     * Increments the counter under the key and returns its new value; a missing key starts at 0.
     */
    public static long atomicLong(String key) {
        return redisTemplate.opsForValue().increment(key);
    }
}
