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
	public llIIIIllIIllIIII				readyState	= new llIIIIllIIllIIII();
	public Vector<lllIIIlIllIIIIII>				agents		= new Vector<lllIIIlIllIIIIII>();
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
	public ConcurrentHashMap<String, Long> agentStartTimes = new ConcurrentHashMap<String, Long>();
	public ConcurrentHashMap<String, Long> agentStopTimes = new ConcurrentHashMap<String, Long>();
	public ConcurrentHashMap<Integer, Integer> indexCounts = new ConcurrentHashMap<Integer, Integer>();
	public IlIIIlIIllIIIIII rootNode;
	public IIIllllIllIIIIII monitor = null;
	public lIlIIIIlIIllIIII runner;
	public lllIIIllIIllIIII  stats=new lllIIIllIIllIIII();
	public llIllIllIIllIIII reportData = new llIllIllIIllIIII();
	public IllIIIllIIllIIII collector;
	public IlIllIllIIllIIII reportWriter;
	public lIIlllIlIIllIIII queryEngine;
	int activeCount=0;
	public boolean aborted=false;
	int pendingCount=0;
	
	public ResultSession(String name, String resultPrefix)
	{
		this.name=name;
		this.resultPrefix=resultPrefix;
		monitor = new IIIllllIllIIIIII(this);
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
			rootNode=new IlIIIlIIllIIIIII(IlIIIlIIllIIIIII._$11);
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
				stats._$3=rootNode._$7;
			}
			else
			{
				stats._$3=((IlIIIlIIllIIIIII)rootNode.getChildAt(0))._$7;
			}
			lIIIIIlIllIIIIII co=new lIIIIIlIllIIIIII(this);
			runner=new lIlIIIIlIIllIIII(this, reportData);
			runner.start();
			if(!startAgentThreads(co,runner))
			{
				running=false;
			}
			else if(co!=null)
			{
				co.start();
			}
			collector = new IllIIIllIIllIIII(co,runner,this);
			collector.start();
		}
		catch(Exception ex)
		{
			llIIIlIIllIIIIII._$1(getVersion(),"public void meth84()",ex);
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
			runner._$2._$1(level, s);;
	}

	public boolean startAgentThreads(lIIIIIlIllIIIIII co, lIlIIIIlIIllIIII runner)
	{
		boolean hasAgent=false;
		IlIIIlIIllIIIIII taskNode=(IlIIIlIIllIIIIII)rootNode.getNextNode();
		while(taskNode!=null)
		{
			if(!taskNode._$6)
			{
				IlIIIlIIllIIIIII agentNode=(IlIIIlIIllIIIIII)taskNode.getNextNode();
				long t0=0;
				while(agentNode!=null && agentNode._$9!=null)
				{
					if(!agentNode._$6)
					{
						IIIlllIIllIIIIII ad=agentNode._$8;
						ad._$4=t0;
						new lIIllllIllIIIIII(agentNode, agentStartTimes, agentStopTimes, co, runner, this).start();
						onAgentStarted();
						hasAgent=true;
						
						t0+=Long.valueOf(ad._$20);
					}
					agentNode=(IlIIIlIIllIIIIII)agentNode.getNextNode();
				}
			}
			taskNode=(IlIIIlIIllIIIIII)taskNode.getNextSibling();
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
			llIIIlIIllIIIIII._$1(getVersion(),"public void meth85()",ex);
		}
	}

	public void addTask(TestcaseTask tcTask, FileOutputStream sw, boolean firstTask)
	{
		IlIIIlIIllIIIIII taskNode = new IlIIIlIIllIIIIII(tcTask.getName());
		taskNode._$10 = new IIIIIlIIllIIIIII();
		taskNode._$10._$20 = tcTask.getName();
		String scripter = tcTask.getScripter();
		taskNode._$10._$3(scripter);
		taskNode._$10._$17 = tcTask.getParaFile();
		taskNode._$8 = new IIIlllIIllIIIIII();
		copyConfig(taskNode._$8, tcTask.getModel(), tcTask.getStartConfig(), tcTask.getStopConfig(), tcTask.getIteratorTimes(), tcTask.getRendezvous());
		HashMap<String, ArrayList<IlIIIlIIllIIIIII>> addressMap=connectAgents(tcTask, taskNode, sw);
		llllIlIIllIIIIII arrangeTool=new llllIlIIllIIIIII(rootNode);
		arrangeTool._$1(taskNode);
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

	public boolean mergeTask(IlIIIlIIllIIIIII taskNode, boolean isFirst)
	{
		boolean result=false;
		if(taskNode._$10._$5())
		{
			result=true;;
		}
		if(isFirst)
		{
			rootNode._$10._$15=taskNode._$10._$15;
			rootNode._$10._$13=taskNode._$10._$13;
			rootNode._$10._$12=taskNode._$10._$12;
			rootNode._$10._$11=taskNode._$10._$11;
		}
		else
		{
			if(taskNode._$10._$15!=rootNode._$10._$15)
			{
				rootNode._$10._$15=0;
			}
			if(rootNode._$10._$13!=0 && taskNode._$10._$13==0)
			{
				rootNode._$10._$13=0;
			}
			if(!rootNode._$10._$12)
			{
				rootNode._$10._$12=taskNode._$10._$12;
			}
			if(!rootNode._$10._$11)
			{
				rootNode._$10._$11=taskNode._$10._$11;
			}
		}
		taskNode._$1();
		IlIIIlIIllIIIIII agentNode=(IlIIIlIIllIIIIII)taskNode.getNextNode();
		while(agentNode!=null && agentNode._$9!=null)
		{
			agentNode._$1();
			agentNode=(IlIIIlIIllIIIIII)agentNode.getNextNode();
		}
		return result;
	}
	
	public void groupByAddress(IlIIIlIIllIIIIII taskNode,HashMap<String, ArrayList<IlIIIlIIllIIIIII>> addressMap)
	{
		ArrayList<IlIIIlIIllIIIIII> fakeParentNodes=new ArrayList<IlIIIlIIllIIIIII>();
		for(Map.Entry<String, ArrayList<IlIIIlIIllIIIIII>> entry:addressMap.entrySet())
		{
			IlIIIlIIllIIIIII fakeParent=new IlIIIlIIllIIIIII((String)taskNode.getUserObject()+"@"+(String)entry.getKey());
			taskNode._$1(fakeParent);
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
	public HashMap<String, ArrayList<IlIIIlIIllIIIIII>> connectAgents(TestcaseTask tcTask, IlIIIlIIllIIIIII taskNode, FileOutputStream sw)
	{
		HashMap<String, ArrayList<IlIIIlIIllIIIIII>> addressMap=new HashMap<String, ArrayList<IlIIIlIIllIIIIII>>();
		int size=tcTask.getLoadAgent().size();
		for(int i=0;i<size;i++)
		{
			LoadAgentConfig agent=tcTask.getLoadAgent().get(i);
			lllIIIlIllIIIIII curAgent=findAgent(agent.getIp(),agent.getPort());
			if(curAgent!=null)
			{
				curAgent._$16=true;
				//添加agent节点到任务节点
				IlIIIlIIllIIIIII taskNode1 = new IlIIIlIIllIIIIII(curAgent);
				taskNode1._$10=taskNode._$10;
				taskNode1._$1=taskNode.getChildCount();
				taskNode.add(taskNode1);
				
				agentTaskNames.put(curAgent._$15, tcTask.getName());
				int agentIndex = agentIndexes.size();
				agentIndexes.put(curAgent._$15, agentIndex);
				writeAgentLine(sw, curAgent, agentIndex, tcTask.getName());
				ArrayList<IlIIIlIIllIIIIII> ips=addressMap.get(agent.getAddress());
				if(ips==null)
				{
					ips=new ArrayList<IlIIIlIIllIIIIII>();
					addressMap.put(agent.getAddress(), ips);
				}
				ips.add(taskNode1);
			}
		}
		return addressMap;
	}

	public lllIIIlIllIIIIII findAgent(String ip, int port)
	{
		int size=agents.size();
		for(int i=0;i<size;i++)
		{
			lllIIIlIllIIIIII temp=agents.get(i);
			if(temp._$14.equals(ip))
			{
				if(temp._$13.equals(port+""))
				{
					return temp;
				}
			}
		}
		return null;
	}

	public void copyConfig(IIIlllIIllIIIIII taskData, Model src, StartConfig start, StopConfig stop, IteratorTimes it, Rendezvous rv)
	{
		taskData._$22=src.getIsCaps();
		taskData._$21=src.getModelType();
		taskData._$20=src.getTotalUsers();
		taskData._$19=src.getCaps();
		taskData._$18=src.getLimit();
		taskData._$17=src.getKeepTime();
		taskData._$16=src.getStep();
		taskData._$15=src.getChooseType();
		
		taskData._$14=start.getStartIndex();
		taskData._$13=start.getSleepTime();
		taskData._$12=start.getStartTime();

		taskData._$11=stop.getStopIndex();
		taskData._$10=stop.getStopUser();
		taskData._$9=stop.getStopPercent();
		taskData._$8=stop.getRunTime();
		taskData._$7=stop.getStopTime();
		
		taskData._$6=it.getOnlineIndex();
		taskData._$5=it.getLoopTimes();

		taskData._$3=rv.getRendezvousEnable();
		taskData._$2=rv.getPolicy();
		taskData._$1=rv.getPolicyUsers_Percent();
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
					synchronized(stats._$2)
					{
						new lIlIIIllIIllIIII(resultDir+"/result.rpet",ResultSession.this)._$3();
					}
				}
			}
		}.start();
	}

	public void recordError(int code,String msg)
	{
		try{
			IIIllIlIllIIIIII error=stats._$1.get(msg);
			if(error==null)
			{
				error=new IIIllIlIllIIIIII();
				error._$1(code);
				error._$2=msg;
				stats._$1.put(msg, error);
			}
			error._$1++;
		}catch(Exception ex)
		{
			llIIIlIIllIIIIII._$1(getVersion(),"public void meth86():",ex);
		}
	}

	
	public void finish()
	{
		try
		{
			int lastSocketPeeks=runner._$2._$10;
			long t0=System.currentTimeMillis() + 10000;
			while(System.currentTimeMillis()<t0)
			{
				Thread.sleep(500);
				if(runner._$2._$10 == lastSocketPeeks)
				{						
					break;
				}
				lastSocketPeeks = runner._$2._$10;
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
			IIIlIIllIIlIlIIl report=new IIIlIIllIIlIlIIl(dir,this);
			summary=report._$1(false);
			IIlIIlIIllIIIIII._$1(resultDir+"/summary.txt",summary.getBytes("utf-8"));
		}
		catch(Exception ex)
		{
			llIIIlIIllIIIIII._$1(getVersion(),"public void meth87():report:",ex);
		}
		try
		{
			if(resultDir!=null)
			{
				saveTasks();
				resultFile=resultDir+"/result.rpet";
				runner._$2._$2();
				synchronized(stats._$2)
				{
					new lIlIIIllIIllIIII(resultFile,this)._$3();
				}
				if(tasks.getWebDetail()>0)
				{
					boolean hasAgentFile=false;
					if(tasks.getSaveMode()==1)
					{
						lIIllIIlIIllIIII rb=new lIIllIIlIIllIIII(resultFile, true, reportData,this);
						rb._$3();
						if(rb._$3._$9.size()==0)
						{
							new IlIllIIlIIllIIII(resultFile, reportData,this)._$3();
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
					reportData._$40=runner._$2._$10;
					File f=new File(resultFile);
					reportWriter=new IlIllIllIIllIIII(resultFile, f.getParent(), reportData, this);
					reportWriter._$10();
					reportWriter._$1(hasAgentFile,true);
					reportWriter._$1(stats._$7,stats._$6);
				}
			}
		} catch (Exception ex)
		{
			llIIIlIIllIIIIII._$1(getVersion(),"",ex);
		}
		idle=true;
	}

	public String queryAnalysis(String what, int type, AnalysisQueryConfig queryConfig)
	{
		if(queryEngine==null)
		{
			queryEngine=new lIIlllIlIIllIIII(this);
		}
		UsersAnalysisEntity entity=null;
		String msg=null;
		try
		{
			if(type==0)
			{
				return JSON.toJSONString(queryEngine._$1(what));
			}
			else if(type==8)
			{
				if(queryConfig==null)
				{
					entity=queryEngine._$1(what, null, 0, 0, 0, 0, 0, 0, -1, null, -1);
				}
				else
				{
					entity=queryEngine._$1(what, queryConfig.getAgent(), queryConfig.getStartTime(), queryConfig.getEndTime(), queryConfig.getLargerThan(), queryConfig.getSmallerThan(), queryConfig.getRequestStart(), queryConfig.getRequestEnd(),queryConfig.getSuccess(), queryConfig.getFailedReceive(),queryConfig.getFaileType());
				}
				return JSON.toJSONString(entity);
			}
		}catch(Exception ex)
		{
			llIIIlIIllIIIIII._$1(getVersion(),"",ex);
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
				queryEngine=new lIIlllIlIIllIIII(this);
			}
			return JSON.toJSONString(queryEngine._$1(what,time,type));
		}catch(Exception ex)
		{
			llIIIlIIllIIIIII._$1(getVersion(),"",ex);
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
	
	public void writeAgentLine(FileOutputStream sw,lllIIIlIllIIIIII agent, int index, String agentDomain)
	{
		long t=0;
		try
		{
			sw.write(agent._$1(t, index, agentDomain).getBytes());
			sw.write("\r\n".getBytes());
			sw.flush();			
		}
		catch(Exception ex)
		{
			llIIIlIIllIIIIII._$1(getVersion(),"public void meth88():",ex);
		}
	}

	public void mergeNodes()
	{
		IlIIIlIIllIIIIII taskNode=(IlIIIlIIllIIIIII)rootNode.getNextNode();
		while(taskNode!=null)
		{
			if(taskNode._$9==null)
			{
				taskCount++;
				if(taskNode.getChildCount()==1)
				{
					taskNode._$7=((IlIIIlIIllIIIIII)taskNode.getChildAt(0))._$7;
				}
				taskNode._$7._$3();
			}
			taskNode=(IlIIIlIIllIIIIII)taskNode.getNextSibling();
		}
		if(rootNode.getChildCount()==1)
		{
			rootNode._$7=((IlIIIlIIllIIIIII)rootNode.getChildAt(0))._$7;
		}
		else
		{
			rootNode._$7._$3();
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
		sb.append(runner._$2._$10);
		sb.append(",\"requests\":");
		sb.append(rootNode._$7._$10._$2._$11);
		sb.append(",\"response\":");
		sb.append(rootNode._$7._$10._$1._$11);
		sb.append(",\"download\":");
		sb.append(rootNode._$7._$9._$11);
		sb.append(",\"upload\":");
		sb.append(rootNode._$7._$8._$11);
		sb.append(",\"tasks\":[");
		if(!readyState._$1)
		{
			if(runSeconds>0)
			{
				while(!readyState._$1 && running)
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
				rootNode._$1(sb, includePercentile, js, true);
				if(taskCount>1)
				{
					IlIIIlIIllIIIIII taskNode=(IlIIIlIIllIIIIII)rootNode.getNextNode();
					while(taskNode!=null)
					{
						if(taskNode._$9==null)
						{
							taskNode._$1(sb, includePercentile, js, true);
						}
						taskNode=(IlIIIlIIllIIIIII)taskNode.getNextSibling();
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
			runner._$2._$1(sb, js);
			sb.append("]");
		}
		sb.append("}");
		return sb.toString();
	}
	
	public void appendTasks(StringBuilder sb, boolean includePercentile, boolean js)
	{
		rootNode._$1(sb, includePercentile, js, false);
		if(taskCount>1)
		{
			IlIIIlIIllIIIIII taskNode=(IlIIIlIIllIIIIII)rootNode.getNextNode();
			while(taskNode!=null)
			{
				if(taskNode._$9==null)
				{
					taskNode._$1(sb, includePercentile, js, false);
				}
				taskNode=(IlIIIlIIllIIIIII)taskNode.getNextSibling();
			}
		}
		readyState._$1=false;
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
			FileOutputStream fos=new FileOutputStream(taskFile);
			fos.write(JSON.toJSONString(tasks).getBytes("utf-8"));
			fos.close();
		}
		catch(Exception ex)
		{

			llIIIlIIllIIIIII._$1(getVersion(),"public void meth89():",ex);
		}

	}

	public String getVersion()
	{
		return "PET45";
	}

}
