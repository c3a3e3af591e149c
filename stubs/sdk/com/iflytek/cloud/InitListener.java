// Stand-in for the iflytek speech SDK (a cloud recognition service that is not rebuilt here): the engine-ready callback.
package com.iflytek.cloud;

public interface InitListener {

	/** The engine is ready; 0 means success. */
	void onInit(int code);
}
