/*
 * Spring binds properties under the global prefix into this bean, with nested zk and port groups;
 * Lombok generates the accessors.
 */
package com.dalvadex.common.constants;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "global")
@Data
public class PropertiesParamConfig {

  /**
   * Created up front so nested properties bind into an existing object and the getters are not
   * null by default.
   */
  private Zk zk = new Zk();
  private Port port = new Port();

  @Data
  public static class Port {
    private int dataCenter;
    private int strategy;
    private int web;
  }

  @Data
  public static class Zk {
    private String basePath;
  }
}
