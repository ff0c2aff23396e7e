/*
 * One-method callback interface whose implementers are notified through onThisThreadFinish.
 */
package com.alnora.xszwy.total.imagedownloader;

public interface ThreadFinishInterface {
    void onThisThreadFinish();
}
