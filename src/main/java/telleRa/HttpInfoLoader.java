package telleRa;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpInfoLoader {
    File infoFile = null;

    public HashMap<String, HttpStat> statsByKey = new HashMap<>();
    String basePath;
    StatsContext context;

    public HttpInfoLoader(String basePath, StatsContext context) {
        try {
            this.basePath = basePath;
            this.context = context;
            infoFile = new File(basePath + "/" + "httpInfo");
            if (!infoFile.exists()) {
                infoFile = null;
            }
        } catch (Exception localException) {
        }
    }

    public void load() {
        if (infoFile == null) return;
        context.statsByName.clear();

        HashMap<String, String> indexToName = new HashMap<>();
        for (Map.Entry<String, String> entry : context.names.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            indexToName.put(value, key);
        }
        FileInputStream fis = null;
        try {
            byte[] b1 = new byte[2];
            byte[] b2 = new byte[4];
            int index = 0;
            long total = infoFile.length();

            fis = new FileInputStream(infoFile);
            while (index < total) {
                fis.read(b1);
                int prefixIndex = ByteUtils.readInt(b1, 0, 2);
                index += 2;

                fis.read(b2);
                int len = ByteUtils.readInt(b2, 0, 4);
                index += 4;

                byte[] buf = new byte[len];
                fis.read(buf);
                index += len;
                parseRecord(buf, b1, b2, prefixIndex, indexToName);
            }
        } catch (Exception ex) {
            ErrorLogger.log(logTag(), "public void meth2():", ex);
        }
        finish();
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception localException) {
            }
        }
    }

    public void parseRecord(byte[] data, byte[] b1, byte[] b2, int prefixIndex, HashMap<String, String> indexToName) {
        try {
            String prefix = context.typeNames.get(prefixIndex);
            int pos = 1;
            while (pos < data.length) {
                int nameIndex = data[pos] & 255;
                pos++;
                String nameKey = indexToName.get(prefix + "_" + nameIndex);
                ArrayList<HttpStat> subStats = context.statsByName.get(nameKey);
                if (subStats == null) {
                    subStats = new ArrayList<>();
                    context.statsByName.put(nameKey, subStats);
                }
                while (pos < data.length) {
                    int subIndex = ByteUtils.readInt(data, pos, 2);
                    // a value above 65000 ends the entries of this name
                    if (subIndex > 65000) {
                        pos++;
                        break;
                    }
                    pos += 2;
                    String itemKey = nameKey + "_" + subIndex;
                    HttpStat stat = statsByKey.get(itemKey);
                    if (stat == null) {
                        stat = new HttpStat();
                        subStats.add(stat);
                        statsByKey.put(itemKey, stat);
                        HashMap<Integer, ResourceInfo> infos = context.resourceInfos.get(nameKey);
                        if (infos == null) {
                            new ResourceLoader(nameKey, context.names.get(nameKey), basePath, null, context).load();
                            infos = context.resourceInfos.get(nameKey);
                        }
                        ResourceInfo info = infos.get(subIndex);
                        if (info != null) {
                            stat.id = subIndex;
                            stat.key = nameKey;
                            stat.url = info.url;
                            stat.host = info.host;
                            stat.methodName = info.method;
                            stat.sizeBytes = info.size;
                            stat.sizeHint = stat.sizeBytes;
                            stat.statusCode = info.statusCode;
                            stat.https = info.https;
                            stat.ip = info.ip;
                            stat.resourceType = info.resourceType;
                            stat.contentType = info.contentType;
                        }
                    }
                    int total = 9;
                    for (int i = 0; i < total; i++) {
                        int value = ByteUtils.readInt(data, pos, 4);
                        pos += 4;
                        if (value != 0) {
                            if (i > 0) {
                                String key = typeName(i);
                                Integer count = stat.typeCounts.get(key);
                                if (count != null) {
                                    stat.typeCounts.put(key, value + count);
                                } else {
                                    stat.typeCounts.put(key, value);
                                }
                                addSize(nameKey, key, value, stat, prefixIndex);
                            }
                            stat.waitTime += value;
                        }
                    }
                    stat.totalTime += ByteUtils.readLong(data, pos);
                    pos += 8;

                    stat.endTime += ByteUtils.readLong(data, pos);
                    pos += 8;

                    int item = ByteUtils.readInt(data, pos, 4);
                    pos += 4;
                    if (item > stat.maxDuration) {
                        stat.maxDuration = item;
                    }
                    item = ByteUtils.readInt(data, pos, 4);
                    pos += 4;

                    if (item < stat.minDuration) {
                        stat.minDuration = item;
                    }
                    if (stat.sizeHint <= 0) {
                        item = ByteUtils.readInt(data, pos, 4);
                        stat.sizeHint = item;
                    }
                    pos += 4;
                    int status = ByteUtils.readInt(data, pos, 2);
                    pos += 2;
                    if (status > 0) {
                        stat.methodName = String.valueOf(status);
                    }
                    for (int i = 0; i < stat.sizeBuckets.length; i++) {
                        int s5 = ByteUtils.readInt(data, pos, 4);
                        stat.sizeBuckets[i] = s5;
                        pos += 4;
                    }
                    item = ByteUtils.readInt(data, pos, 2);
                    int l = item / 6;
                    pos += 2;
                    for (; l > 0; l--) {
                        int type = ByteUtils.readInt(data, pos, 2);
                        pos += 2;

                        int size = ByteUtils.readInt(data, pos, 4);
                        pos += 4;

                        String key = String.valueOf(type);
                        Integer count = stat.typeCounts.get(key);
                        if (count != null) {
                            stat.typeCounts.put(key, size + count);
                        } else {
                            stat.typeCounts.put(key, size);
                        }
                        context.usedKeys.put(key, true);
                        addSize(nameKey, key, size, stat, prefixIndex);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(logTag(), "public void meth3():", ex);
        }
    }

    public void addSize(String itemName, String typeName, int size, HttpStat stat, int prefixIndex) {
        String name = context.names.get(itemName);
        if (name == null) return;

        String key = "";
        int pos = name.lastIndexOf("_");
        if (pos > 0) {
            key = name.substring(0, pos);
        } else {
            key = name;
        }
        Integer count = context.counts.get(key);
        if ((count == null) || (count.intValue() <= 1)) return;
        HashMap<String, Integer> info = (HashMap<String, Integer>) stat.detailsByType.get(prefixIndex);
        if (info == null) {
            info = new HashMap<>();
            stat.detailsByType.put(prefixIndex, info);
        }
        Integer value = info.get(typeName);
        if (value == null) {
            info.put(typeName, size);
        } else {
            info.put(typeName, size + value.intValue());
        }
    }

    public void finish() {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, ArrayList<HttpStat>> entry : context.statsByName.entrySet()) {
            map.put(entry.getKey(), context.names.get(entry.getKey()));
            ArrayList<HttpStat> list = entry.getValue();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                HttpStat stat = list.get(i);
                stat.waitTime = stat.totalTime - stat.waitTime;
            }
        }
        context.names = map;
    }

    public String typeName(int index) {
        if (index == 0) return "";
        if (index == 1) return "time";
        if (index == 2) return "tcp";
        if (index == 3) return "asset";
        if (index == 4) return "file";
        if (index == 5) return "serverTcp";
        if (index == 6) return "dns";
        if (index == 7) return "tls";
        if (index == 8) return "callJava";
        return "other";
    }

    public String logTag() {
        return "PET7";
    }
}
