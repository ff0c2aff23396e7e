// Stands in for the iFlytek speech SDK (com.iflytek.cloud): a plain replacement, no real speech.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
