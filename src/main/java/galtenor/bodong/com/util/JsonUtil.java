/*
 * Parses a JSON string into an instance of the given class, using one Gson reused for every call.
 */
package galtenor.bodong.com.util;

import com.google.gson.Gson;

/**
 * JSON转实体: keys map onto the entity's fields by name, nested objects and List fields are filled,
 * unknown keys are skipped and numbers are taken into String fields.
 */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) throws Exception {
		// Malformed JSON throws a Gson exception to the caller.
		return GSON.fromJson(json, cls);
	}
}
