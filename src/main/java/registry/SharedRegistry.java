package registry;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

public final class SharedRegistry extends TaskExecutor {
  public final DefaultTaskExecutor registry=new DefaultTaskExecutor();

  public static volatile SharedRegistry instance;

  /**
   * Double-checked lazy init: the volatile field plus a second null check under the class lock
   * create at most one instance.
   */
  public static SharedRegistry getInstance() {
    if (instance != null) return instance;

    synchronized(SharedRegistry.class) {
      if (instance == null) instance = new SharedRegistry();

    }

    return instance;
  }

  // Every task goes to the default executor: disk I/O on its pool, the rest on the main thread.
  @Override
  public void executeOnDiskIO(Runnable runnable) {
    registry.executeOnDiskIO(runnable);
  }

  @Override
  public void postToMainThread(Runnable runnable) {
    registry.postToMainThread(runnable);
  }

  @Override
  public boolean isMainThread() {
    return registry.isMainThread();
  }
}
