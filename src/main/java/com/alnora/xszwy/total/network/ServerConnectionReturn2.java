/*
 * Implementers get a single ITourData per load through the like-named method.
 */
package com.alnora.xszwy.total.network;

import com.alnora.xszwy.data.ITourData;

/**
 * LoadITourDataAsyncTask 的结果回调（主线程），加载失败时为 null。
 */
public interface ServerConnectionReturn2 {
	void ServerConnectionReturn2(ITourData iTourData);
}
