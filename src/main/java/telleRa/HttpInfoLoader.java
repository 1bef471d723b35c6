package telleRa;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpInfoLoader {
    File infoFile = null;

    public HashMap<String, UrlStats> statsByKey = new HashMap<>();
    String basePath;
    AppState context;

    public HttpInfoLoader(String basePath, AppState context) {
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
        context.listsByName.clear();

        HashMap<String, String> indexToName = new HashMap<>();
        for (Map.Entry<String, String> entry : context.stringValues.entrySet()) {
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
                int prefixIndex = IpAddressUtils.readUnsignedBE(b1, 0, 2);
                index += 2;

                fis.read(b2);
                int len = IpAddressUtils.readUnsignedBE(b2, 0, 4);
                index += 4;

                byte[] buf = new byte[len];
                fis.read(buf);
                index += len;
                parseRecord(buf, b1, b2, prefixIndex, indexToName);
            }
        } catch (Exception ex) {
            Log.error(logTag(), "public void meth2():", ex);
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
            String prefix = context.idNames.get(prefixIndex);
            int pos = 1;
            while (pos < data.length) {
                int nameIndex = data[pos] & 255;
                pos++;
                String nameKey = indexToName.get(prefix + "_" + nameIndex);
                ArrayList<UrlStats> subStats = context.listsByName.get(nameKey);
                if (subStats == null) {
                    subStats = new ArrayList<>();
                    context.listsByName.put(nameKey, subStats);
                }
                while (pos < data.length) {
                    int subIndex = IpAddressUtils.readUnsignedBE(data, pos, 2);
                    // a value above 65000 ends the entries of this name
                    if (subIndex > 65000) {
                        pos++;
                        break;
                    }
                    pos += 2;
                    String itemKey = nameKey + "_" + subIndex;
                    UrlStats stat = statsByKey.get(itemKey);
                    if (stat == null) {
                        stat = new UrlStats();
                        subStats.add(stat);
                        statsByKey.put(itemKey, stat);
                        HashMap<Integer, ResourceInfo> infos = context.nameToTimeSeries.get(nameKey);
                        if (infos == null) {
                            new UrlIndexLoader(nameKey, context.stringValues.get(nameKey), basePath, null, context).loadIndex();
                            infos = context.nameToTimeSeries.get(nameKey);
                        }
                        ResourceInfo info = infos.get(subIndex);
                        if (info != null) {
                            stat.index = subIndex;
                            stat.taskDes = nameKey;
                            stat.url = info.url;
                            stat.host = info.host;
                            stat.rCode = info.method;
                            stat.rTime = info.size;
                            stat.rtTemp = stat.rTime;
                            stat.recordBytes = info.statusCode;
                            stat.https = info.https;
                            stat.method = info.ip;
                            stat.httpType = info.resourceType;
                            stat.belongT = info.contentType;
                        }
                    }
                    int total = 9;
                    for (int i = 0; i < total; i++) {
                        int value = IpAddressUtils.readUnsignedBE(data, pos, 4);
                        pos += 4;
                        if (value != 0) {
                            if (i > 0) {
                                String key = typeName(i);
                                Integer count = stat.failedNumber.get(key);
                                if (count != null) {
                                    stat.failedNumber.put(key, value + count);
                                } else {
                                    stat.failedNumber.put(key, value);
                                }
                                addSize(nameKey, key, value, stat, prefixIndex);
                            }
                            stat.successNumber += value;
                        }
                    }
                    stat.totalNumber += IpAddressUtils.readLongBE(data, pos);
                    pos += 8;

                    stat.totalTime += IpAddressUtils.readLongBE(data, pos);
                    pos += 8;

                    int item = IpAddressUtils.readUnsignedBE(data, pos, 4);
                    pos += 4;
                    if (item > stat.maxTime) {
                        stat.maxTime = item;
                    }
                    item = IpAddressUtils.readUnsignedBE(data, pos, 4);
                    pos += 4;

                    if (item < stat.minTime) {
                        stat.minTime = item;
                    }
                    if (stat.rtTemp <= 0) {
                        item = IpAddressUtils.readUnsignedBE(data, pos, 4);
                        stat.rtTemp = item;
                    }
                    pos += 4;
                    int status = IpAddressUtils.readUnsignedBE(data, pos, 2);
                    pos += 2;
                    if (status > 0) {
                        stat.rCode = String.valueOf(status);
                    }
                    for (int i = 0; i < stat.percentTime.length; i++) {
                        int s5 = IpAddressUtils.readUnsignedBE(data, pos, 4);
                        stat.percentTime[i] = s5;
                        pos += 4;
                    }
                    item = IpAddressUtils.readUnsignedBE(data, pos, 2);
                    int l = item / 6;
                    pos += 2;
                    for (; l > 0; l--) {
                        int type = IpAddressUtils.readUnsignedBE(data, pos, 2);
                        pos += 2;

                        int size = IpAddressUtils.readUnsignedBE(data, pos, 4);
                        pos += 4;

                        String key = String.valueOf(type);
                        Integer count = stat.failedNumber.get(key);
                        if (count != null) {
                            stat.failedNumber.put(key, size + count);
                        } else {
                            stat.failedNumber.put(key, size);
                        }
                        context.enabledByName.put(key, true);
                        addSize(nameKey, key, size, stat, prefixIndex);
                    }
                }
            }
        } catch (Exception ex) {
            Log.error(logTag(), "public void meth3():", ex);
        }
    }

    public void addSize(String itemName, String typeName, int size, UrlStats stat, int prefixIndex) {
        String name = context.stringValues.get(itemName);
        if (name == null) return;

        String key = "";
        int pos = name.lastIndexOf("_");
        if (pos > 0) {
            key = name.substring(0, pos);
        } else {
            key = name;
        }
        Integer count = context.nameIds.get(key);
        if ((count == null) || (count.intValue() <= 1)) return;
        HashMap<String, Integer> info = stat.agentFailedNumber.get(prefixIndex);
        if (info == null) {
            info = new HashMap<>();
            stat.agentFailedNumber.put(prefixIndex, info);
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
        for (Map.Entry<String, ArrayList<UrlStats>> entry : context.listsByName.entrySet()) {
            map.put(entry.getKey(), context.stringValues.get(entry.getKey()));
            ArrayList<UrlStats> list = entry.getValue();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                UrlStats stat = list.get(i);
                stat.successNumber = stat.totalNumber - stat.successNumber;
            }
        }
        context.stringValues = map;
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
