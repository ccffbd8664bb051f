package com.dalvadex.common.redis;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * The library's Redis template, on the connection Spring Boot builds from spring.redis.*: String
 * keys and hash keys, MyRedisSerializer values. It is also handed to RedisTemplateUtil for the
 * library's static callers.
 */
@Configuration
public class RedisConfig {

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // String keys and hash keys stay readable in Redis; values and hash values use Java
        // serialization.
        template.setKeySerializer(RedisSerializer.string());
        template.setHashKeySerializer(RedisSerializer.string());
        MyRedisSerializer valueSerializer = new MyRedisSerializer();
        template.setValueSerializer(valueSerializer);
        template.setHashValueSerializer(valueSerializer);
        // The static template is set as a side effect of creating this bean, so
        // RedisTemplateUtil's static callers see it only after Spring has built this bean.
        RedisTemplateUtil.setRedisTemplate(template);
        return template;
    }
}
