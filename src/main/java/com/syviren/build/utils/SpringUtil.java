/*
 * Stores the ApplicationContext that Spring hands this bean in a static field, so code outside
 * Spring can fetch beans by type. Before Spring calls setApplicationContext the field is null and
 * getBean throws.
 */
package com.syviren.build.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the application context's beans.
 */
@Component
public class SpringUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        // Spring throws when no bean, or more than one bean, matches the type.
        return context.getBean(type);
    }
}
