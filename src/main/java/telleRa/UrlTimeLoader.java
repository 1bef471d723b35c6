/*
 * Reads a binary file named after fileKey in dir and writes its per-id values into ResourceInfo
 * objects already held in the owner's map under mapKey. It updates existing entries and never adds
 * new ones.
 */
package telleRa;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * 从 fileKey_url_time 文件加载每个URL的时间数据.
 */
public class UrlTimeLoader {
    String fileKey;
    String mapKey;
    String dir;
    AppState owner;

    public UrlTimeLoader(String mapKey, String fileKey, String dir, AppState owner) {
        this.fileKey = fileKey;
        this.mapKey = mapKey;
        this.dir = dir;
        this.owner = owner;
    }

    public boolean loadUrlTime() {
        File url_timeFile = new File(dir + "/" + fileKey + "_url_time");
        // false means only that the file is absent. Once the file exists the method returns true,
        // even if reading fails and is logged.
        if (!url_timeFile.exists()) {
            return false;
        }
        try {
            HashMap<Integer, ResourceInfo> owner_URL = owner.nameToTimeSeries.get(mapKey);
            FileInputStream fis = new FileInputStream(url_timeFile);
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            fis.close();
            int offset = 0;
            // Records are 12 bytes: a 2-byte id, a 4-byte size, a 2-byte method kept as its
            // decimal string, and a 4-byte status code. A 24-byte file updates two entries.
            while (offset < buf.length) {
                int urlId = IpAddressUtils.readUnsignedBE(buf, offset, 2);
                offset += 2;
                ResourceInfo urlTime = owner_URL.get(urlId);
                urlTime.size = IpAddressUtils.readUnsignedBE(buf, offset, 4);
                offset += 4;
                urlTime.method = String.valueOf(IpAddressUtils.readUnsignedBE(buf, offset, 2));
                offset += 2;
                urlTime.statusCode = IpAddressUtils.readUnsignedBE(buf, offset, 4);
                offset += 4;
            }
        } catch (Exception e) {
            Log.error(getName(), "public void meth1():", e);
        }
        return true;
    }

    public String getName() {
        return "PET9";
    }
}
