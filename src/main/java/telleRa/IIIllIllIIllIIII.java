package telleRa;

import com.alibaba.fastjson.JSON;
import com.cloud.analysis.entity.OneUserAnalysis;
import com.cloud.analysis.entity.UsersAnalysisEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IIIllIllIIllIIII {
    IIIlllIlIIllIIII context;
    HashMap<Integer, Integer> typeMap = new HashMap<Integer, Integer>();
    public UsersAnalysisEntity analysis = new UsersAnalysisEntity();
    int channel = -1;
    int maxTime = 0;
    int minTime = 0;
    int recordTime = 0;
    int maxRequests = 0;
    int minRequests = 0;
    int record = 0;
    int sampleStart = -1;
    int sampleCount = 0;
    String filter = null;
    IllIIlllIIllIIII table = null;
    String userKey;
    String basePath;
    int modelType = 0;
    int state = 1; /*当前第几页*/

    public IIIllIllIIllIIII(IIIlllIlIIllIIII context, String userKey, int channelId,
                            int maxTime, int minTime, int recordTime,
                            int maxRequests, int minRequests, int record,
                            int sampleStart, String filter, int sampleCount) {
        this.context = context;
        this.modelType = context._$8._$7;
        this.basePath = context._$23;
        this.userKey = userKey;
        this.channel = channelId;
        this.maxTime = maxTime;
        this.minTime = minTime;
        this.recordTime = recordTime;
        this.maxRequests = maxRequests;
        this.minRequests = minRequests;
        this.record = record;
        this.sampleStart = sampleStart;
        this.sampleCount = sampleCount;
        this.filter = filter;
    }

    /**
     * 加载内容,将结果集放在analysis的list中.
     * @param first 是第一次请求数据
     */
    public void load(boolean first) {
        if (context._$7._$3) {
            state = 1;
            final int ACT_LIST = 7;
            byte[] action = IIIllIllIIllIIII.buildHeader(userKey, 0, 0,
                    maxTime, minTime, recordTime, maxRequests, minRequests, record,
                    sampleStart, sampleCount, filter, context);
            String md5 = md5Key(action, 0, 0, maxTime, minTime, recordTime, maxRequests, minRequests, record,
                    sampleStart, sampleCount, filter);
            context._$7._$4._$1(ACT_LIST, userKey + md5, channel);
            context._$7._$4._$17();
            context._$7._$4._$1(action);
            context._$7._$4._$16();
            //得到分页信息
            context._$7._$4._$1(8, userKey + md5, channel);
            context._$7._$4._$1(1);//返回的第一页
            context._$7._$4._$16();
            int page = (int) (context._$7._$4._$11 / context._$7._$12);
            if ((context._$7._$4._$11 % context._$7._$12) != 0)
                page++;
            IIlllIIIIIllIIII userInfo = context._$7._$25.get(userKey);
            analysis.setTotal(context._$7._$4._$11);
            analysis.setPage(page);
            analysis.setDes(describe(context._$7._$4._$11, context._$7._$4._$5, context._$7._$4._$9, context._$7._$4._$8,
                    userInfo._$15, context._$7._$4._$7, context._$7._$4._$6, userInfo._$14));
            analysis.setList(context._$7._$4._$10);
        } else {/*本地*/
            context._$7._$13.clear();
            long from = 0;
            long to = 0;
            if (first) {
                ArrayList<Long> newPage = context._$7._$14.get(userKey);
                for (int i = 0, size = newPage.size(); i < size; i++)
                    context._$7._$13.add(newPage.get(i));
            }
            llIlllllIIllIIII task = new llIlllllIIllIIII(context, context._$7._$39.get(userKey), from, to, basePath);
            task._$1(channel, maxTime, minTime, recordTime, maxRequests, minRequests, record, sampleStart, sampleCount, filter, first);
            task.run();
            if (first) {
                IIlllIIIIIllIIII userInfo = context._$7._$25.get(userKey);
                analysis.setTotal(userInfo._$12);
                analysis.setPage(context._$7._$13.size() - 1);
                analysis.setDes(describe(userInfo._$12, userInfo._$11, userInfo._$9, userInfo._$8,
                        userInfo._$15, userInfo._$3, userInfo._$2, userInfo._$14));
                analysis.setList(task._$1);
            } else {
                IIlllIIIIIllIIII userInfo = context._$7._$25.get(userKey);
                analysis.setTotal(task._$24);
                analysis.setPage(context._$7._$13.size() - 1);
                analysis.setDes(describe(task._$24, task._$3, task._$7, task._$6, userInfo._$15, task._$5, task._$4, userInfo._$14));
                analysis.setList(task._$1);
            }

            task = null;
        }
        state=1;
    }

    public String describe(long total, long success, int maxTime, int minTime, int recordTime, int maxRequests, int minRequests, int record) {
        StringBuilder sb = new StringBuilder(160);
        sb.append(IllIIIlIllIIIIII._$2.getString("success")).append(" = ").append(success).append(", ");
        sb.append(IllIIIlIllIIIIII._$2.getString("failed")).append(" = ").append(total - success).append(", ");
        sb.append(IllIIIlIllIIIIII._$2.getString("max")).append(" ").append(IllIIIlIllIIIIII._$2.getString("time")).append(" = ").append(maxTime).append(" ms, ");
        sb.append(IllIIIlIllIIIIII._$2.getString("min")).append(" ").append(IllIIIlIllIIIIII._$2.getString("time")).append(" = ").append(minTime == Integer.MAX_VALUE ? 0 : minTime).append(" ms, ");
        sb.append(IllIIIlIllIIIIII._$2.getString("recordTime")).append(" = ").append(recordTime).append(" ms, ");
        sb.append(IllIIIlIllIIIIII._$2.getString("max")).append(" ").append(IllIIIlIllIIIIII._$2.getString("requests")).append(" = ").append(maxRequests).append(", ");
        sb.append(IllIIIlIllIIIIII._$2.getString("min")).append(" ").append(IllIIIlIllIIIIII._$2.getString("requests")).append(" = ").append(minRequests == Integer.MAX_VALUE ? 0 : minRequests).append(", ");
        sb.append(IllIIIlIllIIIIII._$2.getString("record")).append(" = ").append(record);
        return sb.toString();
    }

    /**
     * 加载第page页的数据
     * @param page 页数
     */
    public void loadPage(int page) {
        if (context._$7._$3) {
            context._$7._$4._$22 = 8;
            context._$7._$4._$1(page);//所要的页数
            context._$7._$4._$16();
            analysis.setList(context._$7._$4._$10);
        } else {
            long from = context._$7._$13.get(page - 1);
            long to = context._$7._$13.get(page);
            llIlllllIIllIIII task = new llIlllllIIllIIII(context, context._$7._$39.get(userKey), from,
                    to, basePath);
            task._$1(channel, maxTime, minTime, recordTime, maxRequests, minRequests, record, sampleStart, sampleCount, filter, true);
            task.run();
            analysis.setList(task._$1);
            task = null;
        }
        state=page;
    }

    /**
     * 返回所有子用户名的JSON列表,第一项是"全部";只有一个子用户时只保留"全部".
     */
    public String getSubKeys() {
        int i = 20;
        ArrayList<String> list = new ArrayList<String>();
        list.add(IllIIIlIllIIIIII._$2.getString("all"));
        int count = 0;
        Set<Map.Entry<String, String>> set = context._$7._$34.entrySet();
        for (Map.Entry<String, String> node : set) {
            if (userKey.startsWith(node.getValue())) {
                String name = context._$7._$37.get(node.getKey());
                list.add(name);
                if (i < name.length()) i = name.length();
                count++;
            }
        }
        if (count == 1) list.remove(1);
        return JSON.toJSONString(list);
    }

    public String getMenuItems() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(IllIIIlIllIIIIII._$2.getString("all"));

        typeMap.put(0, 0);
        HashMap<String, Integer> map = context._$7._$22.get(userKey);
        if (map != null && map.size() > 0) {
            int i = 1; //项,0是全部
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String errStr = it.next();
                if (errStr.equals("tcpSyn") || errStr.equals("receiveOver2"))
                    continue;
                mapType(errStr, i++);
                errStr = IIIllIllIIllIIII.errorName(context, errStr);
                list.add(errStr);
            }
        }
        return JSON.toJSONString(list);
    }

    /**
     * 把错误类型名映射到列类型.
     */
    public void mapType(String key, int type) {
        if (key.equals("time"))
            typeMap.put(type, 2);
        else if (key.equals("tcp"))
            typeMap.put(type, 3);
        else if (key.equals("asset"))
            typeMap.put(type, 4);
        else if (key.equals("tls"))
            typeMap.put(type, 8);
        else if (key.equals("serverTcp"))
            typeMap.put(type, 6);
        else if (key.equals("dns"))
            typeMap.put(type, 7);
        else if (key.equals("other"))
            typeMap.put(type, 5);
        else if (key.equals("callJava"))
            typeMap.put(type, 9);
        else
            typeMap.put(type, 1);
    }

    /**
     * 查询单个用户的访问明细,queryString为空时按"1"查找用户id.
     * */
    public OneUserAnalysis queryUser(String queryString, long start, int len_value) {
        FileInputStream fis = null;
        try {
            Integer userIdObj = context._$7._$36.get(queryString == null ? "1" : queryString);
            int userId = userIdObj == null ? 0 : userIdObj.intValue();
            ArrayList<lIlIIlllIIllIIII> objList = null;
            byte[] listData = null;

            String fileName = userKey;
            if (context._$7._$3) {//usersAnalysis
                context._$7._$4._$22 = 9;
                context._$7._$4._$3 = start;
                context._$7._$4._$2 = len_value;
                context._$7._$4._$4 = userId;
                context._$7._$4._$16();
                listData = context._$7._$4._$1;

                IIlIIlIIllIIIIII._$2(userId, 2, listData, 0);//前2个字节加上userId

                if (context._$7._$26.contains(userKey)) {
                    int segIndex = queryString.indexOf("@");
                    if (segIndex > 0) {
                        fileName = userKey + queryString.substring(segIndex);
                    }
                }
            } else {
                File f = new File(basePath + "/" + context._$7._$39.get(userKey) + "_webInfo");
                if (f.exists() == false) return null;
                fis = new FileInputStream(f);
                fis.skip(start + 4);

                listData = new byte[len_value];
                fis.read(listData, 0, len_value);
            }

            objList = new ArrayList<lIlIIlllIIllIIII>();
            int count = IIlIIlIIllIIIIII._$4(listData, 0, 2);
            int size_url = IIlIIlIIllIIIIII._$4(listData, 2, 4);
            long startUrlPos = IIlIIlIIllIIIIII._$9(listData, 6);
            boolean isNewUser = listData[22] == 0;
            lIlIIlllIIllIIII vo = null;
            long url_total = 0;
            for (int i = 27; i < listData.length; ) {//每条记录24个字节
                vo = lIIlIIllIIlIlIIl._$1(i, listData, false);
                if (vo._$11 != 4) {
                    vo._$1 = url_total;
                    objList.add(vo);
                } else
                    url_total += vo._$5 - vo._$7;
                i += 24;
            }
            table = new IllIIlllIIllIIII(context, objList, fileName, count, size_url, startUrlPos, isNewUser);
            OneUserAnalysis oneUserAnalysis = table._$2();
            return oneUserAnalysis;
        } catch (Exception e) {
            llIIIlIIllIIIIII._$1("WebUserTableDialog", "", e);
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception e) {
                }
        }
        return null;
    }

    /**
     * 构造查询请求头
     */
    public static byte[] buildHeader(String name, long start, long endTime,
                                     int maxTime, int minTime, int recordTime,
                                     int maxRequests, int minRequests, int record,
                                     int sampleStart, int sampleCount, String filter,
                                     IIIlllIlIIllIIII context) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream(76);
            byte vals[] = new byte[8];
            IIlIIlIIllIIIIII._$2(start, 8, vals, 0);

            bo.write(vals);
            IIlIIlIIllIIIIII._$2(endTime, 8, vals, 0);
            bo.write(vals);

            vals = new byte[4];
            bo.write(vals);
            IIlIIlIIllIIIIII._$2(context._$7._$12, 4, vals, 0);
            bo.write(vals);
            IIlIIlIIllIIIIII._$2(maxTime, 4, vals, 0);
            bo.write(vals);
            IIlIIlIIllIIIIII._$2(minTime, 4, vals, 0);
            bo.write(vals);
            IIlIIlIIllIIIIII._$2(recordTime, 4, vals, 0);
            bo.write(vals);
            IIlIIlIIllIIIIII._$2(maxRequests, 4, vals, 0);
            bo.write(vals);
            IIlIIlIIllIIIIII._$2(minRequests, 4, vals, 0);
            bo.write(vals);
            IIlIIlIIllIIIIII._$2(record, 4, vals, 0);
            bo.write(vals);

            IIlIIlIIllIIIIII._$2(sampleStart, 4, vals, 0);
            bo.write(vals);
            IIlIIlIIllIIIIII._$2(sampleCount, 4, vals, 0);
            bo.write(vals);
            if (filter != null) {
                byte filterVals[] = filter.getBytes("utf-8");
                bo.write(filterVals.length);
                bo.write(filterVals);
            } else
                bo.write(0);
            byte keyVals[] = name.getBytes("utf-8");
            byte bodyLengthArray[] = new byte[2];
            IIlIIlIIllIIIIII._$2(keyVals.length, 2, bodyLengthArray, 0);
            bo.write(bodyLengthArray);
            bo.write(keyVals);
            byte data[] = bo.toByteArray();
            bo.close();
            return data;
        } catch (Exception e) {
        }
        return null;
    }

    public String md5Key(byte[] buf, long start, long endTime,
                         int maxTime, int minTime, int recordTime,
                         int maxRequests, int minRequests, int record,
                         int sampleStart, int sampleCount, String filter) {

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(buf);
            BigInteger bi = new BigInteger(1, m.digest());
            return bi.toString(16) + channel;
        } catch (Exception e) {
            StringBuilder s = new StringBuilder(60);
            s.append(start).append(endTime).append(maxTime).append(minTime).append(recordTime)
                    .append(maxRequests).append(minRequests).append(record)
                    .append(sampleStart).append(sampleCount);
            if (filter != null) s.append(filter);
            s.append(channel);
            return s.toString();
        }
    }

    /**
     * 失败类型的显示名
     */
    public static String errorName(IIIlllIlIIllIIII context, String errorName) {
        if (errorName.equals("tcpSyn"))
            return IllIIIlIllIIIIII._$2.getString("errorKeyTCPSyn");
        else if (errorName.equals("over"))
            return IllIIIlIllIIIIII._$1("receiveOver2", String.valueOf(context._$7._$19 / 1000));
        else if (errorName.equals("time"))
            return IllIIIlIllIIIIII._$2.getString("overTime");
        else if (errorName.equals("tcp"))
            return IllIIIlIllIIIIII._$2.getString("tcpFail");
        else if (errorName.equals("asset"))
            return IllIIIlIllIIIIII._$2.getString("assetFail");
        else if (errorName.equals("tls"))
            return IllIIIlIllIIIIII._$2.getString("sslFail");
        else if (errorName.equals("dns"))
            return "DNS";
        else if (errorName.equals("serverTcp"))
            return IllIIIlIllIIIIII._$2.getString("serverClose");
        else if (errorName.equals("other"))
            return IllIIIlIllIIIIII._$2.getString("other");
        return errorName;
    }
}
