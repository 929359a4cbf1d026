package startup;

/**
 * Created once by App.onCreate after the messaging set-up; nothing reads it back and no start-up
 * work is left to it (the store, the database and the messaging token are set up in App itself).
 */
public final class StartupTask {
}
