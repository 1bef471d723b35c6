package telleRa;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 用户名 -> 该用户的测试 */
public class SessionRegistry {
	public static Map<String, List<ResultSession>> sessions = new ConcurrentHashMap<String, List<ResultSession>>();
}
