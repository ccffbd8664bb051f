package com.dalvadex.common;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A caller's application as the tests start it: Spring Boot scanning com.dalvadex.common.
 */
@SpringBootApplication
public class TestApplication {
}
