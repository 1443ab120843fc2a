/*
 * Parses JSON into whatever generic type the TypeToken captures, creating a new Gson on each call.
 */
package com.mivanor.library.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {

	public static <T> T fromJson(String json, TypeToken<T> token) {
		return new Gson().fromJson(json, token.getType());
	}
}
