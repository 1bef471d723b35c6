package telleRa;

import java.util.ArrayList;

public class StatLines
{
	public IIlIIIlIllIIIIII timeLine;
	public lIlIIIlIllIIIIII bytesLine;
	public IlIIIllIllIIIIII dnsLine;
	public llIIIllIllIIIIII throughputLine;
	public llIIIllIllIIIIII sendThroughputLine;
	public llIIIllIllIIIIII[] percentLines;
	public IIlIIllIllIIIIII[] segmentLines;
	public IIIIIIlIllIIIIII statusLine;
	public lIIllIlIllIIIIII extraLine;
	public int lineIndex=0;
	public int height=0;
	String prefix=null;

	public void recycle()
	{
		timeLine._$2();
		bytesLine._$2();
		dnsLine._$2();
		throughputLine._$4();
		sendThroughputLine._$4();
		if(percentLines != null && percentLines.length > 0)
		{
			for(int i=0;i < percentLines.length;i++)
			{
				percentLines[i]._$4();
			}
		}
		if(segmentLines != null && segmentLines.length > 0)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				segmentLines[i]._$3();
			}
		}
		if(statusLine != null)
		{
			statusLine._$2();
		}
		if(extraLine != null)
		{
			extraLine._$2();
		}
	}
	
	public void appendTo(StringBuilder sb,boolean detail,boolean all,boolean low)
	{
		sb.append("\"lines\":[");
		timeLine._$1(sb,detail,all);
		if(!low)bytesLine._$1(sb,detail,all);
		dnsLine._$1(sb,detail,all);
		throughputLine._$1(sb,detail,all,false);
		sendThroughputLine._$1(sb,detail,all,false);
		if(percentLines != null && percentLines.length > 0)
		{
			for(int i=0;i < percentLines.length;i++)
			{
				percentLines[i]._$1(sb,detail,all,false);
			}
		}
		if(segmentLines != null && segmentLines.length > 0)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				segmentLines[i]._$1(sb,detail,all);
			}
		}
		if(statusLine != null)
		{
			statusLine._$1(sb,detail,all);
		}
		if(extraLine != null)
		{
			extraLine._$1(sb,detail,all);
		}
		sb.append("]");
	}

	public StatLines(boolean sum,boolean detail)
	{
		timeLine=new IIlIIIlIllIIIIII(sum);
		bytesLine=new lIlIIIlIllIIIIII(true);
		dnsLine=new IlIIIllIllIIIIII(sum);
		throughputLine=new llIIIllIllIIIIII(true,9);
		throughputLine._$14="吞吐量";
		sendThroughputLine=new llIIIllIllIIIIII(true,10);
		sendThroughputLine._$14="发送吞吐";
	}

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

	public void setCompact(boolean compact)
	{
		timeLine._$1(compact);
		if(bytesLine != null)
		{
			bytesLine._$1(compact);
		}
		dnsLine._$1(compact);
		throughputLine._$2(true);
		if(sendThroughputLine != null)
		{
			sendThroughputLine._$2(true);
		}
		if(percentLines != null)
		{
			int size=percentLines.length;
			for(int i=0;i < size;i++)
			{
				percentLines[i]._$2(true);
			}
		}
		if(segmentLines != null)
		{
			int size=segmentLines.length;
			for(int i=0;i < size;i++)
			{
				segmentLines[i]._$1(compact);
			}
		}
		if(statusLine != null)
		{
			statusLine._$1(compact);
		}
		if(extraLine != null)
		{
			extraLine._$1(compact);
		}
	}

	public void reset()
	{

	}

	public void computeHeight()
	{
		this.height=40;
		if(bytesLine == null)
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

	public void collectFor(IIIIIlIIllIIIIII option,int id,ArrayList<llIIIllIllIIIIII> datas)
	{
		if(id == 2)
		{
			datas.add(timeLine._$7);
		}
		else if(id == 3)
		{
			datas.add(timeLine._$6);
		}else if(id==1){
			datas.add(timeLine._$3);
		}
		else if(id == 4)
		{
			datas.add(timeLine._$1);
		}else if(id == 5)
		{
			datas.add(bytesLine._$3);
		}
		else if(id == 6)
		{
			datas.add(bytesLine._$2);
		}else if(id == 7)
		{
			datas.add(dnsLine._$2);
		}
		else if(id == 8)
		{
			datas.add(dnsLine._$1);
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
		else if(id == 12 && option._$11)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				datas.add(segmentLines[i]._$2);
			}
		}
		else if(id == 13 && option._$11)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				datas.add(segmentLines[i]._$1);
			}
		}
		else if(id == 14 && option._$11)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				datas.add(segmentLines[i]._$4);
			}
		}
		else if(id == 15 && option._$11)
		{
			for(int i=0;i < segmentLines.length;i++)
			{
				datas.add(segmentLines[i]._$3);
			}
		}
		else if(id == 16)
		{
			datas.add(statusLine._$4);
		}
		else if(id == 17)
		{
			datas.add(statusLine._$3);
		}
		else if(id == 18)
		{
			datas.add(statusLine._$2);
		}
		else if(id == 19)
		{
			datas.add(statusLine._$1);
		}
		else if(id == 20)
		{
			datas.add(extraLine._$2);
		}
		else if(id == 21)
		{
			datas.add(extraLine._$1);
		}
	}
	
	public void collectNode(IlIIIlIIllIIIIII node,int id,ArrayList<llIIIllIllIIIIII> datas)
	{
		if(id == 5)
		{
			collectChildren(node,0,datas);
		}else if(id == 6){
			collectChildren(node,4,datas);
		
		}else if(id == 12 && node._$10._$11)
		{
			collectChildren(node,1,datas);
		}else if(id == 13 && node._$10._$11)
		{
			collectChildren(node,5,datas);
		}else if(id == 14 && node._$10._$11)
		{
			collectChildren(node,2,datas);
		}
		else if(id == 15 && node._$10._$11)
		{
			collectChildren(node,3,datas);
		}else{
			collectFor(node._$10,id,datas);
		}
	}
	
	public void collectChildren(IlIIIlIIllIIIIII node,int mode,ArrayList<llIIIllIllIIIIII> datas)
	{
		boolean first=true;
		IlIIIlIIllIIIIII child=(IlIIIlIIllIIIIII)node.getNextNode();
		while(child != null)
		{
			if(!child._$6)
			{
				if(first)
				{
					if(mode == 0)
					{
						datas.add(child._$7._$11._$3);
					}else if(mode == 4){
						datas.add(child._$7._$11._$2);
					}
					else if(mode == 1 && child._$10._$11)
					{
						for(int k=0;k < child._$7._$6.length;k++)
						{
							datas.add(child._$7._$6[k]._$2);
						}
					}
					else if(mode == 5 && child._$10._$11)
					{
						for(int k=0;k < child._$7._$6.length;k++)
						{
							datas.add(child._$7._$6[k]._$1);
						}
					}
					else if(mode == 2 && child._$10._$11)
					{
						for(int k=0;k < child._$7._$6.length;k++)
						{
							datas.add(child._$7._$6[k]._$4);
						}
					}
					else if(mode == 3 && child._$10._$11)
					{
						for(int k=0;k < child._$7._$6.length;k++)
						{
							datas.add(child._$7._$6[k]._$3);
						}
					}
					first=false;
				}
				else
				{
					if(mode == 0)
					{
						datas.add(child._$7._$11._$3);
					}else if(mode == 4){
						datas.add(child._$7._$11._$2);
					}
					else if(mode == 1 && child._$10._$11)
					{
						for(int k=0;k < child._$7._$6.length;k++)
						{
							datas.add(child._$7._$6[k]._$2);
						}
					}
					else if(mode == 5 && child._$10._$11)
					{
						for(int k=0;k < child._$7._$6.length;k++)
						{
							datas.add(child._$7._$6[k]._$1);
						}
					}
					else if(mode == 2 && child._$10._$11)
					{
						for(int k=0;k < child._$7._$6.length;k++)
						{
							datas.add(child._$7._$6[k]._$4);
						}
					}
					else if(mode == 3 && child._$10._$11)
					{
						for(int k=0;k < child._$7._$6.length;k++)
						{
							datas.add(child._$7._$6[k]._$3);
						}
					}
				}
			}
			
			child=(IlIIIlIIllIIIIII)child.getNextSibling();
		}
	}
	
	public void collectLine(IlIIIlIIllIIIIII node,int id,ArrayList<llIIIllIllIIIIII> datas)
	{
		if(id == 2)
		{
			datas.add(timeLine._$7);
		}
		else if(id == 3)
		{
			datas.add(timeLine._$6);
		}else if(id==1){
			datas.add(timeLine._$3);
		}
		else if(id == 4)
		{
			datas.add(timeLine._$1);
		}else if(id == 5)
		{
			if(node != null)
			{
				this.collectFromNodes(datas,node,0);
			}else{
				datas.add(bytesLine._$3);
			}
		}
		else if(id == 6)
		{
			if(node != null)
			{
				this.collectFromNodes(datas,node,4);
			}else{
				datas.add(bytesLine._$2);
			}
		}else if(id == 7)
		{
			datas.add(dnsLine._$2);
		}
		else if(id == 8)
		{
			datas.add(dnsLine._$1);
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
					datas.add(segmentLines[i]._$2);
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
					datas.add(segmentLines[i]._$1);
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
					datas.add(segmentLines[i]._$4);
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
					datas.add(segmentLines[i]._$3);
				}
			}
		}
		else if(id == 16)
		{
			datas.add(statusLine._$4);
		}
		else if(id == 17)
		{
			datas.add(statusLine._$3);
		}
		else if(id == 18)
		{
			datas.add(statusLine._$2);
		}
		else if(id == 19)
		{
			datas.add(statusLine._$1);
		}
		else if(id == 20)
		{
			datas.add(extraLine._$2);
		}
		else if(id == 21)
		{
			datas.add(extraLine._$1);
		}
	}

	public void collectFromNodes(ArrayList<llIIIllIllIIIIII> datas,IlIIIlIIllIIIIII node,int mode)
	{
		IlIIIlIIllIIIIII child=(IlIIIlIIllIIIIII)node.getNextNode();
		while(child != null)
		{
			if(!child._$6)
			{
				if(mode == 0)
				{
					datas.add(child._$7._$11._$3);
				}else if(mode==4){
					datas.add(child._$7._$11._$2);
				}
				else if(mode == 1 && child._$10._$11)
				{
					for(int i1=0;i1 < child._$7._$6.length;i1++)
					{
						datas.add(child._$7._$6[i1]._$2);
					}
				}
				else if(mode == 5 && child._$10._$11)
				{
					for(int i1=0;i1 < child._$7._$6.length;i1++)
					{
						datas.add(child._$7._$6[i1]._$1);
					}
				}
				else if(mode == 2 && child._$10._$11)
				{
					for(int i1=0;i1 < child._$7._$6.length;i1++)
					{
						datas.add(child._$7._$6[i1]._$4);
					}
				}
				else if(mode == 3 && child._$10._$11)
				{
					for(int i1=0;i1 < child._$7._$6.length;i1++)
					{
						datas.add(child._$7._$6[i1]._$3);
					}
				}
			}


			child=(IlIIIlIIllIIIIII)child.getNextSibling();
		}

	}
}
