package com.dalvadex.stubs;

import com.dalvadex.common.constants.Constants;
import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.ComponentID;
import com.dalvadex.common.transport.discovery.FServiceDiscovery;

import io.aeron.driver.MediaDriver;
import io.aeron.driver.ThreadingMode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.curator.test.TestingServer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Stand-in for the platform's other servers (trading engine, user, transaction, volatility, system
 * and data center), the exchanges' settlement download pages and the stock quote service, with
 * the hosts the library's other jobs need: an in-process ZooKeeper and an Aeron media driver. Host,
 * ports and directory come from the stubs.* settings (application.properties).
 */
@SpringBootApplication
@Import(FServiceDiscovery.class)
public class StubsApplication {

    public static void main(String[] args) {
        SpringApplication.run(StubsApplication.class, args);
    }

    /** ZooKeeper on stubs.zookeeper.port (a negative port takes a free one); the library's discovery uses it. */
    @Bean(destroyMethod = "close")
    public TestingServer zooKeeper(@Value("${stubs.zookeeper.port}") int port,
                                   @Value("${stubs.zookeeper.base-path}") String basePath) throws Exception {
        TestingServer server = new TestingServer(port, true);
        SystemConfig.SYSTEM.setZookeeperUrl(server.getConnectString());
        SystemConfig.SYSTEM.setZookeeperBasePath(basePath);
        return server;
    }

    /** Aeron media driver in stubs.aeron.dir, or Aeron's own default directory (aeron.dir) when empty. */
    @Bean(destroyMethod = "close")
    public MediaDriver mediaDriver(@Value("${stubs.aeron.dir:}") String dir) {
        MediaDriver.Context context = new MediaDriver.Context().threadingMode(ThreadingMode.SHARED)
                .dirDeleteOnStart(true).dirDeleteOnShutdown(true);
        if (StringUtils.isNotEmpty(dir)) {
            context.aeronDirectoryName(dir);
        }
        return MediaDriver.launch(context);
    }

    /** Once the web server listens, registers it in ZooKeeper as the DATA_CENTER service. */
    @Bean
    public ApplicationListener<WebServerInitializedEvent> dataCenterRegistration(TestingServer zooKeeper,
            FServiceDiscovery serviceDiscovery, @Value("${stubs.host}") String host) {
        return event -> {
            try {
                serviceDiscovery.start();
                serviceDiscovery.registerService(host, host, event.getWebServer().getPort(),
                        ComponentID.DATA_CENTER.name(), "stand-in data center");
            } catch (Exception e) {
                throw new IllegalStateException("DATA_CENTER registration failed", e);
            }
        };
    }

    /** The platform's servers answer 401 to a call without the AUTH_TOKEN header their clients send. */
    @Bean
    public WebMvcConfigurer authTokenCheck() {
        return new WebMvcConfigurer() {
            @Override
            public void addInterceptors(InterceptorRegistry registry) {
                registry.addInterceptor(new HandlerInterceptor() {
                    @Override
                    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
                        if (request.getHeader(Constants.AUTH_TOKEN) != null) {
                            return true;
                        }
                        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                        return false;
                    }
                }).addPathPatterns("/strategy/**", "/user/**", "/transaction/**", "/volatility/**", "/system/**");
            }
        };
    }
}
