package app.model;

/**
 * The signed-in agent as AppHelper.agent holds it; no screen reads its fields.
 */
public final class User {
}
