/*
 * Reads the "Build-Label" attribute from the manifest of the jar a class was loaded from. The
 * result is cached in a static field, and every failure path caches an empty string instead.
 */
package com.dalvadex.common.util;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemVersionUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemVersionUtil.class);
    private static String jarVersion = null;

    public static String getJarVersion(Class clazz) {
        // Once cached, the value is returned whatever class is passed, including "" from an
        // earlier failure.
        if (jarVersion != null) {
            return jarVersion;
        }

        try {
            String jarUrl = new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
            LOGGER.info("jarUrl:{}",jarUrl);
            // When the class is loaded from a directory of classes the path does not end in
            // ".jar", and the method falls through to "".
            if (jarUrl.endsWith(".jar")) {
                try (JarFile jar = new JarFile(new File(jarUrl))) {
                    Manifest manifest = jar.getManifest();
                    Attributes attr = manifest.getMainAttributes();
                    // getValue returns null when the attribute is absent; jarVersion then stays
                    // null, so the next call reads the jar again.
                    jarVersion = attr.getValue("Build-Label");
                    return jarVersion;
                }
            }
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        jarVersion = "";
        return jarVersion;
    }
}
