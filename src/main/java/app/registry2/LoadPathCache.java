package app.registry2;

import collection.KeyValueMap;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import key.ClassTripleKey;
import load.LoadPath;
import load.PathStep;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class LoadPathCache {
    /**
     * Keyed by the data, resource and transcode class triple.
     */
    public final KeyValueMap<ClassTripleKey, LoadPath<?, ?, ?>> loadPaths = new KeyValueMap<>();
    public final AtomicReference<ClassTripleKey> reusableKey = new AtomicReference<>();

    // Placeholder stored when no path is given.
    public static final LoadPath<?, ?, ?> emptyPath = new LoadPath<>(
            Object.class, Object.class, Object.class,
            Collections.singletonList(new PathStep<>(
                    Object.class, Object.class, Object.class,
                    Collections.emptyList(), new UnitTranscoder<>(), null)),
            null);

    public void register(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                  LoadPath<?, ?, ?> path) {
        // Writes lock the map itself; readers need the same lock.
        synchronized (loadPaths) {
            // A null path is replaced by emptyPath, so the map never holds a null path.
            loadPaths.put(new ClassTripleKey(dataClass, resourceClass, transcodeClass),
                    path != null ? path : emptyPath);
        }
    }

}
