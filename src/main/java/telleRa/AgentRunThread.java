package telleRa;

import com.alibaba.fastjson.JSON;
import com.cloud.config.TestcaseTask;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个agent的运行线程：发送任务（命令2），接收统计帧交给RecordParser、日志包（长度头被掩码）交给runner，
 * 会话停止时发送停止命令（命令3），agent结束后通知会话。
 */
public class AgentRunThread extends Thread {
	StatTreeNode node;
	AgentConnection agent;
	RecordParser parser;
	LogRunner runner;
	ResultSession session;

	public AgentRunThread(StatTreeNode node, ConcurrentHashMap<String, Long> serverCounts,
			ConcurrentHashMap<String, Long> codeCounts, Recorder recorder, LogRunner runner,
			ResultSession session) {
		this.node = node;
		this.agent = node.agent;
		this.runner = runner;
		this.session = session;
		parser = new RecordParser(node, frameLength(node.nodeInfo), serverCounts, codeCounts, recorder, session);
	}

	/** 统计帧的长度，与RecordParser.parse读取的顺序一致 */
	public static int frameLength(NodeInfo layout) {
		int n = 220;
		if (layout.kind == 1 || layout.kind == 2)
			n += 32;
		if (layout.hasSubItems)
			n += 40 * layout.subItems.length;
		if (layout.level == 0)
			n += layout.hasTcp ? 48 : 32;
		return n;
	}

	/** 命令：4字节长度 + 1字节类型 + 内容 */
	public static byte[] command(int type, byte[] body) {
		byte[] cmd = new byte[5 + body.length];
		IpAddressUtils.writeLongBE(body.length, 4, cmd, 0);
		cmd[4] = (byte) type;
		System.arraycopy(body, 0, cmd, 5, body.length);
		return cmd;
	}

	/** 任务内容，每项一行：结果目录名、任务名、agent序号、saveMode与webDetail、本agent的负载设置(JSON)、参数文件，然后是脚本 */
	public byte[] buildTask() throws Exception {
		String scripter = "";
		List<TestcaseTask> list = session.tasks.getTestcaseTasks();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(node.nodeInfo.name) && list.get(i).getScripter() != null)
				scripter = list.get(i).getScripter();
		}
		StringBuilder sb = new StringBuilder(512);
		sb.append(new File(session.resultDir).getName()).append('\n');
		sb.append(node.nodeInfo.name).append('\n');
		sb.append(session.agentIndexes.get(agent.agentId)).append('\n');
		sb.append(session.tasks.getSaveMode()).append(' ').append(session.tasks.getWebDetail()).append('\n');
		sb.append(JSON.toJSONString(node.settings)).append('\n');
		sb.append(node.nodeInfo.paraFile).append('\n');
		sb.append(scripter);
		return sb.toString().getBytes("utf-8");
	}

	public void run() {
		boolean stopSent = false;
		try {
			boolean sent = agent.sendData(command(2, buildTask()));
			session.decrementActive();
			node.view.timeLine.state = 3;
			while (sent && session.running) {
				if (session.idle && !stopSent) {
					stopSent = agent.sendData(command(3, new byte[0]));
					node.view.timeLine.state = 2;
				}
				byte[] frame = agent.readFixedFrame();
				if (frame == null) {
					if (agent.socket == null)
						break;
					continue;
				}
				if (agent.masked) {
					DataNode packet = new DataNode();
					packet.data = frame;
					packet.key = agent.agentId;
					runner.packets.enqueue(packet);
				} else {
					startClock();
					node.view.timeLine.state = 4;
					if (parser.parse(frame))
						break;
				}
			}
			if (!session.running && !stopSent && agent.socket != null)
				agent.sendData(command(3, new byte[0]));
		} catch (Exception e) {
			Log.error(getTag(), "", e);
		}
		node.view.timeLine.state = 1;
		session.log("agent [" + agent.agentId + "] finished.", 2);
		session.decrementPending();
		if (session.getPendingCount() == 0) {
			// 最后一个agent结束：等分析线程再合并一轮，最后的数据也计入上级节点
			try {
				for (int round = session.runSeconds; session.running && session.collector != null
						&& session.collector.active && session.runSeconds == round;)
					Thread.sleep(10);
			} catch (Exception e) {
			}
			session.running = false;
		}
	}

	/** 第一个统计帧到达时开始计时并启动分析 */
	public void startClock() {
		synchronized (session) {
			if (session.collector != null && !session.collector.active) {
				session.startTime = System.currentTimeMillis();
				session.earliestTime = System.nanoTime();
				session.collector.active = true;
			}
		}
	}

	public String getTag() {
		return "PET42";
	}
}
