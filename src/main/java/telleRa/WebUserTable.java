/*
 * Serves a per-user analysis view over a result set, from a remote task when reportData.loaded is
 * set, or otherwise from local result files read by WebInfoParser. The constructor fixes the
 * filter values. load must run first: it builds the request header and MD5 key, configures the
 * remote task or the page boundaries in reportData.times, and fills analysis. loadPage then swaps
 * in other pages. getMenuItems fills typeMap for the error-type menu, and queryUser decodes one
 * user's request records into a UserAnalysis.
 */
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

public class WebUserTable {
    ResultSession context;
    /**
     * Maps a menu position to a column type, written by getMenuItems and mapType; position 0, the
     * "all" entry, maps to 0. Keys are overwritten on each call but never removed.
     */
    HashMap<Integer, Integer> typeMap = new HashMap<Integer, Integer>();
    public UsersAnalysisEntity analysis = new UsersAnalysisEntity();
    int channel = -1;
    int minStart = 0;
    int maxStart = 0;
    int minTime = 0;
    int maxTime = 0;
    int minUrls = 0;
    int maxUrls = 0;
    int resultFilter = -1;
    int statusCode = 0;
    String statusText = null;
    UserAnalysis table = null;
    String userKey;
    String basePath;
    int referenceTime = 0;
    /**
     * Set back to 1 by load and to the requested page by loadPage.
     */
    int currentPage = 1; /*当前第几页*/

    public WebUserTable(ResultSession context, String userKey, int channelId,
                            int minStart, int maxStart, int minTime,
                            int maxTime, int minUrls, int maxUrls,
                            int resultFilter, String statusText, int statusCode) {
        this.context = context;
        // referenceTime and basePath are read from the session once here, so later reassignment in
        // the session is not seen.
        this.referenceTime = context.stats.referenceTime;
        this.basePath = context.resultDir;
        this.userKey = userKey;
        this.channel = channelId;
        this.minStart = minStart;
        this.maxStart = maxStart;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.minUrls = minUrls;
        this.maxUrls = maxUrls;
        this.resultFilter = resultFilter;
        this.statusCode = statusCode;
        this.statusText = statusText;
    }

    /**
     * 加载内容,将结果集放在analysis的list中.
     * @param first 是第一次请求数据
     */
    public void load(boolean first) {
        if (context.reportData.loaded) {
            currentPage = 1;
            final int ACT_LIST = 7;
            // Start and end go in as 0. The same bytes are both sent and hashed, so identical
            // filters and channel produce the same request key.
            byte[] action = WebUserTable.buildHeader(userKey, 0, 0,
                    minStart, maxStart, minTime, maxTime, minUrls, maxUrls,
                    resultFilter, statusCode, statusText, context);
            String md5 = md5Key(action, 0, 0, minStart, maxStart, minTime, maxTime, minUrls, maxUrls,
                    resultFilter, statusCode, statusText);
            // Action 7 sends the filter header under key userKey plus hash. The second run, action
            // 8 with the same key, fetches page 1 along with the totals used below.
            context.reportData.remoteTask.configure(ACT_LIST, userKey + md5, channel);
            context.reportData.remoteTask.reset();
            context.reportData.remoteTask.setRequest(action);
            context.reportData.remoteTask.run();
            //得到分页信息
            context.reportData.remoteTask.configure(8, userKey + md5, channel);
            context.reportData.remoteTask.setPage(1);//返回的第一页
            context.reportData.remoteTask.run();
            // Page count rounds up: total 45 with pageNumber 20 gives 2, and the remainder 5 adds
            // one, for 3 pages.
            int page = (int) (context.reportData.remoteTask.total / context.reportData.pageNumber);
            if ((context.reportData.remoteTask.total % context.reportData.pageNumber) != 0)
                page++;
            // Only trtTemp and scripter come from the user's stored stats; the other summary
            // values are the remote task's.
            TaskStats userInfo = context.reportData.itemsByName.get(userKey);
            analysis.setTotal(context.reportData.remoteTask.total);
            analysis.setPage(page);
            analysis.setDes(describe(context.reportData.remoteTask.total, context.reportData.remoteTask.sumCount, context.reportData.remoteTask.maxSpan, context.reportData.remoteTask.minSpan,
                    userInfo.trtTemp, context.reportData.remoteTask.maxPeak, context.reportData.remoteTask.minPeak, userInfo.scripter));
            analysis.setList(context.reportData.remoteTask.entities);
        } else {/*本地*/
            // Local mode: times holds page boundaries, with page p spanning times[p-1] to
            // times[p], so the page count is its size minus one. For example, 4 boundaries give 3
            // pages.
            context.reportData.times.clear();
            long from = 0;
            long to = 0;
            // Only the first request copies the user's saved boundaries; otherwise times stays
            // empty here and is read again after task.run().
            if (first) {
                ArrayList<Long> newPage = context.reportData.timesByName.get(userKey);
                for (int i = 0, size = newPage.size(); i < size; i++)
                    context.reportData.times.add(newPage.get(i));
            }
            WebInfoParser task = new WebInfoParser(context, context.reportData.stringValues.get(userKey), from, to, basePath);
            task.configure(channel, minStart, maxStart, minTime, maxTime, minUrls, maxUrls, resultFilter, statusCode, statusText, first);
            task.run();
            // A first load reports the user's stored totals. A filtered reload reports the counts
            // the parser gathered, keeping only trtTemp and scripter from the stored stats.
            if (first) {
                TaskStats userInfo = context.reportData.itemsByName.get(userKey);
                analysis.setTotal(userInfo.totalN);
                analysis.setPage(context.reportData.times.size() - 1);
                analysis.setDes(describe(userInfo.totalN, userInfo.successN, userInfo.maxTime, userInfo.minTime,
                        userInfo.trtTemp, userInfo.maxR, userInfo.minR, userInfo.scripter));
                analysis.setList(task.entries);
            } else {
                TaskStats userInfo = context.reportData.itemsByName.get(userKey);
                analysis.setTotal(task.rowCount);
                analysis.setPage(context.reportData.times.size() - 1);
                analysis.setDes(describe(task.rowCount, task.successCount, task.maxDuration, task.minDuration, userInfo.trtTemp, task.maxUrlCount, task.minUrlCount, userInfo.scripter));
                analysis.setList(task.entries);
            }
        }
        currentPage=1;
    }

