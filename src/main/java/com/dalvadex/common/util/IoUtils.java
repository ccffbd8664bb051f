/*
 * Copies native libraries that are packaged as classpath resources under /lib-bin/ into a target
 * folder and loads them into the JVM, with one public method per library family. Each method
 * chooses its file set by os.name and os.arch. On Linux it copies every .so with copy, then loads
 * only the wrapper by bare name through System.loadLibrary. On 64-bit Windows each DLL goes
 * through load, which copies it and passes the resulting path to System.load. The methods are
 * static synchronized on this class and share the loadLibLog flag, so the flag-guarded glog
 * extraction runs only for whichever call first sets it.
 */
package com.dalvadex.common.util;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IO工具类
 *
 */
public abstract class IoUtils {
	private static final Logger LOGGER = LoggerFactory.getLogger(IoUtils.class);

	/**
	 * Root of every resource path; copy appends an optional subfolder and the file name, so
	 * dirLibBin "ctp/X/" and name "libctptrade.so" read /lib-bin/ctp/X/libctptrade.so.
	 */
	private static final String LIB_BIN = "/lib-bin/";

	/**
	 * Shared by every loader and never reset: the first compareAndSet wins, so the guarded glog
	 * files are written only into the folder and module of that first caller, and later callers
	 * with another module do not get their own copy.
	 */
	private static AtomicBoolean loadLibLog = new AtomicBoolean(false);
	/**
	 * 复制动态库
	 * 
	 * @param libTargetFolder
	 *            库目录
	 * @param module
	 *            模组
	 * @param version
	 *            库版本
	 */
	public static synchronized void loadCTPTradeLibs(String libTargetFolder, String module, String version) {
		LOGGER.info("libTargetFolder:{},module:{},version:{}",libTargetFolder,module,version);
		// os.name is lower-cased; Linux matches only when the whole name equals linux, Windows and
		// Mac match by prefix, and any other name reaches the final throw.
		String osName = System.getProperty("os.name").toLowerCase();
		if ("linux".equals(osName)) {
			try {
				LOGGER.info("The current os is linux!");
				// compareAndSet lets only the first caller across all loaders copy glog; the loaders
				// are synchronized, so a caller on another thread waits until that copy is done.
				if (loadLibLog.compareAndSet(false, true)) {

					copy(libTargetFolder, "libglog.a", module, null);
					copy(libTargetFolder, "libglog.la", module, null);
					copy(libTargetFolder, "libglog.so", module, null);
					copy(libTargetFolder, "libglog.so.0", module, null);
					copy(libTargetFolder, "libglog.so.0.0.0", module, null);
				}
				// An empty or null version reads resources straight from /lib-bin/, otherwise from
				// /lib-bin/ctp/<version>/; both the API library and the wrapper are in place
				// before loadLibrary runs.
				if (StringUtils.isNotEmpty(version)) {
					copy(libTargetFolder, "libthosttraderapi_se.so", module, "ctp/" + version + "/");
					copy(libTargetFolder, "libctptrade.so", module, "ctp/" + version + "/");
				} else {
					copy(libTargetFolder, "libthosttraderapi_se.so", module, null);
					copy(libTargetFolder, "libctptrade.so", module, null);
				}

				// Loads by bare name: the JVM maps ctptrade to libctptrade.so and searches
				// java.library.path rather than the folder just written, so that folder has to be
				// on the path for the copied file to be used.
				System.loadLibrary("ctptrade");

			} catch (Exception e) {
				// Only Exception subclasses are wrapped; an UnsatisfiedLinkError from loading is
				// an Error and propagates unwrapped.
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && "amd64".equals(System.getProperty("os.arch"))) {
			try {
				LOGGER.info("The current os is 64 bit windows!");

				// Each load copies and then loads immediately, so the order matters: glog and
				// libiconv first, then the vendor API DLL, then the wrapper, letting Windows
				// satisfy each DLL's imports from modules already in the process. Here glog is
				// loaded without consulting loadLibLog.
				load(libTargetFolder, "glog.dll", module, null);
				load(libTargetFolder, "libiconv.dll", module, null);
				if (StringUtils.isNotEmpty(version)) {
					load(libTargetFolder, "thosttraderapi_se.dll", module, "ctp/" + version + "/");
					load(libTargetFolder, "ctptrade.dll", module, "ctp/" + version + "/");
				} else {
					load(libTargetFolder, "thosttraderapi_se.dll", module, null);
					load(libTargetFolder, "ctptrade.dll", module, null);
				}

			} catch (Exception e) {
				LOGGER.error("",e);
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && !"amd64".equals(System.getProperty("os.arch"))) {
			// 32-bit Windows is not an error: the method returns normally with nothing loaded.
			LOGGER.warn("The current os is 32 bit windows! we could only support 64 bit windows!");
		}else if (osName.startsWith("mac os x")) {
			try {
				// Mac also returns normally after this warning, with nothing loaded.
				LOGGER.warn("The current os is Mac os x, no supported for CTP");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			throw new RuntimeException("Unsupported OS : " + osName);
		}
	}
	/**
	 * 复制动态库
	 *
	 * @param libTargetFolder
	 *            库目录
	 * @param module
	 *            模组
	 * @param version
	 *            库版本
	 */
	public static synchronized void loadCTPMarketDataLibs(String libTargetFolder, String module, String version) {
		// Same flow as loadCTPTradeLibs with the market-data files, but without logging the
		// arguments; after the trade loader has run on Linux, the shared flag leaves only the two
		// market-data libraries to copy.
		String osName = System.getProperty("os.name").toLowerCase();
		if ("linux".equals(osName)) {
			try {
				LOGGER.info("The current os is linux!");
				if (loadLibLog.compareAndSet(false, true)) {

					copy(libTargetFolder, "libglog.a", module, null);
					copy(libTargetFolder, "libglog.la", module, null);
					copy(libTargetFolder, "libglog.so", module, null);
					copy(libTargetFolder, "libglog.so.0", module, null);
					copy(libTargetFolder, "libglog.so.0.0.0", module, null);
				}
				if (StringUtils.isNotEmpty(version)) {
					copy(libTargetFolder, "libthostmduserapi_se.so", module, "ctp/" + version + "/");
					copy(libTargetFolder, "libctpmarket.so", module, "ctp/" + version + "/");
				} else {
					copy(libTargetFolder, "libthostmduserapi_se.so", module, null);
					copy(libTargetFolder, "libctpmarket.so", module, null);
				}

				System.loadLibrary("ctpmarket");

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && "amd64".equals(System.getProperty("os.arch"))) {
			try {
				LOGGER.info("The current os is 64 bit windows!");
				load(libTargetFolder, "glog.dll", module, null);
				load(libTargetFolder, "libiconv.dll", module, null);
				if (StringUtils.isNotEmpty(version)) {
					load(libTargetFolder, "thostmduserapi_se.dll", module, "ctp/" + version + "/");
					// The Windows wrapper is named ctpmarketdata.dll, whereas the Linux library
					// loaded below is ctpmarket.
					load(libTargetFolder, "ctpmarketdata.dll", module, "ctp/" + version + "/");
				} else {
					load(libTargetFolder, "thostmduserapi_se.dll", module, null);
					load(libTargetFolder, "ctpmarketdata.dll", module, null);
				}

			} catch (Exception e) {
				LOGGER.error("", e);
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && !"amd64".equals(System.getProperty("os.arch"))) {
			LOGGER.warn("The current os is 32 bit windows! we could only support 64 bit windows!");
		}else if (osName.startsWith("mac os x")) {
			try {
				LOGGER.warn("The current os is Mac os x, no supported for CTP");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			throw new RuntimeException("Unsupported OS : " + osName);
		}
	}
	/**
	 * 复制动态库
	 * 
	 * @param libTargetFolder
	 *            库目录
	 * @param module
	 *            模组
	 * @param version
	 *            库版本
	 */
	public static synchronized void loadYdTradeLibs(String libTargetFolder, String module, String version) {
		LOGGER.info("libTargetFolder:{},module:{},version:{}",libTargetFolder,module,version);
		String osName = System.getProperty("os.name").toLowerCase();
		if ("linux".equals(osName)) {
			try {
				LOGGER.info("The current os is linux!");
				if (loadLibLog.compareAndSet(false, true)) {

					copy(libTargetFolder, "libglog.a", module, null);
					copy(libTargetFolder, "libglog.la", module, null);
					copy(libTargetFolder, "libglog.so", module, null);
					copy(libTargetFolder, "libglog.so.0", module, null);
					copy(libTargetFolder, "libglog.so.0.0.0", module, null);
				}
				if (StringUtils.isNotEmpty(version)) {
					// With a version, YD resources come from /lib-bin/yd/<version>/; without one,
					// from the /lib-bin/ root.
					copy(libTargetFolder, "libyd.so", module, "yd/" + version + "/");
					copy(libTargetFolder, "libydtrade.so", module, "yd/" + version + "/");
				} else {
					copy(libTargetFolder, "libyd.so", module, null);
					copy(libTargetFolder, "libydtrade.so", module, null);
				}

				System.loadLibrary("ydtrade");

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && "amd64".equals(System.getProperty("os.arch"))) {
			// On 64-bit Windows this loader only logs and loads nothing; YD DLLs are handled only
			// in the non-amd64 Windows branch below.
			LOGGER.info("The current os is 64 bit windows!");
		} else if (osName.startsWith("windows") && !"amd64".equals(System.getProperty("os.arch"))) {
			try {
				LOGGER.info("The current os is 32 bit windows!");
				// glog.dll is read from /lib-bin/yd/ rather than the root used elsewhere, and it
				// is loaded without checking loadLibLog.
				load(libTargetFolder, "glog.dll", module, "yd/");
				if (StringUtils.isNotEmpty(version)) {
					load(libTargetFolder, "yd.dll", module, "yd/" + version + "/");
					load(libTargetFolder, "ydtrade.dll", module, "yd/" + version + "/");
				} else {
					load(libTargetFolder, "yd.dll", module, null);
					load(libTargetFolder, "ydtrade.dll", module, null);
				}
			} catch (Exception e) {
				LOGGER.error("",e);
				throw new RuntimeException(e);
			}
		}else if (osName.startsWith("mac os x")) {
			try {
				LOGGER.warn("The current os is Mac os x, no supported for CTP");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			throw new RuntimeException("Unsupported OS : " + osName);
		}
	}



	/**
	 * 复制动态库
	 * 
	 * @param libTargetFolder
	 *            库目录
	 * @param module
	 *            模组
	 * @param version
	 *            库版本
	 */
	public static synchronized void loadEsunnyMarketDataLibs(String libTargetFolder, String module, String version) {
		LOGGER.info("libTargetFolder:{},module:{},version:{}",libTargetFolder,module,version);
		String osName = System.getProperty("os.name").toLowerCase();
		if ("linux".equals(osName)) {
			try {
				LOGGER.info("The current os is linux!");
				if (loadLibLog.compareAndSet(false, true)) {

					copy(libTargetFolder, "libglog.a", module, null);
					copy(libTargetFolder, "libglog.la", module, null);
					copy(libTargetFolder, "libglog.so", module, null);
					copy(libTargetFolder, "libglog.so.0", module, null);
					copy(libTargetFolder, "libglog.so.0.0.0", module, null);
				}
				// No version-less fallback here: version is always inserted, giving
				// /lib-bin/esunny/<version>/.
				copy(libTargetFolder, "libTapQuoteAPI.so", module, "esunny/" + version + "/");
				copy(libTargetFolder, "libEsunnyMarketData.so", module, "esunny/" + version + "/");

				System.loadLibrary("EsunnyMarketData");

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && "amd64".equals(System.getProperty("os.arch"))) {
			try {
				LOGGER.info("The current os is 64 bit windows!");
				// On Windows glog is flag-guarded too, so if another Esunny loader already set the
				// flag, glog is neither copied nor loaded again; the CTP Windows branches never
				// set it, so they do not suppress this.
				if (loadLibLog.compareAndSet(false, true)) {
					load(libTargetFolder, "glog.dll", module, null);
				}
				load(libTargetFolder, "TapQuoteAPI.dll", module, "esunny/" + version + "/");
				load(libTargetFolder, "EsunnyMarketData.dll", module, "esunny/" + version + "/");
			} catch (Exception e) {
				LOGGER.error("", e);
				throw new RuntimeException(e);
			}
		} else {
			throw new RuntimeException("Unsupported OS : " + osName);
		}
	}
	/**
	 * 复制动态库
	 * 
	 * @param libTargetFolder
	 *            库目录
	 * @param module
	 *            模组
	 * @param version
	 *            库版本
	 */
	public static synchronized void loadEsunnyTradeLibs(String libTargetFolder, String module, String version) {
		LOGGER.info("libTargetFolder:{},module:{},version:{}",libTargetFolder,module,version);
		String osName = System.getProperty("os.name").toLowerCase();
		if ("linux".equals(osName)) {
			try {
				LOGGER.info("The current os is linux!");
				if (loadLibLog.compareAndSet(false, true)) {

					copy(libTargetFolder, "libglog.a", module, null);
					copy(libTargetFolder, "libglog.la", module, null);
					copy(libTargetFolder, "libglog.so", module, null);
					copy(libTargetFolder, "libglog.so.0", module, null);
					copy(libTargetFolder, "libglog.so.0.0.0", module, null);
				}
				// Both vendor libraries are copied before the wrapper that loadLibrary then loads.
				copy(libTargetFolder, "libTapDataCollectAPI.so", module, "esunny/" + version + "/");
				copy(libTargetFolder, "libTapTradeAPI.so", module, "esunny/" + version + "/");
				copy(libTargetFolder, "libesunnytrade.so", module, "esunny/" + version + "/");


				System.loadLibrary("esunnytrade");

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && "amd64".equals(System.getProperty("os.arch"))) {
			try {
				LOGGER.info("The current os is 64 bit windows!");
				if (loadLibLog.compareAndSet(false, true)) {
					load(libTargetFolder, "glog.dll", module, null);
				}
				// libiconv.dll comes from the /lib-bin/ root and is loaded on every call; only
				// glog is flag-guarded.
				load(libTargetFolder, "libiconv.dll", module, null);
				load(libTargetFolder, "TapDataCollectAPI.dll", module, "esunny/" + version + "/");
				load(libTargetFolder, "TapTradeAPI.dll", module, "esunny/" + version + "/");
				load(libTargetFolder, "esunnytrade.dll", module, "esunny/" + version + "/");


			} catch (Exception e) {
				LOGGER.error("", e);
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && !"amd64".equals(System.getProperty("os.arch"))) {
			// 32-bit Windows only logs and returns without loading anything.
			LOGGER.info("The current os is 32 bit windows!");
		} else if (osName.startsWith("mac os x")) {
			try {
				LOGGER.warn("The current os is Mac os x, no supported for CTP");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			throw new RuntimeException("Unsupported OS : " + osName);
		}
	}

	/**
	 * 复制动态库
	 *
	 * @param libTargetFolder
	 *            库目录
	 * @param module
	 *            模组
	 * @param version
	 *            库版本
	 */
	public static synchronized void loadEsunnyV10TradeLibs(String libTargetFolder, String module, String version) {
		LOGGER.info("libTargetFolder:{},module:{},version:{}",libTargetFolder,module,version);
		String osName = System.getProperty("os.name").toLowerCase();
		if ("linux".equals(osName)) {
			try {
				LOGGER.info("The current os is linux!");
				if (loadLibLog.compareAndSet(false, true)) {

					copy(libTargetFolder, "libglog.a", module, null);
					copy(libTargetFolder, "libglog.la", module, null);
					copy(libTargetFolder, "libglog.so", module, null);
					copy(libTargetFolder, "libglog.so.0", module, null);
					copy(libTargetFolder, "libglog.so.0.0.0", module, null);
				}
				// The V10 API and wrapper are read from the same /lib-bin/esunny/<version>/ folder
				// as the other Esunny loader.
				copy(libTargetFolder, "libdstartradeapi.so", module, "esunny/" + version + "/");
				copy(libTargetFolder, "libesunnyV10trade.so", module, "esunny/" + version + "/");


				System.loadLibrary("esunnyV10trade");

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && "amd64".equals(System.getProperty("os.arch"))) {
			try {
				LOGGER.info("The current os is 64 bit windows!");
				if (loadLibLog.compareAndSet(false, true)) {
					load(libTargetFolder, "glog.dll", module, null);
				}
				load(libTargetFolder, "libiconv.dll", module, null);
				load(libTargetFolder, "libdstartradeapi.dll", module, "esunny/" + version + "/");
				load(libTargetFolder, "esunnyV10trade.dll", module, "esunny/" + version + "/");


			} catch (Exception e) {
				LOGGER.error("", e);
				throw new RuntimeException(e);
			}
		} else if (osName.startsWith("windows") && !"amd64".equals(System.getProperty("os.arch"))) {
			LOGGER.info("The current os is 32 bit windows!");
		} else if (osName.startsWith("mac os x")) {
			try {
				LOGGER.warn("The current os is Mac os x, no supported for CTP");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			throw new RuntimeException("Unsupported OS : " + osName);
		}
	}

	/**
	 * System.load requires an absolute path name, and Paths.get yields one only when
	 * libTargetFolder is absolute, so a relative folder makes this call fail.
	 */
	private static void load(String libTargetFolder, String name, String module, String dirLibBin) {
		System.load(copy(libTargetFolder, name, module, dirLibBin).toString());
	}

	/**
	 * Returns the destination File whether or not the write succeeded; copy errors are only
	 * logged, so a failed extraction shows up later when the file is loaded.
	 */
	private static File copy(String libTargetFolder, String name, String module, String dirLibBin) {
		// trimToEmpty turns a null subfolder into "", so null reads from the /lib-bin/ root;
		// getResourceAsStream yields null when the resource is absent.
		InputStream in = IoUtils.class.getResourceAsStream(LIB_BIN + StringUtils.trimToEmpty(dirLibBin) + name);
		File fileOut;
		// A null or empty module writes directly into libTargetFolder; otherwise folder F, module
		// M and name libyd.so give F/M/libyd.so.
		if (StringUtils.isEmpty(module)) {
			fileOut = Paths.get(libTargetFolder, name).toFile();
		} else {
			fileOut = Paths.get(libTargetFolder, module, name).toFile();
		}
		// These calls run before the stream is opened, so they change permissions only on a file
		// left by an earlier run; their boolean results are ignored.
		fileOut.setExecutable(true);
		fileOut.setReadable(true);
		fileOut.setWritable(true);

		OutputStream out = null;
		try {
			// openOutputStream creates missing parent folders and truncates an existing file; with
			// a null input stream the copy then throws, is caught below, and leaves an empty file
			// behind.
			out = FileUtils.openOutputStream(fileOut);
			IOUtils.copy(in, out);
		} catch (Exception e) {
			LOGGER.error("",e);
		} finally {
			// Both streams are closed even after a failure; closeQuietly accepts null and swallows
			// close errors.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}

		return fileOut;
	}
}
