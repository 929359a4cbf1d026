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

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
