/*
 * Builds an HTML test report in one shared StringBuilder from a ResultSession. The report has a
 * header, transaction, response-time and custom-transaction tables, response-code and server
 * tables, and then a warnings section. While table rows are appended, failing, slow and timed-out
 * items and error codes are gathered into maps, a set and the hasAlerts flag, and
 * appendResultSummary reads all of them afterwards, so it must run after the table methods;
 * buildSummary calls them in that order. appendAlerts fills per-type section builders, which
 * appendResultSummary emits and then sets back to null. writeToFile saves the finished buffer
 * under reportDir.
 */
package telleRa;

import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ReportWriter 
{
	/**
	 * Output buffer shared by every append method; buildReport empties it, and buildSummary and
	 * writeToFile read it whole.
	 */
	public StringBuilder html = new StringBuilder(256);
	String reportDir=null;
	/**
	 * Set by appendResultSummary to the buffer length at the point where the warnings section
	 * starts.
	 */
	int bodyStart=0;
	/**
	 * Set true by any detection in the table methods, collectErrorCodes or appendAlerts;
	 * appendResultSummary uses it to choose between the no-problem text and the problem sections.
	 */
	boolean hasAlerts=false;
	/**
	 * Keyed by transaction name with its failure total; a repeated name overwrites the earlier
	 * count.
	 */
	public HashMap<String, Integer> failedTasks=new HashMap<String, Integer>();
	/**
	 * Keyed by custom sub-item name with its failure total, filled by appendCustomRows.
	 */
	public HashMap<String, Integer> timeoutTasks=new HashMap<String, Integer>();
	/**
	 * Keyed by transaction or sub-item name with the maximum response time that exceeded its
	 * reference by at least 2000.
	 */
	public HashMap<String, Integer> slowTasks=new HashMap<String, Integer>();
	/**
	 * Status codes collected from the response-code table and from three-digit log filter keys;
	 * being a set, each code is listed once.
	 */
	public HashSet<String> failedCodes=new HashSet<String>();
	//保存具体错误提示信息
	StringBuilder networkSection = null;
	StringBuilder monitorSection = null;
	StringBuilder mediaSection = null;
	StringBuilder throughputSection = null;
	StringBuilder memorySection = null;
    StringBuilder memoryWarnSection = null;
    StringBuilder gcSection = null;
	
	//错误识别
	public String sslError="ssl";
	public String dnsError="dns";
	public String connectionFailed="connection failed";
	public String connectTimedOut="connect timed out";
	public String bindPort="bind port";
	public String tlsFailed="tls failed";
	public String receiveFin="receive fin";
	public String receivingBody="receiving body";
	public String overTime="over time";
	public String serverCloseTcp="server close tcp";
	public String notHttp1="not begin with 'HTTP/1'";
	public String uploadFileFailed="uploadFile failed";
	public String cantFindFile="can' find file";
	public String encodingError="encoding";
	public String readContentLength="read content_length";
	public String cantFind = "can't find";
	
	public String mediaLabel="Media";
	/**
	 * Running sum of success totals from every transaction row appended, including the root
	 * summary row when present; zero selects the empty-result message.
	 */
	public int totalCount=0;
	ResultSession context=null;
	
	/**
	 * dir is shown in the header with slashes turned to backslashes and is the base directory for
	 * writeToFile.
	 */
	public ReportWriter(String dir,ResultSession data)
	{
		reportDir =dir;
		context=data;
	}
	
	/**
	 * 生成测试报告
	 */
	public void buildReport()
	{
		try
		{
			html.delete(0, html.length()); // clear 内存buffer
			html.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\"><html><body><table align=\"center\" ><tr><td align=\"center\"><h1>Testcase Report</h1></td></tr></table>");
			appendTestcaseHeader();
			buildSummary(true);
		}
		catch(Exception ex)
		{
			Log.error(getFormatVersion(),"",ex);
		}
	}
	
	/**
	 * With cached=false it opens html and body itself and returns the whole buffer, but it does
	 * not clear the buffer first. The table methods must precede appendResultSummary because they
	 * fill failedTasks, slowTasks, timeoutTasks and failedCodes.
	 */
	public String buildSummary(boolean cached)
	{
		if(!cached)
			html.append("<html><body>");
		html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("testcaseSummary")+"</font></h1>");
		appendTransactionTable();
		html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("wholeTransactionSummary")+"</font></h1>");
		appendResponseTable();
		appendCustomTable();
		appendResponseCodes();
		appendServerBalance();
		appendResultSummary();
		html.append("</body></html>");
		if(cached)
			return null;
		return html.toString();
	}
	
	/**
	 * 测试用例路径与测试时间
	 */
	public void appendTestcaseHeader()
	{
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		html.append("<table><tr><td>Testcase: </td><td>");
		// In the replacement string the regex escaping leaves one backslash, so "d:/tests/a"
		// becomes "d:\tests\a".
		String str=reportDir.replaceAll("/","\\\\");
		html.append(str);
		html.append("</td></tr><tr><td>Time: </td><td>");
		html.append(sdf.format(new Date(context.startTime)));
		html.append("  --  ");
		// The end time is the start time plus runSeconds turned into milliseconds, e.g. 90 seconds
		// adds 90000.
		html.append(sdf.format(new Date(context.startTime + context.runSeconds *1000)));
		html.append("  ( ");
		html.append(IpAddressUtils.formatDuration(context.runSeconds));
		html.append(" )");
		// The error-log count cell is added only when at least one such log exists.
		if(context.runner.writer.typeZeroCount>0)
		{
			html.append("</td><td><font color=red>Error Logs: </font></td><td><font color=red>");
			html.append(context.runner.writer.typeZeroCount);
			html.append("</font>");
		}
		html.append("</td></tr></table>");
	}

	public void appendTransactionTable()
	{
		StatTreeNode node=context.rootNode;	
		html.append("<table cellpadding=\"2\" cellspacing=\"1\" border=\"1\" width=\"100%\" align=\"center\">");
		html.append("<tr align=\"center\" bgcolor=\"#e8d098\"><th>"+Messages.bundle.getString("task")+"</th><th>"+Messages.bundle.getString("total")+"</th>"
				+"<th>"+Messages.bundle.getString("success")+"</th><th>"+Messages.bundle.getString("failed")+"</th><th>"+Messages.bundle.getString("maxOnline")+"</th>");
		// Kind 1 labels the count columns as hits, other kinds as requests; the number of columns
		// is the same either way.
		if(node.nodeInfo.kind==1)
		{
			html.append("<th>"+Messages.bundle.getString("hits")+"</th><th>"+Messages.bundle.getString("hits_s")+"</th>");
		}
		else
		{
			html.append("<th>"+Messages.bundle.getString("requests")+"</th><th>"+Messages.bundle.getString("request_s")+"</th>");
		}
		html.append("<th>"+Messages.bundle.getString("throughput")+"(KB)</th><th>"+Messages.bundle.getString("throughput_s")+"</th>");
		html.append("<th>"+Messages.bundle.getString("sendThroughput")+"(KB)</th><th>"+Messages.bundle.getString("sendThroughput_s")+"</th></tr>");
		appendRows(node,null,0);
		html.append("</table>");
	}
	
	/**
	 * 事物数据
	 * @param item
	 * @param itemPrefix
	 * @param rowType 0:事物汇总,1:响应时间,2:自定义事物
	 */
	public void appendRows(StatTreeNode item,String itemPrefix,int rowType)
	{
		// A root summary row is added only for the transaction table and only when the root has
		// more than one child; it is passed as concrete so its name is printed.
		if(item.getChildCount()>1&&rowType==0)
		{
			appendTransactionRow(item,true,itemPrefix);
		}		
		// Starts at item.getNextNode() and then follows getNextSibling, so each visited sibling
		// becomes one row (or several for custom rows) with the same prefix.
		for (StatTreeNode child = (StatTreeNode) item.getNextNode(); 
			 child != null;
			 child = (StatTreeNode) child.getNextSibling())
		{	
			// A node without nodeInfo is treated as a grouping node: its name cell stays empty
			// and, in the transaction table, it is skipped when not visible.
			boolean bConcreteNode=child.nodeInfo==null?false:true;
			if(rowType==0)
				appendTransactionRow(child,bConcreteNode,itemPrefix);
			else if(rowType==1)
				appendResponseRow(child,bConcreteNode,itemPrefix);
			else if(rowType==2)
				appendCustomRows(child,bConcreteNode,itemPrefix);
		}
	}
	
	public void appendTransactionRow(StatTreeNode item,boolean bConcreteNode,String itemPrefix)
	{
		if(!bConcreteNode)
		{
			if(item.visible==false)
				return;
		}		
		//事物,总数,成功,失败,在线客户,点击数,点击率,接收字节数,每秒接收字节数,发送,发送数据/秒
		html.append("<tr align=\"center\" bgcolor=\"#E8FFE8\"><td>");
		if(bConcreteNode){
			if(itemPrefix!=null)						
			{
				if(itemPrefix.endsWith("_")==false)
				{
					// Ensures one underscore between prefix and name, e.g. "grp" and "login" give
					// "grp_login"; only the local parameter changes.
					itemPrefix+="_";
				}
				html.append(itemPrefix);				
			}
			html.append(item.getUserObject());			
		}
		html.append("</td><td>");
		html.append(item.view.timeLine.finishedCount);
		//成功
		html.append("</td><td>");
		html.append(item.view.timeLine.successCount.total);
		totalCount+=item.view.timeLine.successCount.total;
		//失败数-汇总
		html.append("</td><td>");
		html.append(item.view.timeLine.failCount.total);		
		// Any failure records the task for the warnings section and turns alerts on.
		if(item.view.timeLine.failCount.total>0)
		{
			failedTasks.put((String)(item.getUserObject()), (int)(item.view.timeLine.failCount.total));
			hasAlerts=true;
		}
		//在线客户
		html.append("</td><td>");
		html.append(item.view.timeLine.runningCount.max);
		//点击数
		html.append("</td><td>");
		html.append(item.view.requestLine.requestCount.total);
		//点击率	
		if(item.view.lineIndex==0)
			item.view.lineIndex=1;
		// Each try block logs its own error and lets the row continue, so a failure in the receive
		// cells does not stop the send cells, though the row may then have fewer cells.
		try{
			html.append("</td><td>");
			html.append(item.view.requestLine.requestCount.total/item.view.lineIndex);			
			//接收字节数
			html.append("</td><td>");
			html.append(item.view.throughputLine.total);
			//每秒接收字节数
			html.append("</td><td>");
			html.append(item.view.throughputLine.total/item.view.lineIndex);
		}
		catch(Exception ex)
		{
			Log.error(getFormatVersion(),"report session:1",ex);
		}
		//发送
		try{
			html.append("</td><td>");
			html.append(item.view.sendThroughputLine.total);
			//发送数据/秒
			html.append("</td><td>");
			html.append(item.view.sendThroughputLine.total/item.view.lineIndex);
		}
		catch(Exception ex)
		{
			Log.error(getFormatVersion(),"report session:2",ex);
		}
		html.append("</td></tr>");
	}
	
	public void appendResponseRow(StatTreeNode item,boolean bConcreteNode,String itemPrefix)
	{//事物,最大,最小,均值,标准差,参考,90%,80%,70%,60%,50%
		html.append("<tr align=\"center\" bgcolor=\"#E8FFE8\"><td>");
		if(bConcreteNode){
			if(itemPrefix!=null)						
			{
				if(itemPrefix.endsWith("_")==false)
				{
					itemPrefix+="_";
				}
				html.append(itemPrefix);				
			}
			html.append(item.getUserObject());			
		}
		html.append("</td><td>");
		//最大
		html.append(item.view.responseTimeLine.responseTime.max);
		// Marks the node slow only for kind 1 with a positive reference, settings present and
		// onlineIndex 0, e.g. reference 1500 and max 3600 qualify because 3600 >= 3500.
		if(item.nodeInfo!=null && item.nodeInfo.kind==1 && context.stats.referenceTime>0 && context.stats.referenceTime+2000<=item.view.responseTimeLine.responseTime.max && item.settings!=null && item.settings.onlineIndex==0)//有正常值，只有要参考这个测试集，超过耗时2秒会视为慢事物
		{
			slowTasks.put((String)(item.getUserObject()), item.view.responseTimeLine.responseTime.max);
			hasAlerts=true;
		}
		//最小
		html.append("</td><td>");
		// A minimum above 1147483647 is printed as 0.
		if(item.view.responseTimeLine.responseTime.min>1147483647)
			html.append(0);
		else
			html.append(item.view.responseTimeLine.responseTime.min);
		//均值
		html.append("</td><td>");
		html.append(item.view.responseTimeLine.responseTime.average);
		//标准差
		html.append("</td><td>");
		html.append(item.view.responseTimeLine.deviation.average);
		html.append("</td><td>");
		//参考	
		html.append(context.stats.referenceTime==0?"NULL":context.stats.referenceTime);//当取不到参考值的时候，临时显示空
		// The percentile columns are only filled when getWebDetail() returns 0, matching the
		// header built in appendResponseTable.
		if(context.tasks.getWebDetail()==0)
		{
			//按10个耗时区间估算50%~90%请求的平均耗时
			int resultCount=5;
			int[] results=new int[resultCount];
			// Target starts at half the successful requests; buckets[j][0] is a bucket's request
			// count and buckets[j][1] its summed time.
			int excepteSendCount=Math.round((float)(item.view.timeLine.successCount.total)*0.5f);
			int resultType=0;//当前结果下标
			int averageResult=0;
			long averageResultTotal=0;
				for(int j=0;j<10;j++)
			    {
					// When a bucket would pass the target, only the needed share of it is added
					// pro rata, and the average of the fastest target requests is stored. The
					// bucket count is always positive here because the running count never exceeds
					// the target.
					if(averageResult+item.view.responseTimeLine.buckets[j][0]>excepteSendCount)
					{
						long averTotal_record=averageResultTotal;
						// Example with 10 successes, bucket 0 = 4 requests / 400, bucket 1 = 6 /
						// 1200: target 5 gives (400 + 1*200)/5 = 120, then targets 6..9 give 133,
						// 143, 150 and 156.
						averageResultTotal=averageResultTotal+(excepteSendCount-averageResult)*item.view.responseTimeLine.buckets[j][1]/item.view.responseTimeLine.buckets[j][0];
						results[resultType]=Math.round((float)averageResultTotal/(float)excepteSendCount);
						resultType++;
						if(resultType==resultCount)
							break;
						// Next target is 60%, 70%, 80% then 90% of successes; the running total is
						// restored and j is decreased so the same bucket is split again for the
						// larger target.
						excepteSendCount=(int)(item.view.timeLine.successCount.total*(5+resultType)/10L);
						averageResultTotal=averTotal_record;
						j--;
					}
					else
					{
						averageResult+=item.view.responseTimeLine.buckets[j][0];
						averageResultTotal+=item.view.responseTimeLine.buckets[j][1];
					}
				}
			// results[0] holds 50% and results[4] 90%, so walking backwards prints 90% first as in
			// the header; targets never reached stay 0.
			for(int i=resultCount-1;i>=0;i--)
			{
				html.append("</td><td>");
				html.append(results[i]);
			}
		}
		html.append("</td></tr>");
	}	
	
	/**
	 * Emits one row per segment line, naming it by nodeInfo.subItems at the same index; nodes
	 * without segment lines add nothing.
	 */
	public void appendCustomRows(StatTreeNode item,boolean bConcreteNode,String itemPrefix)
	{
		if(item.view.segmentLines==null)
			return;
		for(int i=0;i<item.view.segmentLines.length;i++)
		{	
			html.append("<tr align=\"center\" bgcolor=\"#E8FFE8\"><td>");
			if(bConcreteNode){
				if(itemPrefix!=null)						
				{
					if(itemPrefix.endsWith("_")==false)
					{
						itemPrefix+="_";
					}
					html.append(itemPrefix);				
				}
				html.append(item.getUserObject());			
			}				
			html.append("</td><td>");
			html.append(item.nodeInfo.subItems[i]);
			//事物,名称,最大,最小,均值,标准差
			html.append("</td><td>");
			html.append(item.view.segmentLines[i].timeStats.max);
			html.append("</td><td>");
			if(item.view.segmentLines[i].timeStats.min>1147483647)
				html.append(0);
			else
				html.append(item.view.segmentLines[i].timeStats.min);
			html.append("</td><td>");
			html.append(item.view.segmentLines[i].timeStats.average);
			html.append("</td><td>");
			html.append(item.view.segmentLines[i].deviationStats.average);
			// Reference cells appear only when intervalsByKey has entries, matching
			// appendCustomTable's header; refer[0] is the reference and refer[1] to refer[5] the
			// 50% to 90% values.
			if(context.stats.intervalsByKey.size()>0)
			{
				int[] refer=context.stats.intervalsByKey.get(item.nodeInfo.subItems[i]);
				//参考
				html.append("</td><td>");
				html.append(refer==null?"NULL":(refer[0]<=0?"NULL":refer[0]));	
				// Same 2000 margin rule as response rows, e.g. reference 800 marks a sub-item slow
				// once its max reaches 2800.
				if(item.nodeInfo.kind==1 && refer!=null && refer[0]>0 && refer[0]+2000<=item.view.segmentLines[i].timeStats.max)//有正常值，只有要参考这个测试集，超过耗时2秒会视为慢事物
				{
					slowTasks.put(item.nodeInfo.subItems[i], item.view.segmentLines[i].timeStats.max);
					hasAlerts=true;
				}
				if(context.tasks.getWebDetail()==0)
				{
					//90%
					html.append("</td><td>");
					html.append(refer==null?"NULL":refer[5]);
					//80%
					html.append("</td><td>");
					html.append(refer==null?"NULL":refer[4]);
					//70%
					html.append("</td><td>");
					html.append(refer==null?"NULL":refer[3]);
					//60%
					html.append("</td><td>");
					html.append(refer==null?"NULL":refer[2]);
					//50%
					html.append("</td><td>");
					html.append(refer==null?"NULL":refer[1]);
				}
			}
			//成功
			html.append("</td><td>");
			html.append(item.view.segmentLines[i].successStats.total);
			//失败
			html.append("</td><td>");
			html.append(item.view.segmentLines[i].failureStats.total);
			// Sub-item failures go to timeoutTasks, keyed by sub-item name.
			if(item.view.segmentLines[i].failureStats.total>0)	
			{
				timeoutTasks.put(item.nodeInfo.subItems[i], (int)(item.view.segmentLines[i].failureStats.total));
				hasAlerts=true;
			}
			html.append("</td></tr>");		
		}
	}
	
	/**
	 * 事物响应的统计数据
	 */	
	public void appendResponseTable()
	{
		StatTreeNode node=context.rootNode;	
		html.append("<table cellpadding=\"2\" cellspacing=\"1\" border=\"1\" width=\"100%\" align=\"center\">");
		//事物,最大,最小,均值,标准差,参考,90%,80%,70%,60%,50%
		html.append("<tr align=\"center\" bgcolor=\"#e8d098\"><th>"+Messages.bundle.getString("task")+"</th><th>Max</th>"
				+"<th>Min</th><th>Ave</th><th>Std</th><th>"+Messages.bundle.getString("referTo")+"</th>");	
		if(context.tasks.getWebDetail()==0)
		{
			html.append("<th>90%</th><th>80%</th><th>70%</th><th>60%</th><th>50%</th>");
		}
		html.append("</tr>");
		appendRows(node,null,1);
		html.append("</table>");
	}

	/**
	 * 自定义事物的统计数据
	 */	
	public void appendCustomTable()
	{
		StatTreeNode node=context.rootNode;
		// The whole custom section, heading included, is left out unless the root reports
		// sub-items.
		if(!node.nodeInfo.hasSubItems) 
		{
			return;
		}
		html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("customTransaction")+"</font></h1>");
		html.append("<table cellpadding=\"2\" cellspacing=\"1\" border=\"1\" width=\"100%\" align=\"center\">");
		//事物,名称,最大,最小,均值,标准差,参考,成功,失败
		html.append("<tr align=\"center\" bgcolor=\"#e8d098\"><th>"+Messages.bundle.getString("task")+"</th><th>Name</th><th>Max</th>"
				+"<th>Min</th><th>Ave</th><th>Std</th>");
		// Header columns follow the same two conditions as the reference cells in appendCustomRows
		// so rows and header line up.
		if(context.stats.intervalsByKey.size()>0)
		{
			html.append("<th>"+Messages.bundle.getString("referTo")+"</th>");
			if(context.tasks.getWebDetail()==0)
			{
				html.append("<th>90%</th><th>80%</th><th>70%</th><th>60%</th><th>50%</th>");
			}
		}
		html.append("<th>"+Messages.bundle.getString("success")+"</th><th>"+Messages.bundle.getString("failed")+"</th></tr>");
		appendRows(node,null,2);
		html.append("</table>");
	}
	
	public void appendResponseCodes()
	{
		// An empty code map adds nothing, not even the heading.
		if(context.codeCounts.size()==0)
			return;
		html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("responseSummary")+"</font></h1>");
		html.append("<table cellpadding=\"2\" cellspacing=\"1\" border=\"1\" width=\"100%\" align=\"center\">");
		html.append("<tr align=\"center\" bgcolor=\"#e8d098\"><th>Name</th><th>"+Messages.bundle.getString("total")+"</th></tr>");
		for (Map.Entry<String, Long> ent : context.codeCounts.entrySet())  
		{
			html.append("<tr align=\"center\" bgcolor=\"#E8FFE8\"><td>");
			html.append(ent.getKey());
			html.append("</td><td>");
			html.append(ent.getValue());
			html.append("</td></tr>");
			
			// Codes are always listed, but alerts are only taken from them when the root kind is 3
			// or less.
			if(context.rootNode.nodeInfo.kind>3)
				continue;// 模板类型大于3时不分析错误状态码
			
			// Three-character codes starting with 5 alert, e.g. "503"; three-character 4xx codes
			// alert except 401 and 407; a longer key starting with "404", such as "4041", is
			// recorded as "404".
			if(ent.getKey().startsWith("5")&&ent.getKey().length()==3)
			{
				failedCodes.add(ent.getKey());
				hasAlerts=true;
			}
			else if(ent.getKey().startsWith("4")&&ent.getKey().length()==3)
			{//401，407是连接账户和密码检测，不属于错误的类型
				if(!ent.getKey().equals("401")&&!ent.getKey().equals("407")){
					failedCodes.add(ent.getKey());
					hasAlerts=true;
				}
			}
			else if(ent.getKey().startsWith("404")){
				failedCodes.add("404");
				hasAlerts=true;
			}
		}
		html.append("</table>");
	}
	
	public void appendServerBalance()
	{
		// Lists request counts per server key; an empty map adds nothing.
		if(context.serverCounts.size()==0)
			return;
		html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("serverBalance")+"</font></h1>");
		html.append("<table cellpadding=\"2\" cellspacing=\"1\" border=\"1\" width=\"100%\" align=\"center\">");
		html.append("<tr align=\"center\" bgcolor=\"#e8d098\"><th>IP</th><th>"+Messages.bundle.getString("total")+"</th></tr>");
		for (Map.Entry<String, Long> ent : context.serverCounts.entrySet())  
		{
			html.append("<tr align=\"center\" bgcolor=\"#E8FFE8\"><td>");
			html.append(ent.getKey());
			html.append("</td><td>");
			html.append(ent.getValue());
			html.append("</td></tr>");
		}
		html.append("</table>");
	}
	
	public void appendTcpSummary()
	{
		// Nothing is written unless a positive maximum TCP time was recorded.
		if(context.stats.maxTcpTime<=0)
			return;
		html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("tcpConnection")+"</font></h1>");
		html.append("<h3>"+Messages.bundle.getString("maximumTCP")+context.stats.maxTcpTime+"</h3>");
		html.append("<h3>"+Messages.bundle.getString("over3000s")+context.stats.over3000Count+"</h3>");
	}
	
	public void collectErrorCodes()
	{
		// Any of these six log keys is enough to mark the run as having alerts.
		if(context.runner.writer.filters.contains(connectionFailed)
				||context.runner.writer.filters.contains(bindPort)
				||context.runner.writer.filters.contains(overTime)
				||context.runner.writer.filters.contains(receivingBody)
				||context.runner.writer.filters.contains(serverCloseTcp)
				||context.runner.writer.filters.contains(cantFind))
		{
			hasAlerts=true;
		}
		for(String str: context.runner.writer.filters)
		{
			// Any key made of exactly three digits, e.g. "502", is treated as a status code and
			// reported.
			if(str.length()==3&&Character.isDigit(str.charAt(0))&&Character.isDigit(str.charAt(1))&&Character.isDigit(str.charAt(2)))
			{
				hasAlerts=true;
				failedCodes.add(str);
			}
		}
	}
	/**
	 * 测试结果的安全隐患警告说明
	 */	
	public void appendResultSummary()
	{		
		// Marks where the warnings begin, before anything of that section is appended.
		bodyStart = html.length();
		if(context.stats.over3000Count>0)
		{
			hasAlerts=true;
		}
		collectErrorCodes();
		
	  //界面连接文字显示
		int width=java.awt.GraphicsEnvironment.isHeadless()?600:Toolkit.getDefaultToolkit().getScreenSize().width;
		width-=400;
		if(width<600)
			width=600;
		if(width>800)
			width=800;
		html.append("<br><h1>").append(Messages.bundle.getString("securityWarn")).append("</h1>");
		
		//判断具体文字
		//1、具体检测出来的问题
		appendAlerts(width);		
		if(hasAlerts==false)
		{
			//2、不存在问题情况
			//a)结果为空
			StringBuilder sb=new StringBuilder();
			// No successful transactions gives the red empty-result text; otherwise the no-problem
			// text, plus a note when error logs exist; the method then returns without the problem
			// sections.
			if(totalCount==0)
			{
				sb.append("<br><br><h1><font color=red>").append(Messages.bundle.getString("resultDes1")).append("<br></font>");
			}
			else
			{	//b)结果无异常
				sb.append("<br><br><h1>").append(Messages.bundle.getString("resultDes2"));
			}
			if(context.runner.writer.typeZeroCount>0)
			{//c)有错误日志
				sb.append("<br>").append(Messages.bundle.getString("resultDes3"));
			}			
			sb.append("</h1>");
			html.append(sb.toString());
			return;
		}
		//3、存在问题情况
		html.append("<h1 align=\"center\" style=\"border-bottom: 1px solid;\">").append(Messages.bundle.getString("resultDes4")).append("</h1>");
		if(failedTasks.size()>0)
		{
			html.append("<h1><font color=#8f8fbd>").append(Messages.bundle.getString("resultDes5")).append("</font></h1>");
			html.append("<h3 width=").append(width).append("px>").append(Messages.bundle.getString("resultDes6")).append("</h3>");
			for(Map.Entry<String,Integer> entry:failedTasks.entrySet())
			{
				html.append("<h3><font color=red>").append(entry.getKey()).append(Messages.bundle.getString("resultDes7")).append(entry.getValue()).append("</font></h3>");
			}	
		}
		if(timeoutTasks.size()>0)
		{
			html.append("<h1><font color=#8f8fbd>").append(Messages.bundle.getString("resultDes8")).append("</font></h1>");
			html.append("<h3 width=").append(width).append("px>").append(Messages.bundle.getString("resultDes9")).append("</h3>");
			for(Map.Entry<String,Integer> entry:timeoutTasks.entrySet())
			{
				html.append("<h3><font color=red>").append(entry.getKey()).append(Messages.bundle.getString("resultDes7")).append(entry.getValue()).append("</font></h3>");
			}	
		}
		if(slowTasks.size()>0)
		{
			html.append("<h1><font color=#8f8fbd>").append(Messages.bundle.getString("resultDes10")).append("</font></h1>");
			html.append("<h3 width=").append(width).append("px>").append(Messages.bundle.getString("resultDes11")).append("</h3>");
			for(Map.Entry<String,Integer> entry:slowTasks.entrySet())
			{
				html.append("<h3><font color=red>").append(entry.getKey()).append(Messages.bundle.getString("resultDes12")).append(entry.getValue()).append("</font></h3>");
			}	
		}
		if(failedCodes.size()>0)
		{
			html.append("<h1><font color=#8f8fbd>").append(Messages.bundle.getString("resultDes13")).append("</font></h1>");
			html.append("<h3 width=").append(width).append("px>").append(Messages.bundle.getString("resultDes14")).append("<font color=red>");
			int i=0;
			// Codes are joined with commas in the set's iteration order.
			for(String entry:failedCodes)
			{
				if(i>0)
					html.append(", ");
				html.append(entry);
				i++;
			}	
			html.append("</font></h3>");
		}
		// Alert blocks are emitted in a fixed order: network, monitor, media, throughput, memory,
		// memory warning, then GC.
		if(networkSection!=null)
		{
			html.append(networkSection.toString());
		}
		if(monitorSection!=null)
		{
			html.append(monitorSection.toString());
		}
		if(mediaSection!=null)
		{
			html.append(mediaSection.toString());
		}
		if(throughputSection!=null)
		{
			html.append(throughputSection.toString());
		}
		if(memorySection!=null)
		{
			html.append(memorySection.toString());
		}
		if(memoryWarnSection!=null)
        {
            html.append(memoryWarnSection.toString());
        }
		if(gcSection!=null)
		{
			html.append(gcSection.toString());
		}
		
		// Captured before the blocks are reset, because the timeout explanations below add an
		// extra hint only when no network or monitor block was produced.
		boolean throughputAlerts=networkSection!=null||monitorSection!=null;
		// Resetting lets a later appendAlerts start new blocks instead of adding to ones already
		// written.
		networkSection=null;
		monitorSection=null;
		mediaSection=null;
		throughputSection=null;
		memorySection=null;
		memoryWarnSection=null;
		gcSection=null;
		//tcp套接字使用情况
		if(context.stats.over3000Count>0)
		{
			html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("tcpConnection")+"</font></h1>");//TCP套接字使用情况:
			html.append("<h3 width=").append(width).append("px>").append(Messages.bundle.getString("resultDes15")).append("</h3>");
			html.append("<h3><font color=red>"+Messages.bundle.getString("maximumTCP")+context.stats.maxTcpTime+" "+Messages.bundle.getString("timeMill")+"</font></h3>");
			html.append("<h3><font color=red>"+Messages.bundle.getString("over3000s")+context.stats.over3000Count+"</font></h3>");
		}
		
		//仅处理日志错误代码
		int errorCount=context.runner.writer.filters.size();
		// Without log filter keys none of the log-based explanations apply.
		if(errorCount<=0)
			return;
		if(context.runner.writer.filters.contains(connectionFailed))
		{//连接失败
			html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("resultDes16")+"</font></h1>");
			html.append("<h3 width=").append(width).append("px>"+Messages.bundle.getString("resultDes17")+"<br>"+Messages.bundle.getString("resultDes18")
				+Messages.format("resultDes19","<font color=red>"+connectionFailed+"</font>")+"</h3>");
			// The connect-timeout note is only added under the connection-failed paragraph, never
			// on its own.
			if(context.runner.writer.filters.contains(connectTimedOut))
			{
				html.append("<h3 width=").append(width).append("px>"
					+Messages.format("resultDes28","<font color=red>"+connectTimedOut+"</font>")+"<br>"
					+Messages.bundle.getString("resultDes29")+"</h3>");
			}
		}
		// This paragraph and the receiving-body one use fixed text instead of the message bundle
		// and appear only when Messages.version is 1.
		if(context.runner.writer.filters.contains(bindPort)&&Messages.version==1)
		{//本地端口受限
			html.append("<h1><font color=#8f8fbd>Agent无端口可用</font></h1>");
			html.append("<h3 width=").append(width).append("px>会出现bind port的失败日志。TCP关闭到完全结束有一定的时间，由操作系统决定，如果打开关闭端口太快，将导致操作系统无端口可用。"
					+"解决方法：1、是否在Controller的Agent配置界面使用了固定端口，则运行间隔时间最好超过1分支<br>"
					+"2、修改操作系统注册表的TcpTimedWaitDelay值表更小，晃TCP关闭等待时间，TIME_WAIT状态的时间<br>"
					+"3、如果是模拟浏览器并发，可在Scripter的设置勾选“重用端口”<br>"
					+"4、使用多个agent代替，这样端口范围就更大<br>"
					+"5、使用IP欺骗，这样端口范围就更大<br><br>"
					+"您可以在analysis的日志过滤<font color=red>"+bindPort+"</font>，分析出现失败的时间点，对比其他曲线指标对应时间点是否有异常。</h3>");
		}
		if(context.runner.writer.filters.contains(serverCloseTcp))
		{//服务器主动关闭Tcp连接
			html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("resultDes26")+"</font></h1>");
			html.append("<h3 width=").append(width).append("px>"+Messages.bundle.getString("resultDes27")+"<br>"
				+Messages.format("resultDes24","<font color=red>"+serverCloseTcp+"</font>")
				+"</h3>");
			
		}
		
		if(context.runner.writer.filters.contains(overTime))
		{//响应超时
			html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("resultDes22")+"</font></h1>");
			html.append("<h3 width=").append(width).append("px>"+Messages.bundle.getString("resultDes23")+"<br>");
			// The extra hint is added only when no network or monitor block was produced.
			if(!throughputAlerts)
				html.append(Messages.bundle.getString("resultDes25")+"<br>");
			html.append(Messages.format("resultDes24","<font color=red>"+overTime+"</font>")+"</h3>");
		}
		
		if(context.runner.writer.filters.contains(receivingBody)&&Messages.version==1)
		{//表示接收头部已经完成
			html.append("<h1><font color=#8f8fbd>接收完HTTP头部，但在接收它的消息体超时</font></h1>");
			html.append("<h3 width=").append(width).append("px>出现发送请求后，在等待响应消息时，超过了设置的接收时间，导致接收失败。可能是服务器因为CPU过高或压力太大、网络带宽达到极限或网络延时大导致。<br>"
					+"另外，请确认是否响应消息的接收时间设置太小，如果是请改大些；响应时间如果超过客户接受时间，虽然执行成功，但将导致事务时间长，客户无法忍受。<br>");
			if(!throughputAlerts)
				html.append("另外，工具没检测到吞吐量指标超值，需要关注CPU过高、网络延时等情况。<br>");
			html.append("您可以在analysis的日志过滤<font color=red>"+receivingBody+"</font>，分析出现失败的时间点，对比其他曲线指标对应时间点是否有异常。</h3>");
		}		
		
		if(context.runner.writer.filters.contains(cantFind))
		{
			html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("resultDes20")+"</font></h1>");
			html.append("<h3 width=").append(width).append("px>"+Messages.format("resultDes21","<font color=red>"+cantFind+"</font>")
				+"</h3>");
		}
		// Literal keys are matched here instead of the named fields above.
		if(context.runner.writer.filters.contains("monitor failed"))
		{
			html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("resultDes41")+"</font></h1>");
			html.append("<h3 width=").append(width).append("px>"+Messages.format("resultDes42","<font color=red>monitor failed</font>"))
					.append("</h3>");
		}
		
		if(context.runner.writer.filters.contains("can't detect stream"))
		{
			html.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("resultDes43")+"</font></h1>");
			html.append("<h3 width=").append(width).append("px>"+Messages.format("resultDes44","<font color=red>can't detect stream</font>"))
					.append("</h3>");
		}
	}
	/**
	 * 具体检测出来的问题
	 * @param width
	 */
	public void appendAlerts(int width)
	{
		//通过统计数据来判断，而不是日志记录判断
		for (Map.Entry<String, Alert> ent : context.stats.alertsByMessage.entrySet()) 
		{
			hasAlerts=true;
			Alert data=ent.getValue();
			switch(data.type)
			{
			case 0:
			case 1:
					if(networkSection==null)
					{
						networkSection=new StringBuilder();
						// The network heading takes the label of the first alert in the group; the
						// explanation quotes the 1 Mbps = 125 KB conversion.
						networkSection.append("<h1><font color=#8f8fbd>"+data.label+"</font></h1>");
						networkSection.append("<h3 width=").append(width).append("px>70Mbps * 125 = 8750 KB "+Messages.bundle.getString("resultDes30")).append("</h3>");
					}
					networkSection.append("<h3><font color=red>").append(data.extraText).append(Messages.bundle.getString("resultDes31")).append(data.extraCount).append("</font></h3>");
				break;
			case 2:
				if(monitorSection==null)
				{
					monitorSection=new StringBuilder();
					monitorSection.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("monitorAgents")+" "+data.label+"</font></h1>");
					monitorSection.append("<h3 width=").append(width).append("px>90Mbps * 125 = 11250 KB "+Messages.bundle.getString("resultDes32")).append("</h3>");
				}
				monitorSection.append("<h3><font color=red>").append(data.extraText).append(Messages.bundle.getString("resultDes33")).append(data.extraCount).append("</font></h3>");
				break;
			case 3:
				if(mediaSection==null)
				{
					mediaSection=new StringBuilder();
					mediaSection.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("mediaAgents")+" "+data.label+"</font></h1>");
					mediaSection.append("<h3 width=").append(width).append("px>90Mbps * 125 = 11250 KB "+Messages.bundle.getString("resultDes34")).append("</h3>");
				}
				mediaSection.append("<h3><font color=red>").append(data.extraText).append(Messages.bundle.getString("resultDes33")).append(data.extraCount).append("</font></h3>");
				break;	
			case 10:
				if(throughputSection==null)
				{
					throughputSection=new StringBuilder();
					throughputSection.append("<h1><font color=#8f8fbd>"+data.label+"</font></h1>");
					throughputSection.append("<h3 width=").append(width).append("px>").append(Messages.bundle.getString("resultDes35")).append("</h3>");
				}
				throughputSection.append("<h3><font color=red>").append(data.extraText).append(Messages.bundle.getString("resultDes36")).append(data.extraCount).append("</font></h3>");
				break;
			case 18:
			case 20:
				if(memorySection==null)
				{
					memorySection=new StringBuilder();
					memorySection.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("memory")+"</font></h1>");//内存不足
					memorySection.append("<h3 width=").append(width).append("px>").append(Messages.bundle.getString("resultDes39")).append("</h3>");
				}
				memorySection.append("<h3><font color=red>").append(data.extraText).append(Messages.bundle.getString("resultDes40")).append(data.extraCount).append("</font></h3>");
				break;
			case 19:
			case 21:
			case 25:
				if(memoryWarnSection==null)
				{
					memoryWarnSection=new StringBuilder();
					memoryWarnSection.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("memory")+"</font></h1>");//内存存在预警
					memoryWarnSection.append("<h3 width=").append(width).append("px>").append(Messages.bundle.getString("resultDes37")).append("</h3>");
				}
				memoryWarnSection.append("<h3><font color=red>").append(data.extraText).append(Messages.bundle.getString("resultDes38")).append(data.extraCount).append("</font></h3>");
				break;
			case 26:
				if(gcSection==null)
                {
					gcSection=new StringBuilder();
					gcSection.append("<h1><font color=#8f8fbd>"+Messages.bundle.getString("garbageCount")+"</font></h1>");//垃圾回收次数
					gcSection.append("<h3 width=").append(width).append("px>垃圾回收次数大于0，表示存在垃圾回收，垃圾回收将导致业务暂停一段时间，导致请求数低、响应时间长、及连接失败的情况。您可以在analysis的曲线界面右键菜单过滤出超过0的记录，分析出现内存预警的时间点、个数。请检查是否存在内存溢出或可增大内存</h3>");
                }
				gcSection.append("<h3><font color=red>").append(data.extraText).append("：出现大于0 的次数为 ").append(data.extraCount).append("</font></h3>");
                break;
			default:
				break;
			}
		}
	}	

	/**
	 * Writes the buffer to reportDir/source/summary.html using the platform default charset. The
	 * directory must already exist, or FileOutputStream throws; the stream is closed by
	 * try-with-resources and exceptions reach the caller.
	 */
	public void writeToFile()throws Exception
	{
		try(FileOutputStream fso = new FileOutputStream(reportDir+"/source/summary.html"))
		{
			fso.write(html.toString().getBytes());
			fso.flush();
		}
	}

	/**
	 * Constant tag passed as the first argument of every Log.error call in this class.
	 */
	public String getFormatVersion()
    {
        return "PET1";
    }
}
