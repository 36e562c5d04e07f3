/*
 * Remembers, per device id, whether a device folder lacks design.xml, so the file system is not
 * checked again for each lookup.
 */
package com.obrevel.smart.d;

import com.garrevan.base.domain.Device;
import com.garrevan.base.util.ImageUtils;
import com.garrevan.garrevan.service.DeviceManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备类型检查器, 检查是否缺少design.xml文件
 */
public class DeviceTypeChecker {

    private static final String logTag = "a";
    private static volatile DeviceTypeChecker instance;
    private ExecutorService executor;
    /**
     * Maps a device id to true when design.xml is absent from that device's path. Each result is
     * reused until the cache is cleared. Concurrent, since the UI thread reads and adds to it while
     * the first refresh rebuilds it on the executor.
     */
    private Map<String, Boolean> missingDesignCache = new ConcurrentHashMap<String, Boolean>();
    /**
     * Serializes rebuilds so a background rebuild and a caller-thread rebuild cannot clear and
     * refill the cache at the same time.
     */
    private final byte[] lock = new byte[0];

    private DeviceTypeChecker() {
    }

    /**
     * Double-checked locking: the volatile field ensures a thread outside the synchronized block
     * sees a fully built instance.
     */
    public static DeviceTypeChecker getInstance() {
        if (instance == null) {
            synchronized (DeviceTypeChecker.class) {
                if (instance == null) {
                    instance = new DeviceTypeChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 重置检查器
     */
    public void reset() {
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
        // With executor null, the next refresh starts a fresh background rebuild that clears and
        // refills the cache.
        missingDesignCache.clear();
    }

    public void refresh() {
        // Only the first call after creation or reset runs off the caller's thread, and that run
        // clears the cache first.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    rebuild(true);
                }
            });
        } else {
            // Later calls run on the caller's thread and only add devices not yet cached; entries
            // for removed devices stay.
            rebuild(false);
        }
    }

    private void rebuild(boolean isClear) {
        List<Device> list = DeviceManager.getInstance().getDeviceList();
        synchronized (lock) {
            if (isClear) {
                missingDesignCache.clear();
            }
            for (Device item : list) {
                // Existing results are kept, so a device whose design.xml appears later is still
                // reported missing until reset.
                if (!missingDesignCache.containsKey(item.getDeviceId())) {
                    boolean hasDesignFile = ImageUtils.fileExists(item.getPath(), "design.xml");
                    missingDesignCache.put(item.getDeviceId(), !hasDesignFile);
                }
            }
        }

    }

    public boolean isDesignMissing(Device device) {
        // Reads without the lock, so it may run during a rebuild; a miss falls through to a direct
        // file check.
        for (Map.Entry<String, Boolean> item : missingDesignCache.entrySet()) {
            if (item.getKey().equals(device.getDeviceId())) {
                return item.getValue();
            }
        }
        boolean hasDesignFile = ImageUtils.fileExists(device.getPath(), "design.xml");
        // The result is cached so the next lookup for this device skips the file check.
        missingDesignCache.put(device.getDeviceId(), !hasDesignFile);
        return !hasDesignFile;
    }

}
