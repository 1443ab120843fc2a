package com.mivanor.library.service;

/**
 * 框架请求的回调 (本应用不用)
 */
public interface Interactive {
}
