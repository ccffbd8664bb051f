/*
 * Stand-in: a blank for the brokers' native trading-API libraries, which cannot be had. The stubs
 * build compiles it with gcc under the names IoUtils copies from /lib-bin/ (see pom.xml), so the
 * copy and the System.loadLibrary of the loaders run for real. It defines nothing.
 */
