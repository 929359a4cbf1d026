package app.json;

/**
 * The same Gson wrapper under the name the WiFi listeners use.
 */
public class JsonConverter extends JsonSerializer {
}
