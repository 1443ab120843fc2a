/*
 * Callbacks for one operation's three outcomes: stream result, error code, cancellation.
 */
package com.neusoft.gellyapp.service;

import java.io.InputStream;

public interface NetListener {

	void onFinish(InputStream inputStream);

	void onError(int errorCode);

	void onCancel();

}
