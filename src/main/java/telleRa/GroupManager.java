package telleRa;

import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class GroupManager {
	public ConcurrentHashMap<String, lllIIIIlIIllIIII> groupsByKey = new ConcurrentHashMap<String, lllIIIIlIIllIIII>();
	public ConcurrentHashMap<String, lllIIIIlIIllIIII> groupsByName = new ConcurrentHashMap<String, lllIIIIlIIllIIII>();
	public IIIlllIlIIllIIII server;
	
	public GroupManager(IIIlllIlIIllIIII server) {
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
				
				lllIIIIlIIllIIII group = groupsByKey.get(key);
				if (group == null) {
					group = groupsByName.get(name);
					groupsByKey.put(key, group);
				}
				
				group._$3.put(name, Integer.valueOf(status));
				
				int i = group._$1();
				if (op.equals("0")) {
					if (i >= group._$2) {
						notifyGroup(group, key);
					}
				} else if (op.equals("1")) {
					if (i >= Integer.valueOf(val).intValue()) {
						notifyGroup(group, key);
					}
				} else {
					int j = (int)(group._$2 * Integer.valueOf(val).intValue() / 100.0F);
					if (i >= j) {
						notifyGroup(group, key);
					}
				}
			}
		}
	}
	
	public void notifyGroup(lllIIIIlIIllIIII group, String key) {
		IlIIIlIIllIIIIII users = (IlIIIlIIllIIIIII)group._$1.getNextNode();
		try {
			while (users != null && users._$9 != null) {
				if (!users._$6) {
					StringBuilder sb = new StringBuilder(key.length() + 12);
					sb.append("rend:").append(key).append(":");
					sb.append((Integer)group._$3.get(((String)(users.getUserObject())))).append(":");
					
					byte[] bytes = sb.toString().getBytes("utf-8");
					byte[] b = new byte[bytes.length + 5];
					IIlIIlIIllIIIIII._$2(bytes.length, 4, b, 0);
					b[4] = (byte)'e';
					System.arraycopy(bytes, 0, b, 5, bytes.length);
					users._$9._$12.getOutputStream().write(b);
				}
				
				users = (IlIIIlIIllIIIIII)users.getNextNode();
			}
		} catch(Exception e) {
			llIIIlIIllIIIIII._$1("", e.getMessage(), e);
		}
	}
	
	public void rebuildGroups() {
		IlIIIlIIllIIIIII node = (IlIIIlIIllIIIIII)server._$11.getNextNode();
		while (node != null) {
			if (!node._$6) {
				lllIIIIlIIllIIII p = new lllIIIIlIIllIIII();
				p._$1 = node;
				
				IlIIIlIIllIIIIII users = (IlIIIlIIllIIIIII)node.getNextNode();
				while (users != null && users._$9 != null) {
					if (!users._$6) {
						p._$2 += Long.valueOf(users._$8._$20);
						groupsByName.put((String)(users.getUserObject()), p);
					}

					users = (IlIIIlIIllIIIIII)users.getNextNode();
				}
			}
			
			node = (IlIIIlIIllIIIIII)node.getNextSibling();
		}
	}
}
