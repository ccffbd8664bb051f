/*
 * Creates UUID tokens and stores them in Redis with the value AUTH_USER and an expiry of
 * TOKEN_EXPRIE (3600 * 10). All methods share one static TOKEN field: getToken fills it once and
 * writes it to Redis through the given template, and setClientToken and getClientToken write and
 * read that same field. generateToken makes a new token on every call and does not touch the
 * field.
 */
package com.dalvadex.common.util;

import com.dalvadex.common.redis.MyRedisSerializer;
import com.dalvadex.common.redis.RedisTemplateUtil;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

public class AuthUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuthUtil.class);

    private static final long TOKEN_EXPRIE = 3600 * 10L;

    private static String TOKEN = null;

    /**
     * Get Server Token
     */
    public static String getToken(RedisTemplate<String, Object> redisTemplate) {
        // A token is generated only while TOKEN is null or empty; after that, the cached value,
        // including one set through setClientToken, is returned without any Redis access.
        if (StringUtils.isEmpty(TOKEN)) {
            TOKEN = UUID.randomUUID().toString();
            setToken(redisTemplate, TOKEN);
        }

        return TOKEN;
    }

    /**
     * Generate Client Token
     */
    public static String generateToken() {
        String _TOKEN = UUID.randomUUID().toString();

        // 设置redis缓存
        RedisTemplateUtil.set(_TOKEN, "AUTH_USER", TOKEN_EXPRIE);

        return _TOKEN;
    }

    public static void setClientToken(String _TOKEN) {
        TOKEN = _TOKEN;
    }

    public static String getClientToken() {
        return TOKEN;
    }

    private static void setToken(RedisTemplate<String, Object> redisTemplate, String key) {
        // With exposeConnection true the lambda gets the raw connection; key and value are encoded
        // with the template's own serializers, the value serializer cast to MyRedisSerializer.
        redisTemplate.execute((connection) -> {
            try {
                byte[] _key = ((RedisSerializer<String>) redisTemplate.getKeySerializer()).serialize(key);
                byte[] _value = ((MyRedisSerializer) redisTemplate.getValueSerializer()).serialize("AUTH_USER");

                connection.set(_key, _value);
                // SET and EXPIRE are separate commands; expire takes seconds, so the key lives
                // 36000 seconds, or ten hours.
                connection.expire(_key, TOKEN_EXPRIE);

                return true;
            } catch (Exception e) {
                // The error is logged and the lambda returns false; getToken ignores the result
                // and keeps TOKEN anyway.
                LOGGER.error("redis redisTemplate execute set!", e);
            }
            return false;
        }, true);
    }
}
