/* Stand-in for the strongSwan engine's native library "androidbridge" (not served): an empty
 * library, so that Ikev2Plugin's System.loadLibrary("androidbridge") loads. The engine itself is
 * the Java stand-in under stubs/. */
int androidbridge_stub;
