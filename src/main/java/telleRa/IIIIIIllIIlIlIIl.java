package telleRa;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * 从 fileKey_url_time 文件加载每个URL的时间数据.
 */
public class IIIIIIllIIlIlIIl {
    String fileKey;
    String mapKey;
    String dir;
    llIllIllIIllIIII owner;

    public IIIIIIllIIlIlIIl(String mapKey, String fileKey, String dir, llIllIllIIllIIII owner) {
        this.fileKey = fileKey;
        this.mapKey = mapKey;
        this.dir = dir;
        this.owner = owner;
    }

    public boolean loadUrlTime() {
        File url_timeFile = new File(dir + "/" + fileKey + "_url_time");
        if (!url_timeFile.exists()) {
            return false;
        }
        try {
            HashMap<Integer, IlIllIIIIIllIIII> owner_URL = owner._$32.get(mapKey);
            FileInputStream fis = new FileInputStream(url_timeFile);
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            fis.close();
            int offset = 0;
            while (offset < buf.length) {
                int urlId = IIlIIlIIllIIIIII._$4(buf, offset, 2);
                offset += 2;
                IlIllIIIIIllIIII urlTime = owner_URL.get(urlId);
                urlTime._$5 = IIlIIlIIllIIIIII._$4(buf, offset, 4);
                offset += 4;
                urlTime._$8 = String.valueOf(IIlIIlIIllIIIIII._$4(buf, offset, 2));
                offset += 2;
                urlTime._$6 = IIlIIlIIllIIIIII._$4(buf, offset, 4);
                offset += 4;
            }
        } catch (Exception e) {
            llIIIlIIllIIIIII._$1(getName(), "public void meth1():", e);
        }
        return true;
    }

    public String getName() {
        return "PET9";
    }
}
