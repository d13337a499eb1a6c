/*
 * Stand-in for the native library NPSdk (libNPSdk.so) that helper/NPSdkImpl loads with
 * System.loadLibrary("NPSdk"). The real library cannot be had; the packet codec it backed is
 * plain Java in com.netease.npsdk.code.NPSDK, so this library is empty and exists only so that
 * the load succeeds on the JVM (Robolectric).
 * Build: gcc -shared -fPIC -o target/native/libNPSdk.so stubs/native/NPSdk.c
 */
