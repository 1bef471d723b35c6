package telleRa;

import com.alibaba.fastjson.JSON;
import com.cloud.analysis.entity.AnalysisQueryConfig;
import com.cloud.analysis.entity.UsersAnalysisEntity;
import com.cloud.config.IteratorTimes;
import com.cloud.config.LoadAgentConfig;
import com.cloud.config.LoadResult;
import com.cloud.config.Model;
import com.cloud.config.Rendezvous;
import com.cloud.config.StartConfig;
import com.cloud.config.StopConfig;
import com.cloud.config.TestcaseTask;
import com.cloud.config.TestcaseTasks;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.tree.MutableTreeNode;

public class ResultSession
{
	public String			name		= null;
	public String			resultPrefix= null;
	public TestcaseTasks	tasks;
	public ReadyState				readyState	= new ReadyState();
	public Vector<AgentConnection>				agents		= new Vector<AgentConnection>();
	public boolean	running		= false;
	public boolean idle		= true;
	public boolean	stopped		= true;
	public String resultDir   = null;
	public String resultFile  = null;
	public String summary     = null;
	public long	earliestTime=Long.MAX_VALUE;
	public long	startTime=0;
	public int	runSeconds=0;
	public int	taskCount=0;
	
	public ConcurrentHashMap<String, String> agentTaskNames = new ConcurrentHashMap<String, String>();
	public ConcurrentHashMap<String, Integer> agentIndexes = new ConcurrentHashMap<String, Integer>();
	public ConcurrentHashMap<String, Long> serverCounts = new ConcurrentHashMap<String, Long>();
	public ConcurrentHashMap<String, Long> codeCounts = new ConcurrentHashMap<String, Long>();
	public ConcurrentHashMap<Integer, Integer> indexCounts = new ConcurrentHashMap<Integer, Integer>();
	public StatTreeNode rootNode;
	public GroupManager groupManager = null;
	public LogRunner runner;
	public SharedState  stats=new SharedState();
	public AppState reportData = new AppState();
	public AnalysisThread collector;
	public WebDetailReport webDetailReport;
	public QueryEngine queryEngine;
	int activeCount=0;
	public boolean aborted=false;
	int pendingCount=0;
	
	public ResultSession(String name, String resultPrefix)
	{
		this.name=name;
		this.resultPrefix=resultPrefix;
		groupManager = new GroupManager(this);
	}

	public void start(LoadResult result, TestcaseTasks tcTasks)
	{
		FileOutputStream agentWriter=null;
		createResultDir();
		tasks=tcTasks;
		running=true;
		idle=false;
		stopped=false;
		try
		{
			String prefix=tcTasks.getSaveMode()>0?"":"Real";
			agentWriter=new FileOutputStream(resultDir+"/agentSocket"+prefix);
			rootNode=new StatTreeNode(StatTreeNode.totalLabel);
			int size = tcTasks.getTestcaseTasks().size();
			for(int i=0;i<size;i++)
			{
				addTask(tcTasks.getTestcaseTasks().get(i), agentWriter, (i==0));
			}
			if(rootNode.getChildCount()>1)
			{
				mergeTask(rootNode, false);
			}
			mergeNodes();

			if(size>1)
			{
				stats.holder=rootNode.view;
			}
			else
			{
				stats.holder=((StatTreeNode)rootNode.getChildAt(0)).view;
			}
			Recorder co=new Recorder(this);
			runner=new LogRunner(this, reportData);
			runner.start();
			if(!startAgentThreads(co,runner))
			{
				running=false;
			}
			else if(co!=null)
			{
				co.start();
			}
			collector = new AnalysisThread(co,runner,this);
			collector.start();
		}
		catch(Exception ex)
		{
			Log.error(getVersion(),"public void meth84()",ex);
		}
		finally
		{
			if(agentWriter!=null)
			{
				try {agentWriter.close();}catch(Exception ex){}
			}
		}
	}

	public boolean initResultDir()
	{
		createResultDir();
		return false;
	}

	public boolean hasPendingSave()
	{
		return false;
	}

	public boolean isPaused()
	{
		return false;
	}

	public boolean isAborted()
	{
		return false;
	}

	public void log(String s)
	{
		log(s, 0);
	}

	public void log(String s, int level)
	{
		if(runner!=null)
			runner.writer.addRecord(level, s);;
	}

