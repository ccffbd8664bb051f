/*
 * Two mapping kinds for system settings; OPT_MAPPING has the same text as
 * RedisCacheConfig.OPT_MAPPING.
 */
package com.dalvadex.common.constants;

public enum SystemSettingMappingType {
  OPT_MAPPING, IDX_MAPPING
}
