package telleRa;

import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class GroupManager {
	public ConcurrentHashMap<String, CountTable> groupsByKey = new ConcurrentHashMap<String, CountTable>();
	public ConcurrentHashMap<String, CountTable> groupsByName = new ConcurrentHashMap<String, CountTable>();
	public ResultSession server;
	
	public GroupManager(ResultSession server) {
		this.server = server;
	}
	
	public void update(String line, String name) {
		synchronized(groupsByKey) {
			StringTokenizer st = new StringTokenizer(line.substring(11), "`");
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				String op = st.nextToken();
				String val = st.nextToken();
				String status = st.nextToken();
				
				if (groupsByName.size() == 0)
					rebuildGroups();
				
				CountTable group = groupsByKey.get(key);
				if (group == null) {
					group = groupsByName.get(name);
					if (group == null)
						continue;
					groupsByKey.put(key, group);
				}
				
				group.counts.put(name, Integer.valueOf(status));
				
				int i = group.sumCounts();
				if (op.equals("0")) {
					if (i >= group.total) {
						notifyGroup(group, key);
					}
				} else if (op.equals("1")) {
					if (i >= Integer.valueOf(val).intValue()) {
						notifyGroup(group, key);
					}
				} else {
					int j = (int)(group.total * Integer.valueOf(val).intValue() / 100.0F);
					if (i >= j) {
						notifyGroup(group, key);
					}
				}
			}
		}
	}
	
	public void notifyGroup(CountTable group, String key) {
		StatTreeNode users = (StatTreeNode)group.owner.getNextNode();
		try {
			while (users != null && users.agent != null) {
				if (!users.selected) {
					StringBuilder sb = new StringBuilder(key.length() + 12);
					sb.append("rend:").append(key).append(":");
					sb.append(group.counts.get(((String)(users.getUserObject())))).append(":");
					
					byte[] bytes = sb.toString().getBytes("utf-8");
					byte[] b = new byte[bytes.length + 5];
					IpAddressUtils.writeLongBE(bytes.length, 4, b, 0);
					b[4] = (byte)'e';
					System.arraycopy(bytes, 0, b, 5, bytes.length);
					users.agent.socket.getOutputStream().write(b);
				}
				
				users = (StatTreeNode)users.getNextNode();
			}
		} catch(Exception e) {
			Log.error("", e.getMessage(), e);
		}
	}
	
	public void rebuildGroups() {
		StatTreeNode node = (StatTreeNode)server.rootNode.getNextNode();
		while (node != null) {
			if (!node.selected) {
				CountTable p = new CountTable();
				p.owner = node;
				
				StatTreeNode users = (StatTreeNode)node.getNextNode();
				while (users != null && users.agent != null) {
					if (!users.selected) {
						p.total += Long.valueOf(users.settings.totalUsers);
						groupsByName.put((String)(users.getUserObject()), p);
					}

					users = (StatTreeNode)users.getNextNode();
				}
			}
			
			node = (StatTreeNode)node.getNextSibling();
		}
	}
}