	public boolean startAgentThreads(Recorder co, LogRunner runner)
	{
		boolean hasAgent=false;
		StatTreeNode taskNode=(StatTreeNode)rootNode.getNextNode();
		while(taskNode!=null)
		{
			if(!taskNode.selected)
			{
				StatTreeNode agentNode=(StatTreeNode)taskNode.getNextNode();
				long t0=0;
				while(agentNode!=null && agentNode.agent!=null)
				{
					if(!agentNode.selected)
					{
						LoadSettings ad=agentNode.settings;
						ad.seed=t0;
						new AgentRunThread(agentNode, serverCounts, codeCounts, co, runner, this).start();
						onAgentStarted();
						hasAgent=true;
						
						t0+=Long.valueOf(ad.totalUsers);
					}
					agentNode=(StatTreeNode)agentNode.getNextNode();
				}
			}
			taskNode=(StatTreeNode)taskNode.getNextSibling();
		}
		return hasAgent;
	}

	public void createResultDir()
	{
		try
		{
			Date dt=new Date();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String parent="./";
			String root=(new IteratorTimes()).getClass().getResource("").getPath();
			int p=root.indexOf("WEB-INF");
			if(p>0)
			{
				parent=root.substring(0, p).replace("%20", " ");
			}
			resultDir=parent+"ResultData/"+resultPrefix+"_"+sdf.format(dt);
			File dir=new File(resultDir);
			dir.mkdir();
		}
		catch(Exception ex)
		{
			Log.error(getVersion(),"public void meth85()",ex);
		}
	}

	public void addTask(TestcaseTask tcTask, FileOutputStream sw, boolean firstTask)
	{
		StatTreeNode taskNode = new StatTreeNode(tcTask.getName());
		taskNode.nodeInfo = new NodeInfo();
		taskNode.nodeInfo.name = tcTask.getName();
		String scripter = tcTask.getScripter();
		taskNode.nodeInfo.parse(scripter);
		taskNode.nodeInfo.paraFile = tcTask.getParaFile();
		taskNode.settings = new LoadSettings();
		copyConfig(taskNode.settings, tcTask.getModel(), tcTask.getStartConfig(), tcTask.getStopConfig(), tcTask.getIteratorTimes(), tcTask.getRendezvous());
		HashMap<String, ArrayList<StatTreeNode>> addressMap=connectAgents(tcTask, taskNode, sw);
		CountDistributor arrangeTool=new CountDistributor(rootNode);
		arrangeTool.distribute(taskNode);
		mergeTask(taskNode, firstTask);
		if(addressMap.size()>1)
		{
			groupByAddress(taskNode,addressMap);
		}
		else
		{
			rootNode.add(taskNode);
		}
		addressMap.clear();
	}

	public boolean mergeTask(StatTreeNode taskNode, boolean isFirst)
	{
		boolean result=false;
		if(taskNode.nodeInfo.isHttp())
		{
			result=true;;
		}
		if(isFirst)
		{
			rootNode.nodeInfo.kind=taskNode.nodeInfo.kind;
			rootNode.nodeInfo.level=taskNode.nodeInfo.level;
			rootNode.nodeInfo.hasTcp=taskNode.nodeInfo.hasTcp;
			rootNode.nodeInfo.hasSubItems=taskNode.nodeInfo.hasSubItems;
		}
		else
		{
			if(taskNode.nodeInfo.kind!=rootNode.nodeInfo.kind)
			{
				rootNode.nodeInfo.kind=0;
			}
			if(rootNode.nodeInfo.level!=0 && taskNode.nodeInfo.level==0)
			{
				rootNode.nodeInfo.level=0;
			}
			if(!rootNode.nodeInfo.hasTcp)
			{
				rootNode.nodeInfo.hasTcp=taskNode.nodeInfo.hasTcp;
			}
			if(!rootNode.nodeInfo.hasSubItems)
			{
				rootNode.nodeInfo.hasSubItems=taskNode.nodeInfo.hasSubItems;
			}
		}
		taskNode.refresh();
		StatTreeNode agentNode=(StatTreeNode)taskNode.getNextNode();
		while(agentNode!=null && agentNode.agent!=null)
		{
			agentNode.refresh();
			agentNode=(StatTreeNode)agentNode.getNextNode();
		}
		return result;
	}
	
	public void groupByAddress(StatTreeNode taskNode,HashMap<String, ArrayList<StatTreeNode>> addressMap)
	{
		ArrayList<StatTreeNode> fakeParentNodes=new ArrayList<StatTreeNode>();
		for(Map.Entry<String, ArrayList<StatTreeNode>> entry:addressMap.entrySet())
		{
			StatTreeNode fakeParent=new StatTreeNode((String)taskNode.getUserObject()+"@"+entry.getKey());
			taskNode.copyTo(fakeParent);
			rootNode.add(fakeParent);
			int size=entry.getValue().size();
			for(int i=0;i<size;i++)
			{
				fakeParent.add((MutableTreeNode)entry.getValue().get(i));
			}
			mergeTask(fakeParent,false);
			fakeParentNodes.add(fakeParent);
		}
	}

