// Stands in for the iFlytek speech SDK (com.iflytek.cloud): a plain replacement, no real speech.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
