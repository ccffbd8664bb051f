package com.dalvadex.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.util.IoUtils;
import com.dalvadex.common.util.SystemVersionUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * What the library takes from its caller's classpath: its installed jar's manifest, and the native
 * trading libraries under /lib-bin/ (blanks built from src/test/native, see pom.xml).
 */
class ClasspathJobsTest {

    @Test
    void theInstalledJarCarriesItsBuildLabel() {
        assertEquals("1.0.0", SystemVersionUtil.getJarVersion(SystemVersionUtil.class));
    }

    /** The surefire argLine puts target/native-libs on java.library.path, where loadLibrary looks. */
    @Test
    void theCtpTradeLibrariesAreCopiedFromTheClasspathAndLoaded() throws IOException {
        String folder = System.getProperty("java.library.path");
        IoUtils.loadCTPTradeLibs(folder, null, "6.3");
        assertTrue(Files.size(Path.of(folder, "libthosttraderapi_se.so")) > 0);
    }
}