	/**
	 * 查找任务配置的agent，为已知的agent添加节点到任务节点下，并按地址分组返回
	 */
	public HashMap<String, ArrayList<StatTreeNode>> connectAgents(TestcaseTask tcTask, StatTreeNode taskNode, FileOutputStream sw)
	{
		HashMap<String, ArrayList<StatTreeNode>> addressMap=new HashMap<String, ArrayList<StatTreeNode>>();
		int size=tcTask.getLoadAgent().size();
		for(int i=0;i<size;i++)
		{
			LoadAgentConfig agent=tcTask.getLoadAgent().get(i);
			AgentConnection curAgent=findAgent(agent.getIp(),agent.getPort());
			if(curAgent!=null)
			{
				curAgent.active=true;
				//添加agent节点到任务节点
				StatTreeNode taskNode1 = new StatTreeNode(curAgent);
				taskNode1.nodeInfo=taskNode.nodeInfo;
				taskNode1.row=taskNode.getChildCount();
				taskNode.add(taskNode1);
				
				agentTaskNames.put(curAgent.agentId, tcTask.getName());
				int agentIndex = agentIndexes.size();
				agentIndexes.put(curAgent.agentId, agentIndex);
				writeAgentLine(sw, curAgent, agentIndex, tcTask.getName());
				ArrayList<StatTreeNode> ips=addressMap.get(agent.getAddress());
				if(ips==null)
				{
					ips=new ArrayList<StatTreeNode>();
					addressMap.put(agent.getAddress(), ips);
				}
				ips.add(taskNode1);
			}
		}
		return addressMap;
	}

	public AgentConnection findAgent(String ip, int port)
	{
		int size=agents.size();
		for(int i=0;i<size;i++)
		{
			AgentConnection temp=agents.get(i);
			if(temp.host.equals(ip))
			{
				if(temp.port.equals(port+""))
				{
					return temp;
				}
			}
		}
		return null;
	}

	public void copyConfig(LoadSettings taskData, Model src, StartConfig start, StopConfig stop, IteratorTimes it, Rendezvous rv)
	{
		taskData.isCaps=src.getIsCaps();
		taskData.modelType=src.getModelType();
		taskData.totalUsers=src.getTotalUsers();
		taskData.caps=src.getCaps();
		taskData.limit=src.getLimit();
		taskData.keepTime=src.getKeepTime();
		taskData.step=src.getStep();
		taskData.chooseType=src.getChooseType();
		
		taskData.startIndex=start.getStartIndex();
		taskData.startDate=start.getSleepTime();
		taskData.startTime=start.getStartTime();

		taskData.stopIndex=stop.getStopIndex();
		taskData.stopUser=stop.getStopUser();
		taskData.stopPercent=stop.getStopPercent();
		taskData.stopCount=stop.getRunTime();
		taskData.stopTime=stop.getStopTime();
		
		taskData.onlineIndex=it.getOnlineIndex();
		taskData.loopTimes=it.getLoopTimes();

		taskData.reserved3=rv.getRendezvousEnable();
		taskData.reserved2=rv.getPolicy();
		taskData.reserved1=rv.getPolicyUsers_Percent();
	}


