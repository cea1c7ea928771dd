package com.syviren;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the event service; scanning from com.syviren finds both com.syviren.dao and
 * com.syviren.event.dao mappers.
 */
@SpringBootApplication
public class EventApplication {

    public static void main(String[] args) {
        SpringApplication.run(EventApplication.class, args);
    }
}
