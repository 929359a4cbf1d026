package app.json;

import com.google.gson.Gson;

/**
 * Turns request models into JSON text and replies back into models, with Gson.
 */
public class JsonSerializer {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public String serialize(Object value) {
        return toJson(value);
    }

    public String f(Object value) {
        return toJson(value);
    }

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public <T> T deserialize(Class<T> type, String json) {
        return fromJson(type, json);
    }
}
