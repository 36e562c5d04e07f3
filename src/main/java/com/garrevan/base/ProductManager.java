/*
 * Fetches a product package through MachtalkSDK, unpacks each zip entry into a folder of the app
 * dir, and then stores the zip itself beside that folder. The stored zip marks a package as
 * already present, and downloadProduct checks it before downloading; e.g. without force, an
 * existing product.zip makes the call return at once.
 */
package com.garrevan.base;

import com.garrevan.base.define.Constant;
import com.garrevan.base.util.Logger;
import com.zcyun.machtalk.MachtalkSDK;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the product package (one folder per device model) and unpacks it under the app dir.
 */
public class ProductManager {
    private static final ProductManager instance = new ProductManager();

    public static ProductManager getInstance() {
        return instance;
    }

    /**
     * Fetches name.zip and unpacks it into the folder name; without force a package already
     * there is kept.
     */
    public void downloadProduct(String name, boolean force) {
        File zip = new File(Constant.appDir, name + ".zip");
        if (zip.exists() && !force) {
            return;
        }
        byte[] data = MachtalkSDK.download(name + ".zip");
        if (data == null) {
            Logger.error("ProductManager", "no product package " + name);
            return;
        }
        File dir = new File(Constant.appDir, name);
        // The zip is written only after every entry has been copied, so a package that fails to
        // unpack leaves no marker and the next call tries again.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                file.getParentFile().mkdirs();
                // Copies the current entry up to its end. Files of an older package are
                // overwritten, and files that the new package lacks stay in place.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.write(zip.toPath(), data);
        } catch (IOException e) {
            Logger.error("ProductManager", "product package not unpacked: " + e.getMessage());
        }
    }
}