    /**
     * Builds the localized summary line. Failed is total minus success, so 10 and 7 give 3. A
     * minimum still at Integer.MAX_VALUE is printed as 0.
     */
    public String describe(long total, long success, int maxTime, int minTime, int recordTime, int maxRequests, int minRequests, int record) {
        StringBuilder sb = new StringBuilder(160);
        sb.append(Messages.bundle.getString("success")).append(" = ").append(success).append(", ");
        sb.append(Messages.bundle.getString("failed")).append(" = ").append(total - success).append(", ");
        sb.append(Messages.bundle.getString("max")).append(" ").append(Messages.bundle.getString("time")).append(" = ").append(maxTime).append(" ms, ");
        sb.append(Messages.bundle.getString("min")).append(" ").append(Messages.bundle.getString("time")).append(" = ").append(minTime == Integer.MAX_VALUE ? 0 : minTime).append(" ms, ");
        sb.append(Messages.bundle.getString("recordTime")).append(" = ").append(recordTime).append(" ms, ");
        sb.append(Messages.bundle.getString("max")).append(" ").append(Messages.bundle.getString("requests")).append(" = ").append(maxRequests).append(", ");
        sb.append(Messages.bundle.getString("min")).append(" ").append(Messages.bundle.getString("requests")).append(" = ").append(minRequests == Integer.MAX_VALUE ? 0 : minRequests).append(", ");
        sb.append(Messages.bundle.getString("record")).append(" = ").append(record);
        return sb.toString();
    }

    /**
     * 加载第page页的数据
     * @param page 页数
     */
    public void loadPage(int page) {
        // Remote pages reuse the key and channel set by load, changing only the type and the page,
        // so load has to run first.
        if (context.reportData.loaded) {
            context.reportData.remoteTask.type = 8;
            context.reportData.remoteTask.setPage(page);//所要的页数
            context.reportData.remoteTask.run();
            analysis.setList(context.reportData.remoteTask.entities);
        } else {
            // Page 1 reads from times[0] to times[1]. page must lie between 1 and times.size() -
            // 1, or get throws IndexOutOfBoundsException.
            long from = context.reportData.times.get(page - 1);
            long to = context.reportData.times.get(page);
            WebInfoParser task = new WebInfoParser(context, context.reportData.stringValues.get(userKey), from,
                    to, basePath);
            task.configure(channel, minStart, maxStart, minTime, maxTime, minUrls, maxUrls, resultFilter, statusCode, statusText, true);
            task.run();
            analysis.setList(task.entries);
        }
        currentPage=page;
    }