	public void scheduleStop(int seconds)
	{
		if(stopped){
			return;
		}
		stopped=true;
		if(seconds>0)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						String dir=resultDir;
						Thread.sleep(seconds*1000);
						if(resultDir.equals(dir))	//尚未调用新的开始
						{
							stopped=false;
						}
					}catch(Exception ex){}
				}
			}.start();
		}
	}

	
	public void saveResultAsync()
	{
		new Thread(){
			@Override
			public void run()
			{
				setPriority(3);
				if(resultDir!=null)
				{
					synchronized(stats.mapLock)
					{
						new ResultFileWriter(resultDir+"/result.rpet",ResultSession.this).save();
					}
				}
			}
		}.start();
	}

	public void recordError(int code,String msg)
	{
		try{
			Alert error=stats.alertsByMessage.get(msg);
			if(error==null)
			{
				error=new Alert();
				error.setType(code);
				error.extraText=msg;
				stats.alertsByMessage.put(msg, error);
			}
			error.extraCount++;
		}catch(Exception ex)
		{
			Log.error(getVersion(),"public void meth86():",ex);
		}
	}

	
	public void finish()
	{
		try
		{
			int lastSocketPeeks=runner.writer.typeZeroCount;
			long t0=System.currentTimeMillis() + 10000;
			while(System.currentTimeMillis()<t0)
			{
				Thread.sleep(500);
				if(runner.writer.typeZeroCount == lastSocketPeeks)
				{						
					break;
				}
				lastSocketPeeks = runner.writer.typeZeroCount;
			}
		}catch(Exception ex){}
		long endTime=System.nanoTime();
		String dir="";
		
		if(resultDir!=null)
		{
			int p=resultDir.lastIndexOf("/");
			dir=resultDir.substring(0,p);
		}
		try
		{
			ReportWriter report=new ReportWriter(dir,this);
			summary=report.buildSummary(false);
			IpAddressUtils.writeFileBytes(resultDir+"/summary.txt",summary.getBytes("utf-8"));
		}
		catch(Exception ex)
		{
			Log.error(getVersion(),"public void meth87():report:",ex);
		}
		try
		{
			if(resultDir!=null)
			{
				saveTasks();
				resultFile=resultDir+"/result.rpet";
				runner.writer.close();
				synchronized(stats.mapLock)
				{
					new ResultFileWriter(resultFile,this).save();
				}
				if(tasks.getWebDetail()>0)
				{
					boolean hasAgentFile=false;
					if(tasks.getSaveMode()==1)
					{
						AgentFileCollector rb=new AgentFileCollector(resultFile, true, reportData,this);
						rb.collect();
						if(rb.monitor.downloads.size()==0)
						{
							new LocalWebDetailBuilder(resultFile, reportData,this).build();
						}
						else
						{
							hasAgentFile=true;
						}
					}
					else if(tasks.getSaveMode()==2)
					{
						hasAgentFile=true;
					}
					try
					{
						if(hasAgentFile)
							hasAgentFile=(new File((new File(resultFile)).getParent()+"/agentSocket")).exists();
					}
					catch(Exception ex){}
					reportData.totalCount=runner.writer.typeZeroCount;
					File f=new File(resultFile);
					webDetailReport=new WebDetailReport(resultFile, f.getParent(), reportData, this);
					webDetailReport.loadNames();
					webDetailReport.loadSummary(hasAgentFile,true);
					webDetailReport.summarize(stats.referenceTime,stats.intervalsByKey);
				}
			}
		} catch (Exception ex)
		{
			Log.error(getVersion(),"",ex);
		}
		idle=true;
	}

	public String queryAnalysis(String what, int type, AnalysisQueryConfig queryConfig)
	{
		if(queryEngine==null)
		{
			queryEngine=new QueryEngine(this);
		}
		UsersAnalysisEntity entity=null;
		String msg=null;
		try
		{
			if(type==0)
			{
				return JSON.toJSONString(queryEngine.listUsers(what));
			}
			else if(type==8)
			{
				if(queryConfig==null)
				{
					entity=queryEngine.filterUsers(what, null, 0, 0, 0, 0, 0, 0, -1, null, -1);
				}
				else
				{
					entity=queryEngine.filterUsers(what, queryConfig.getAgent(), queryConfig.getStartTime(), queryConfig.getEndTime(), queryConfig.getLargerThan(), queryConfig.getSmallerThan(), queryConfig.getRequestStart(), queryConfig.getRequestEnd(),queryConfig.getSuccess(), queryConfig.getFailedReceive(),queryConfig.getFaileType());
				}
				return JSON.toJSONString(entity);
			}
		}catch(Exception ex)
		{
			Log.error(getVersion(),"",ex);
			msg=ex.getMessage();
		}
		return "{\"result\":\""+msg+"\"}";
	}

	public String queryByTime(String what,long time,int type)
	{
		String msg=null;
		try
		{
			if(queryEngine==null)
			{
				queryEngine=new QueryEngine(this);
			}
			return JSON.toJSONString(queryEngine.queryUser(what,time,type));
		}catch(Exception ex)
		{
			Log.error(getVersion(),"",ex);
			msg=ex.getMessage();
		}
		return "{\"result\":\""+msg+"\"}";
	}

	public synchronized void onAgentStarted() {
		activeCount++;
		pendingCount++;
	}

	public synchronized void incrementActive() {
		activeCount++;
	}

	public synchronized void decrementActive() {
		activeCount--;
	}

	public synchronized int getActiveCount() {
		return activeCount;
	}

	public synchronized void decrementPending() {
		pendingCount--;
	}

	public synchronized int getPendingCount() {
		return pendingCount;
	}
	
	public void writeAgentLine(FileOutputStream sw,AgentConnection agent, int index, String agentDomain)
	{
		long t=0;
		try
		{
			sw.write(agent.format(t, index, agentDomain).getBytes());
			sw.write("\r\n".getBytes());
			sw.flush();			
		}
		catch(Exception ex)
		{
			Log.error(getVersion(),"public void meth88():",ex);
		}
	}

	public void mergeNodes()
	{
		StatTreeNode taskNode=(StatTreeNode)rootNode.getNextNode();
		while(taskNode!=null)
		{
			if(taskNode.agent==null)
			{
				taskCount++;
				if(taskNode.getChildCount()==1)
				{
					taskNode.view=((StatTreeNode)taskNode.getChildAt(0)).view;
				}
				taskNode.view.recycle();
			}
			taskNode=(StatTreeNode)taskNode.getNextSibling();
		}
		if(rootNode.getChildCount()==1)
		{
			rootNode.view=((StatTreeNode)rootNode.getChildAt(0)).view;
		}
		else
		{
			rootNode.view.recycle();
			++taskCount;
		}
	}

	public String toJson(boolean includePercentile, boolean withLog, boolean js)
	{
		StringBuilder sb=new StringBuilder(taskCount*2000);
		sb.append("{\"start\":");
		sb.append(startTime);
		sb.append(",\"seconds\":");
		sb.append(runSeconds);
		sb.append(",\"errors\":");
		sb.append(runner.writer.typeZeroCount);
		sb.append(",\"requests\":");
		sb.append(rootNode.view.requestLine.requestCount.value);
		sb.append(",\"response\":");
		sb.append(rootNode.view.requestLine.responseCount.value);
		sb.append(",\"download\":");
		sb.append(rootNode.view.throughputLine.value);
		sb.append(",\"upload\":");
		sb.append(rootNode.view.sendThroughputLine.value);
		sb.append(",\"tasks\":[");
		if(!readyState.ready)
		{
			if(runSeconds>0)
			{
				while(!readyState.ready && running)
				{
					try
					{
						Thread.sleep(10);
					}
					catch(Exception ex1){}
				}
				synchronized(readyState)
				{
					appendTasks(sb, includePercentile, js);
				}
			}
			else
			{
				rootNode.appendJson(sb, includePercentile, js, true);
				if(taskCount>1)
				{
					StatTreeNode taskNode=(StatTreeNode)rootNode.getNextNode();
					while(taskNode!=null)
					{
						if(taskNode.agent==null)
						{
							taskNode.appendJson(sb, includePercentile, js, true);
						}
						taskNode=(StatTreeNode)taskNode.getNextSibling();
					}
				}
			}
		}
		else
		{
			synchronized(readyState)
			{
				appendTasks(sb, includePercentile, js);
			}
		}
		sb.append("]");
		if(withLog)
		{
			sb.append(",\"logs\":[");
			runner.writer.drain(sb, js);
			sb.append("]");
		}
		sb.append("}");
		return sb.toString();
	}
	
	public void appendTasks(StringBuilder sb, boolean includePercentile, boolean js)
	{
		rootNode.appendJson(sb, includePercentile, js, false);
		if(taskCount>1)
		{
			StatTreeNode taskNode=(StatTreeNode)rootNode.getNextNode();
			while(taskNode!=null)
			{
				if(taskNode.agent==null)
				{
					taskNode.appendJson(sb, includePercentile, js, false);
				}
				taskNode=(StatTreeNode)taskNode.getNextSibling();
			}
		}
		readyState.ready=false;
	}

	public void saveTasks()
	{
		try
		{
			File baseDir=new File(resultDir);
			File taskFile=new File(baseDir, tasks.getName()+".cpet");
			String basePath=baseDir.getCanonicalPath();
			if(!taskFile.getCanonicalPath().startsWith(basePath.endsWith(File.separator)?basePath:basePath+File.separator))
			{
				throw new java.io.IOException("Invalid task name: "+tasks.getName());
			}
			try(FileOutputStream fos=new FileOutputStream(taskFile))
			{
				fos.write(JSON.toJSONString(tasks).getBytes("utf-8"));
			}
		}
		catch(Exception ex)
		{

			Log.error(getVersion(),"public void meth89():",ex);
		}

	}

	public String getVersion()
	{
		return "PET45";
	}

}
