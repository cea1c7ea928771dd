/*
 * Writes string values to Redis with an expiry through the injected StringRedisTemplate.
 */
package com.syviren.build.redis;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * The service's access to Redis.
 */
@Component
public class InheRedisTemplate {

    @Autowired
    StringRedisTemplate stringRedisTemplate;

    /**
     * Any existing value under key is replaced, and Redis removes the entry once timeout in unit
     * has passed.
     */
    public void set(String key, String value, long timeout, TimeUnit unit) {
        stringRedisTemplate.opsForValue().set(key, value, timeout, unit);
    }
}
