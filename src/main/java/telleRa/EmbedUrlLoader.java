package telleRa;

import java.util.HashMap;
import java.util.Map;

/** 装载一个agent的嵌入资源URL表(<id>_embed_url，格式同_url_index)到idToTimeSeries */
public class EmbedUrlLoader {
	int id;
	String dir;
	AppState owner;

	public EmbedUrlLoader(int id, String dir, AppState owner) {
		this.id = id;
		this.dir = dir;
		this.owner = owner;
	}

	public void load() {
		byte[] data = IpAddressUtils.readFileBytes(dir + "/" + id + "_embed_url");
		if (data == null)
			return;
		try {
			HashMap<Integer, ResourceInfo> m = new HashMap<Integer, ResourceInfo>();
			for (Map.Entry<Integer, String> e : new UrlIndexLoader(null, null, null, null, owner).parseUrls(data, 0, data.length).entrySet()) {
				ResourceInfo d = new ResourceInfo();
				d.index = e.getKey();
				d.url = e.getValue();
				int p = d.url.indexOf("://");
				if (p > 0) {
					int end = d.url.indexOf("/", p + 3);
					d.host = d.url.substring(p + 3, end > 0 ? end : d.url.length());
					d.https = d.url.startsWith("https");
				}
				d.classify(100);
				m.put(d.index, d);
			}
			owner.idToTimeSeries.put(id, m);
		} catch (Exception e) {
			Log.error("PET12", "", e);
		}
	}
}
