package info;

import java.io.Serializable;

/**
 * Title: RuntimeInfo.java
 * Description: the runtime's memory and processors, read when the instance is asked for
 */
public class RuntimeInfo implements Serializable {

    private static RuntimeInfo instance;

    private long maxMemory;

    private long totalMemory;

    private long freeMemory;

    private int availableProcessors;

    public static RuntimeInfo getInstance() {
        if (instance == null) {
            instance = new RuntimeInfo();
        }
        Runtime runtime = Runtime.getRuntime();
        instance.maxMemory = runtime.maxMemory();
        instance.totalMemory = runtime.totalMemory();
        instance.freeMemory = runtime.freeMemory();
        instance.availableProcessors = runtime.availableProcessors();
        return instance;
    }
}
