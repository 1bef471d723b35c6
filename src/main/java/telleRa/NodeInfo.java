package telleRa;

import java.util.StringTokenizer;

/**
 * 任务节点的描述：由脚本文本的 key=value 行得到
 *   template=模板类型, level=0时有TCP计数, tcp=true时有扩展组, transactions=自定义事务名,逗号分隔
 */
public class NodeInfo
{
	public String name = null;
	public String paraFile = null;
	public boolean controlled = true;
	public int kind = 0;
	public int level = 0;
	public boolean hasTcp = false;
	public boolean hasSubItems = false;
	public String[] subItems = null;

	public void parse(String scripter)
	{
		if(scripter == null)
			return;
		StringTokenizer st = new StringTokenizer(scripter, "\r\n");
		while(st.hasMoreTokens())
		{
			String line = st.nextToken().trim();
			int p = line.indexOf('=');
			if(p <= 0)
				continue;
			String key = line.substring(0, p).trim();
			String value = line.substring(p + 1).trim();
			if(key.equals("template"))
				kind = Integer.parseInt(value);
			else if(key.equals("level"))
				level = Integer.parseInt(value);
			else if(key.equals("tcp"))
				hasTcp = value.equals("true") || value.equals("1");
			else if(key.equals("transactions") && value.length() > 0)
			{
				subItems = value.split(",");
				hasSubItems = true;
			}
		}
	}

	public boolean isHttp()
	{
		return kind == 1;
	}
}
