/* Stand-in for libbfr-protected, a native library that the application loads at start
 * (System.loadLibrary("bfr-protected")) and that cannot be had here. It is built empty so that
 * the load succeeds; it does nothing. */
