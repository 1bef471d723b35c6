package telleRa;

import com.alibaba.fastjson.JSON;
import com.cloud.analysis.entity.AnalysisQueryConfig;
import com.cloud.config.TestcaseTasks;
import com.cloud.config.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 控制台启动：从标准输入每行读一个命令，对应PET39的一个公共方法，输出其返回值，直到quit。
 */
public class telleRa {
	static String[] usages = { "run USER TASKNUM TEST.json", "status USER TASK", "stop USER TASK", "quickstop USER TASK",
			"isstop USER TASK", "summary USER TASK", "start USER TASK", "pause USER TASK",
			"users USER TASK QUERYTYPE OFFSET [FILTERS.json]", "user USER TASK QUERYTYPE TIME OFFSET", "monitor", "quit" };

	public static void main(String[] args) throws Exception {
		new File("ResultData").mkdirs();
		PET39 pet = new PET39();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "utf-8"));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			if (line.trim().length() > 0)
				System.out.println(execute(pet, line.trim().split("\\s+")));
		}
		System.exit(0);
	}

	public static String execute(PET39 pet, String[] a) {
		try {
			if (a[0].equals("run")) {
				UserInfo user = new UserInfo();
				user.setName(a[1]);
				user.setTaskNum(Integer.parseInt(a[2]));
				TestcaseTasks tasks = JSON.parseObject(read(a[3]), TestcaseTasks.class);
				return JSON.toJSONString(pet.loadConfigAndRun(user, tasks));
			} else if (a[0].equals("status"))
				return pet.getJson(a[1], a[2], false, true, false);
			else if (a[0].equals("stop"))
				return String.valueOf(pet.stop(a[1], a[2]));
			else if (a[0].equals("quickstop"))
				return String.valueOf(pet.quickStop(a[1], a[2]));
			else if (a[0].equals("isstop"))
				return String.valueOf(pet.isStop(a[1], a[2]));
			else if (a[0].equals("summary"))
				return pet.getReportSummary(a[1], a[2]);
			else if (a[0].equals("start"))
				return String.valueOf(pet.start(a[1], a[2]));
			else if (a[0].equals("pause"))
				return String.valueOf(pet.pause(a[1], a[2]));
			else if (a[0].equals("users")) {
				AnalysisQueryConfig config = a.length > 5 ? JSON.parseObject(read(a[5]), AnalysisQueryConfig.class) : null;
				return pet.doUserInfoAnalysis(a[1], a[2], a[3], Integer.parseInt(a[4]), config);
			} else if (a[0].equals("user"))
				return pet.getOneUser(a[1], a[2], a[3], Long.parseLong(a[4]), Integer.parseInt(a[5]));
			else if (a[0].equals("monitor")) {
				pet.startMonitor();
				return "monitor started";
			}
		} catch (Exception e) {
			for (int i = 0; i < usages.length; i++) {
				if (usages[i].startsWith(a[0] + " "))
					return e + "\nusage: " + usages[i];
			}
		}
		return "commands: " + String.join(" | ", usages);
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)), "utf-8");
	}
}
