/*
 * Keeps the chart series for one statistics view and drives them as one unit: run status, response
 * time, request and response counts, two throughput lines, and optional percentile, segment, TCP
 * status and extra metric lines. The constructor builds only the core lines, so the optional
 * arrays and objects stay null until a caller assigns them. recycle clears their points,
 * setCompact resets them for a display mode, appendTo writes them as one JSON "lines" array, and
 * computeHeight sizes the view from which optional lines exist. The collect methods turn a numeric
 * id into the matching StatItem series, taken either from this view or from the unselected
 * children of a tree node.
 */
package telleRa;

import java.util.ArrayList;

public class StatLines
{
	public RunStatus timeLine;
	public ResponseTimeLine responseTimeLine;
	public RequestResponseStats requestLine;
	public StatItem throughputLine;
	public StatItem sendThroughputLine;
	/**
	 * When set, it needs at least four entries, because ids 11 in collectFor and collectLine read
	 * indexes 0 to 3 without checking the length.
	 */
	public StatItem[] percentLines;
	public StatsGroup[] segmentLines;
	public TcpStatusLine statusLine;
	public TcpMetric extraLine;
	public int lineIndex=0;
	public int height=0;
	String prefix=null;

	/**
	 * Empties the data of every line but keeps the objects, so the same instance can be reused for
	 * a new run. The core lines are dereferenced directly, so they must exist; the optional lines
	 * are skipped when null or empty.
	 */
	public void recycle()
	{
		timeLine.stop();
		responseTimeLine.reset();
		requestLine.reset();
		throughputLine.initPoints();
		sendThroughputLine.initPoints();
		if(percentLines != null && percentLines.length > 0)
		{
			for(int i=0;i < percentLines.length;i++)
			{
				percentLines[i].initPoints();
			}
		}
		if(segmentLines != null && segmentLines.length > 0)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				segmentLines[i].clear();
			}
		}
		if(statusLine != null)
		{
			statusLine.reset();
		}
		if(extraLine != null)
		{
			extraLine.reset();
		}
	}
	
	/**
	 * Writes the lines in a fixed order inside one JSON array key, leaving out the response-time
	 * series when low is true. Each line writes its own element, so the separators between
	 * elements come from those append methods, not from this one. Optional lines add nothing when
	 * null.
	 */
	public void appendTo(StringBuilder sb,boolean detail,boolean all,boolean low)
	{
		sb.append("\"lines\":[");
		timeLine.appendStats(sb,detail,all);
		if(!low)responseTimeLine.appendJson(sb,detail,all);
		requestLine.appendJson(sb,detail,all);
		throughputLine.appendJson(sb,detail,all,false);
		sendThroughputLine.appendJson(sb,detail,all,false);
		if(percentLines != null && percentLines.length > 0)
		{
			for(int i=0;i < percentLines.length;i++)
			{
				percentLines[i].appendJson(sb,detail,all,false);
			}
		}
		if(segmentLines != null && segmentLines.length > 0)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				segmentLines[i].appendTo(sb,detail,all);
			}
		}
		if(statusLine != null)
		{
			statusLine.appendTo(sb,detail,all);
		}
		if(extraLine != null)
		{
			extraLine.appendJson(sb,detail,all);
		}
		sb.append("]");
	}

	/**
	 * sum is passed only to the run-status and request lines. The throughput lines get 9 and 10,
	 * the same ids under which collectFor and collectLine return them, along with display names.
	 */
	public StatLines(boolean sum,boolean detail)
	{
		timeLine=new RunStatus(sum);
		responseTimeLine=new ResponseTimeLine(true);
		requestLine=new RequestResponseStats(sum);
		throughputLine=new StatItem(true,9);
		throughputLine.name="吞吐量";
		sendThroughputLine=new StatItem(true,10);
		sendThroughputLine.name="发送吞吐";
	}

	/**
	 * Makes the stored prefix always end with one underscore: "node" becomes "node_", and "node_"
	 * is kept as it is. str must not be null, because endsWith is called on it.
	 */
	public void setPrefix(String str)
	{
		if(str.endsWith("_"))
		{
			this.prefix=str;
		}
		else
		{
			this.prefix=str + "_";
		}
	}

	/**
	 * The compact flag reaches the run status, response time, request, segment, status and extra
	 * lines. The throughput and percentile items are always reset with true, whatever the mode.
	 * Null optional lines are skipped.
	 */
	public void setCompact(boolean compact)
	{
		timeLine.reset(compact);
		if(responseTimeLine != null)
		{
			responseTimeLine.setEnabled(compact);
		}
		requestLine.setEnabled(compact);
		throughputLine.reset(true);
		if(sendThroughputLine != null)
		{
			sendThroughputLine.reset(true);
		}
		if(percentLines != null)
		{
			int size=percentLines.length;
			for(int i=0;i < size;i++)
			{
				percentLines[i].reset(true);
			}
		}
		if(segmentLines != null)
		{
			int size=segmentLines.length;
			for(int i=0;i < size;i++)
			{
				segmentLines[i].setEnabled(compact);
			}
		}
		if(statusLine != null)
		{
			statusLine.clearAll(compact);
		}
		if(extraLine != null)
		{
			extraLine.setEnabled(compact);
		}
	}

	public void reset()
	{

	}

	/**
	 * Starts from 40 and adjusts for each line that exists, for example 4 percentile lines, 2
	 * segments and a status line give 40 + 4 + 16 + 32 + 16 = 108. The -8 applies only if
	 * responseTimeLine was set to null after construction.
	 */
	public void computeHeight()
	{
		this.height=40;
		if(responseTimeLine == null)
		{
			this.height -= 8;
		}
		if(sendThroughputLine != null)
		{
			this.height += 4;
		}
		if(percentLines != null)
		{
			this.height += percentLines.length * 4;
		}
		if(segmentLines != null)
		{
			this.height += segmentLines.length * 16;
		}
		if(statusLine != null)
		{
			this.height += 16;
		}
		if(extraLine != null)
		{
			this.height += 8;
		}
	}

	/**
	 * Appends the series for id from this view only. Ids 12 to 15 add one item per segment, and
	 * only when option.hasSubItems is true; otherwise they add nothing. Ids 16 to 19 need
	 * statusLine, 20 and 21 need extraLine, and 11 needs four percentile lines. An unknown id
	 * leaves datas unchanged.
	 */
	public void collectFor(NodeInfo option,int id,ArrayList<StatItem> datas)
	{
		if(id == 2)
		{
			datas.add(timeLine.successCount);
		}
		else if(id == 3)
		{
			datas.add(timeLine.failCount);
		}else if(id==1){
			datas.add(timeLine.runningCount);
		}
		else if(id == 4)
		{
			datas.add(timeLine.startCount);
		}else if(id == 5)
		{
			datas.add(responseTimeLine.responseTime);
		}
		else if(id == 6)
		{
			datas.add(responseTimeLine.deviation);
		}else if(id == 7)
		{
			datas.add(requestLine.requestCount);
		}
		else if(id == 8)
		{
			datas.add(requestLine.responseCount);
		}else if(id == 9)
		{
			datas.add(throughputLine);
		}
		else if(id == 10)
		{
			datas.add(sendThroughputLine);
		}else if(id==11){
			datas.add(percentLines[0]);
			datas.add(percentLines[1]);
			datas.add(percentLines[2]);
			datas.add(percentLines[3]);
		}
		else if(id == 12 && option.hasSubItems)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				datas.add(segmentLines[i].timeStats);
			}
		}
		else if(id == 13 && option.hasSubItems)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				datas.add(segmentLines[i].deviationStats);
			}
		}
		else if(id == 14 && option.hasSubItems)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				datas.add(segmentLines[i].successStats);
			}
		}
		else if(id == 15 && option.hasSubItems)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				datas.add(segmentLines[i].failureStats);
			}
		}
		else if(id == 16)
		{
			datas.add(statusLine.tcpSuccess);
		}
		else if(id == 17)
		{
			datas.add(statusLine.tcpFail);
		}
		else if(id == 18)
		{
			datas.add(statusLine.createTime);
		}
		else if(id == 19)
		{
			datas.add(statusLine.tcpOnline);
		}
		else if(id == 20)
		{
			datas.add(extraLine.sent);
		}
		else if(id == 21)
		{
			datas.add(extraLine.received);
		}
	}
	
	/**
	 * Ids 5, 6 and 12 to 15 are gathered from the node's children through collectChildren, with
	 * modes 0, 4, 1, 5, 2 and 3. Every other id, and ids 12 to 15 when the node has no sub items,
	 * falls through to collectFor with the node's own info; for those ids collectFor then adds
	 * nothing either.
	 */
	public void collectNode(StatTreeNode node,int id,ArrayList<StatItem> datas)
	{
		if(id == 5)
		{
			collectChildren(node,0,datas);
		}else if(id == 6){
			collectChildren(node,4,datas);
		
		}else if(id == 12 && node.nodeInfo.hasSubItems)
		{
			collectChildren(node,1,datas);
		}else if(id == 13 && node.nodeInfo.hasSubItems)
		{
			collectChildren(node,5,datas);
		}else if(id == 14 && node.nodeInfo.hasSubItems)
		{
			collectChildren(node,2,datas);
		}
		else if(id == 15 && node.nodeInfo.hasSubItems)
		{
			collectChildren(node,3,datas);
		}else{
			collectFor(node.nodeInfo,id,datas);
		}
	}
	
	/**
	 * Visits the node returned by getNextNode and then that node's siblings. It skips selected
	 * children and adds the series picked by mode from each child's view. Each child's view must
	 * be set, and segment modes act only on children whose nodeInfo has sub items.
	 */
	public void collectChildren(StatTreeNode node,int mode,ArrayList<StatItem> datas)
	{
		boolean first=true;
		StatTreeNode child=(StatTreeNode)node.getNextNode();
		while(child != null)
		{
			if(!child.selected)
			{
				if(first)
				{
					if(mode == 0)
					{
						datas.add(child.view.responseTimeLine.responseTime);
					}else if(mode == 4){
						datas.add(child.view.responseTimeLine.deviation);
					}
					else if(mode == 1 && child.nodeInfo.hasSubItems)
					{
						for(int k=0;k < child.view.segmentLines.length;k++)
						{
							datas.add(child.view.segmentLines[k].timeStats);
						}
					}
					else if(mode == 5 && child.nodeInfo.hasSubItems)
					{
						for(int k=0;k < child.view.segmentLines.length;k++)
						{
							datas.add(child.view.segmentLines[k].deviationStats);
						}
					}
					else if(mode == 2 && child.nodeInfo.hasSubItems)
					{
						for(int k=0;k < child.view.segmentLines.length;k++)
						{
							datas.add(child.view.segmentLines[k].successStats);
						}
					}
					else if(mode == 3 && child.nodeInfo.hasSubItems)
					{
						for(int k=0;k < child.view.segmentLines.length;k++)
						{
							datas.add(child.view.segmentLines[k].failureStats);
						}
					}
					first=false;
				}
				else
				{
					if(mode == 0)
					{
						datas.add(child.view.responseTimeLine.responseTime);
					}else if(mode == 4){
						datas.add(child.view.responseTimeLine.deviation);
					}
					else if(mode == 1 && child.nodeInfo.hasSubItems)
					{
						for(int k=0;k < child.view.segmentLines.length;k++)
						{
							datas.add(child.view.segmentLines[k].timeStats);
						}
					}
					else if(mode == 5 && child.nodeInfo.hasSubItems)
					{
						for(int k=0;k < child.view.segmentLines.length;k++)
						{
							datas.add(child.view.segmentLines[k].deviationStats);
						}
					}
					else if(mode == 2 && child.nodeInfo.hasSubItems)
					{
						for(int k=0;k < child.view.segmentLines.length;k++)
						{
							datas.add(child.view.segmentLines[k].successStats);
						}
					}
					else if(mode == 3 && child.nodeInfo.hasSubItems)
					{
						for(int k=0;k < child.view.segmentLines.length;k++)
						{
							datas.add(child.view.segmentLines[k].failureStats);
						}
					}
				}
			}
			
			child=(StatTreeNode)child.getNextSibling();
		}
	}
	
	/**
	 * Like collectFor, but when a node is given, ids 5, 6 and 12 to 15 are collected from the
	 * node's unselected children through collectFromNodes. With a null node those ids use this
	 * view's own lines. Segment ids here check segmentLines for null instead of hasSubItems.
	 */
	public void collectLine(StatTreeNode node,int id,ArrayList<StatItem> datas)
	{
		if(id == 2)
		{
			datas.add(timeLine.successCount);
		}
		else if(id == 3)
		{
			datas.add(timeLine.failCount);
		}else if(id==1){
			datas.add(timeLine.runningCount);
		}
		else if(id == 4)
		{
			datas.add(timeLine.startCount);
		}else if(id == 5)
		{
			if(node != null)
			{
				this.collectFromNodes(datas,node,0);
			}else{
				datas.add(responseTimeLine.responseTime);
			}
		}
		else if(id == 6)
		{
			if(node != null)
			{
				this.collectFromNodes(datas,node,4);
			}else{
				datas.add(responseTimeLine.deviation);
			}
		}else if(id == 7)
		{
			datas.add(requestLine.requestCount);
		}
		else if(id == 8)
		{
			datas.add(requestLine.responseCount);
		}else if(id == 9)
		{
			datas.add(throughputLine);
		}
		else if(id == 10)
		{
			datas.add(sendThroughputLine);
		}else if(id==11){
			datas.add(percentLines[0]);
			datas.add(percentLines[1]);
			datas.add(percentLines[2]);
			datas.add(percentLines[3]);
		}
		else if(id == 12)
		{
			if(node != null)
			{
				this.collectFromNodes(datas,node,1);
			}else if(segmentLines != null){
				for(int i=0;i < segmentLines.length;i++)
				{
					datas.add(segmentLines[i].timeStats);
				}
			}
		}
		else if(id == 13)
		{
			if(node != null)
			{
				this.collectFromNodes(datas,node,5);
			}else if(segmentLines != null){
				for(int i=0;i < segmentLines.length;i++)
				{
					datas.add(segmentLines[i].deviationStats);
				}
			}
		}
		else if(id == 14)
		{
			if(node != null)
			{
				this.collectFromNodes(datas,node,2);
			}else if(segmentLines != null){
				for(int i=0;i < segmentLines.length;i++)
				{
					datas.add(segmentLines[i].successStats);
				}
			}
		}
		else if(id == 15)
		{
			if(node != null)
			{
				this.collectFromNodes(datas,node,3);
			}
			else if(segmentLines != null){
				for(int i=0;i < segmentLines.length;i++)
				{
					datas.add(segmentLines[i].failureStats);
				}
			}
		}
		else if(id == 16)
		{
			datas.add(statusLine.tcpSuccess);
		}
		else if(id == 17)
		{
			datas.add(statusLine.tcpFail);
		}
		else if(id == 18)
		{
			datas.add(statusLine.createTime);
		}
		else if(id == 19)
		{
			datas.add(statusLine.tcpOnline);
		}
		else if(id == 20)
		{
			datas.add(extraLine.sent);
		}
		else if(id == 21)
		{
			datas.add(extraLine.received);
		}
	}

	/**
	 * Uses the same traversal and mode table as collectChildren: 0 for response time, 4 for
	 * deviation, and 1, 5, 2 and 3 for segment time, deviation, success and failure stats.
	 * Selected children add nothing.
	 */
	public void collectFromNodes(ArrayList<StatItem> datas,StatTreeNode node,int mode)
	{
		StatTreeNode child=(StatTreeNode)node.getNextNode();
		while(child != null)
		{
			if(!child.selected)
			{
				if(mode == 0)
				{
					datas.add(child.view.responseTimeLine.responseTime);
				}else if(mode==4){
					datas.add(child.view.responseTimeLine.deviation);
				}
				else if(mode == 1 && child.nodeInfo.hasSubItems)
				{
					for(int i1=0;i1 < child.view.segmentLines.length;i1++)
					{
						datas.add(child.view.segmentLines[i1].timeStats);
					}
				}
				else if(mode == 5 && child.nodeInfo.hasSubItems)
				{
					for(int i1=0;i1 < child.view.segmentLines.length;i1++)
					{
						datas.add(child.view.segmentLines[i1].deviationStats);
					}
				}
				else if(mode == 2 && child.nodeInfo.hasSubItems)
				{
					for(int i1=0;i1 < child.view.segmentLines.length;i1++)
					{
						datas.add(child.view.segmentLines[i1].successStats);
					}
				}
				else if(mode == 3 && child.nodeInfo.hasSubItems)
				{
					for(int i1=0;i1 < child.view.segmentLines.length;i1++)
					{
						datas.add(child.view.segmentLines[i1].failureStats);
					}
				}
			}


			child=(StatTreeNode)child.getNextSibling();
		}

	}
}
