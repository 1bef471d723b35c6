package telleRa;

import java.io.File;

/** saveMode为1而没有下载到agent的文件时：由本地的httpInfo生成各URL的统计 */
public class LocalWebDetailBuilder {
	String resultFile;
	AppState reportData;
	ResultSession session;

	public LocalWebDetailBuilder(String resultFile, AppState reportData, ResultSession session) {
		this.resultFile = resultFile;
		this.reportData = reportData;
		this.session = session;
	}

	public void build() {
		String dir = new File(resultFile).getParent();
		new WebDetailReport(resultFile, dir, reportData, session).loadNames();
		new HttpInfoLoader(dir, reportData).load();
	}
}
