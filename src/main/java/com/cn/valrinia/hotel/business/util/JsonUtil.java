/*
 * Deserializes a JSON string into an instance of the given class, or into an ArrayList of that
 * class when isArray is true. A new Jackson ObjectMapper is created for each call.
 */
package com.cn.valrinia.hotel.business.util;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class JsonUtil {

	public static Object parseJson(String aResult, Class<?> aClass, boolean isArray) {

		ObjectMapper objMapper = new ObjectMapper();

		// JSON properties that the target class lacks are ignored instead of failing the parse.
		objMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		Object loginInfo = null;
		// A null string or class, or any parse or mapping error, gives null; errors are only
		// printed.
		if (aResult != null && aClass != null) {
			try {
				if (isArray) {
					JavaType parametricType = objMapper.getTypeFactory()
							.constructParametricType(ArrayList.class, aClass);
					loginInfo = objMapper.readValue(aResult, parametricType);
				} else {
					loginInfo = objMapper.readValue(aResult, aClass);
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return loginInfo;

	}
}
