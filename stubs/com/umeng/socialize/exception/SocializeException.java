// Stand-in for the Umeng social SDK's error type (com.umeng.socialize.exception.SocializeException).
package com.umeng.socialize.exception;

/**
 * Error passed to a sign-in listener; the stand-in never raises one.
 */
public class SocializeException extends RuntimeException {
}
