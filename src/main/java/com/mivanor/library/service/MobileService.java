/*
 * Holds a static instance that getInstance returns unchanged, plus request and cancel entry points
 * keyed by an integer id.
 */
package com.mivanor.library.service;

/**
 * 框架的请求服务. 本应用不启动它, getInstance() 在它未运行时为 null
 */
public class MobileService {
	private static MobileService instance;

	public static MobileService getInstance() {
		return instance;
	}

	public void exeRequest(int id, Object params, Interactive interact) {
	}

	public void ReqestCancel(int id) {
	}
}