    /**
     * 返回所有子用户名的JSON列表,第一项是"全部";只有一个子用户时只保留"全部".
     */
    public String getSubKeys() {
        // Each idNames entry whose value is a prefix of userKey adds its indexNames name to the
        // list.
        ArrayList<String> list = new ArrayList<String>();
        list.add(Messages.bundle.getString("all"));
        int count = 0;
        Set<Map.Entry<Integer, String>> set = context.reportData.idNames.entrySet();
        for (Map.Entry<Integer, String> node : set) {
            if (userKey.startsWith(node.getValue())) {
                String name = context.reportData.indexNames.get(node.getKey());
                list.add(name);
                count++;
            }
        }
        // list.remove(1) drops the single matched name. With no match, the list is likewise just
        // the "all" entry.
        if (count == 1) list.remove(1);
        return JSON.toJSONString(list);
    }

    public String getMenuItems() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(Messages.bundle.getString("all"));

        // Position 0 is "all", and later positions count only the kept keys, so the list index and
        // the typeMap key stay equal.
        typeMap.put(0, 0);
        HashMap<String, ErrorStats> map = context.reportData.configsByName.get(userKey);
        if (map != null && map.size() > 0) {
            int i = 1; //项,0是全部
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String errStr = it.next();
                // Skipped keys take no position, so i does not advance for them.
                if (errStr.equals("tcpSyn") || errStr.equals("receiveOver2"))
                    continue;
                mapType(errStr, i++);
                errStr = WebUserTable.errorName(context, errStr);
                list.add(errStr);
            }
        }
        return JSON.toJSONString(list);
    }

    /**
     * 把错误类型名映射到列类型.
     */
    public void mapType(String key, int type) {
        // Example: "dns" at position 3 stores 3 -> 7, and any key not listed, such as "over", maps
        // to 1.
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
            // A name missing from nameIndex yields userId 0 rather than failing.
            Integer userIdObj = context.reportData.nameIndex.get(queryString == null ? "1" : queryString);
            int userId = userIdObj == null ? 0 : userIdObj.intValue();
            ArrayList<RequestRecord> objList = null;
            byte[] listData = null;

            String fileName = userKey;
            if (context.reportData.loaded) {//usersAnalysis
                // Type 9 request: start and len_value go out in the userId and code fields, and
                // the looked-up id goes in agentId.
                context.reportData.remoteTask.type = 9;
                context.reportData.remoteTask.userId = start;
                context.reportData.remoteTask.code = len_value;
                context.reportData.remoteTask.agentId = userId;
                context.reportData.remoteTask.run();
                listData = context.reportData.remoteTask.result;

                // This overwrites bytes 0-1, so in this mode the count read below equals userId.
                IpAddressUtils.writeLongBE(userId, 2, listData, 0);//前2个字节加上userId

                // For a filtered userKey, the part of queryString from its first "@" is appended,
                // as long as it is not at position 0. So "u@2" gives userKey + "@2".
                if (queryString != null && context.reportData.filterSet.contains(userKey)) {
                    int segIndex = queryString.indexOf("@");
                    if (segIndex > 0) {
                        fileName = userKey + queryString.substring(segIndex);
                    }
                }
            } else {
                File f = new File(basePath + "/" + context.reportData.stringValues.get(userKey) + "_webInfo");
                if (f.exists() == false) return null;
                fis = new FileInputStream(f);
                // Skips 4 bytes past the given offset and reads len_value bytes. A missing file
                // returns null before anything is parsed.
                fis.skip(start + 4);

                listData = new byte[len_value];
                fis.read(listData, 0, len_value);
            }

            objList = new ArrayList<RequestRecord>();
            // Header layout: bytes 0-1 hold count, bytes 2-5 size_url, and startUrlPos is a long
            // from byte 6. Byte 22 being zero sets isNewUser, and records start at byte 27.
            int count = IpAddressUtils.readUnsignedBE(listData, 0, 2);
            int size_url = IpAddressUtils.readUnsignedBE(listData, 2, 4);
            long startUrlPos = IpAddressUtils.readLongBE(listData, 6);
            boolean isNewUser = listData[22] == 0;
            RequestRecord vo = null;
            long url_total = 0;
            // Status 4 records are not listed. Their endTime - tcpTime accumulates, and each later
            // listed record gets the running sum as pauseTime. For example, one status 4 record
            // with 500 and 200 gives the next record 300.
            for (int i = 27; i < listData.length; ) {//每条记录24个字节
                vo = WebDetailSummaryTask.parseRecord(i, listData, false);
                if (vo.status != 4) {
                    vo.pauseTime = url_total;
                    objList.add(vo);
                } else
                    url_total += vo.endTime - vo.tcpTime;
                i += 24;
            }
            // The built UserAnalysis is kept in table as well as being used for the return value.
            table = new UserAnalysis(context, objList, fileName, count, size_url, startUrlPos, isNewUser);
            return table.buildAnalysis();
        } catch (Exception e) {
            // Any failure is logged and falls through to return null.
            Log.error("WebUserTableDialog", "", e);
        } finally {
            // Only the local branch opens fis; the remote branch leaves it null.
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
                                     int minStart, int maxStart, int minTime,
                                     int maxTime, int minUrls, int maxUrls,
                                     int resultFilter, int statusCode, String statusText,
                                     ResultSession context) {
        // Layout: 8-byte start, 8-byte end, 4 zero bytes, 4-byte pageNumber, then eight 4-byte
        // filters from minStart to statusCode. Next comes a 1-byte length plus UTF-8 statusText,
        // or a single 0, and last a 2-byte length plus the UTF-8 name.
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream(76);
            byte vals[] = new byte[8];
            IpAddressUtils.writeLongBE(start, 8, vals, 0);

            bo.write(vals);
            IpAddressUtils.writeLongBE(endTime, 8, vals, 0);
            bo.write(vals);

            // The fresh array is all zeros, so its first write emits the 4 zero bytes.
            vals = new byte[4];
            bo.write(vals);
            IpAddressUtils.writeLongBE(context.reportData.pageNumber, 4, vals, 0);
            bo.write(vals);
            IpAddressUtils.writeLongBE(minStart, 4, vals, 0);
            bo.write(vals);
            IpAddressUtils.writeLongBE(maxStart, 4, vals, 0);
            bo.write(vals);
            IpAddressUtils.writeLongBE(minTime, 4, vals, 0);
            bo.write(vals);
            IpAddressUtils.writeLongBE(maxTime, 4, vals, 0);
            bo.write(vals);
            IpAddressUtils.writeLongBE(minUrls, 4, vals, 0);
            bo.write(vals);
            IpAddressUtils.writeLongBE(maxUrls, 4, vals, 0);
            bo.write(vals);

            IpAddressUtils.writeLongBE(resultFilter, 4, vals, 0);
            bo.write(vals);
            IpAddressUtils.writeLongBE(statusCode, 4, vals, 0);
            bo.write(vals);
            if (statusText != null) {
                byte filterVals[] = statusText.getBytes("utf-8");
                // write(int) emits only the low 8 bits of the length.
                bo.write(filterVals.length);
                bo.write(filterVals);
            } else
                bo.write(0);
            byte keyVals[] = name.getBytes("utf-8");
            byte bodyLengthArray[] = new byte[2];
            IpAddressUtils.writeLongBE(keyVals.length, 2, bodyLengthArray, 0);
            bo.write(bodyLengthArray);
            bo.write(keyVals);
            byte data[] = bo.toByteArray();
            bo.close();
            return data;
        } catch (Exception e) {
        }
        // Reached only when an exception is thrown above, in which case callers get null.
        return null;
    }

    public String md5Key(byte[] buf, long start, long endTime,
                         int minStart, int maxStart, int minTime,
                         int maxTime, int minUrls, int maxUrls,
                         int resultFilter, int statusCode, String statusText) {

        // The key hashes buf alone. The other arguments are used only if MD5 is unavailable, when
        // their decimal forms are joined without separators.
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(buf);
            BigInteger bi = new BigInteger(1, m.digest());
            // Hex from BigInteger drops leading zeros, so the key can be shorter than 32 digits.
            // channel is then appended, so channel 3 adds "3".
            return bi.toString(16) + channel;
        } catch (Exception e) {
            StringBuilder s = new StringBuilder(60);
            s.append(start).append(endTime).append(minStart).append(maxStart).append(minTime)
                    .append(maxTime).append(minUrls).append(maxUrls)
                    .append(resultFilter).append(statusCode);
            if (statusText != null) s.append(statusText);
            s.append(channel);
            return s.toString();
        }
    }

    /**
     * 失败类型的显示名
     */
    public static String errorName(ResultSession context, String errorName) {
        // Returns the localized display name. "over" includes overThreshold divided by 1000, and
        // unknown names come back unchanged.
        if (errorName.equals("tcpSyn"))
            return Messages.bundle.getString("errorKeyTCPSyn");
        else if (errorName.equals("over"))
            return Messages.format("receiveOver2", String.valueOf(context.reportData.overThreshold / 1000));
        else if (errorName.equals("time"))
            return Messages.bundle.getString("overTime");
        else if (errorName.equals("tcp"))
            return Messages.bundle.getString("tcpFail");
        else if (errorName.equals("asset"))
            return Messages.bundle.getString("assetFail");
        else if (errorName.equals("tls"))
            return Messages.bundle.getString("sslFail");
        else if (errorName.equals("dns"))
            return "DNS";
        else if (errorName.equals("serverTcp"))
            return Messages.bundle.getString("serverClose");
        else if (errorName.equals("other"))
            return Messages.bundle.getString("other");
        return errorName;
    }
}
