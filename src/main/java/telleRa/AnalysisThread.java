/*
 * Runs as a background thread that, once per sampling round, folds the statistics of each analysed
 * subtree into its top-level node and then folds the top-level nodes into the root, all while
 * holding model.readyState. run first polls until the model reports no active count. It then
 * loops: analyzeNodes merges and finishes nodes, refresh propagates timeline states, and the rest
 * of the round is slept so that rounds stay about one second apart. Merging is driven by a first
 * flag: the first child replaces the parent's values and later children add to them. finishNode
 * then derives averages, deviations and a percentile and hands the node to recorder, with
 * model.runSeconds passed to every record call.
 */
package telleRa;

import java.io.File;

/*
 * 
 * AnalysisThread
 * 按采样轮次合并、计算分析树各节点的统计数据：
 *   1.每轮将子节点的统计项合并到父节点，再计算父节点的统计值；
 *   2.合并结束后由recorder记录节点；
 *   3.满足节点设置的条件时停止跟踪。
 */
public class AnalysisThread extends Thread {
	// constants
	Recorder recorder;
	LogRunner runner;
	ResultSession model;
	/**
	 * Static and shared, and rewritten by updateFreeSpace after each analysis round; it keeps its
	 * last value when the query fails.
	 */
	public static long freeSpace = 0;//当前目录分区空闲空间大小
	public static long threshold = 109715200L; //磁盘剩余空间阈值
	public static File dir = null;
	/**
	 * While false, run's analysis loop only sleeps in 10 ms steps, so no round is counted or
	 * recorded.
	 */
	public boolean active = false;//为false时不进行分析

	public AnalysisThread(Recorder rctl, LogRunner ctl, ResultSession mdb) {
		recorder = rctl;
		runner = ctl;
		model = mdb;
	}

	/* Statistics Entry */
	public void run() {
		this.setPriority(Thread.MAX_PRIORITY);
		long interval;
		try {// process
			// analyzeNodes increments this before recording anything, so the first analysed round
			// is numbered 1.
			model.runSeconds = 0;//当前的采样轮次

			while (model.running) {

				// The wait phase polls every 20 ms and refreshes timeline states each time. A zero
				// count sets aborted and leaves the wait. If model.running turns false first, the
				// analysis loop below is skipped as well.
				interval = model.getActiveCount();
				if (interval == 0) {//返回0时结束等待，开始分析
					model.aborted = true;
					break;
				}// end of if
				refresh();
				Thread.sleep(20);//暂停20ms

			}// end of while

			//真正开始分析
			while (model.running) {

				if (!model.idle) {
				}// end of if

				if (!active) {//若active为false，则休眠。
					Thread.sleep(10);
					continue;//返回while继续。
				}// end of if

				// The measured work covers both the merge and the state refresh, and that time is
				// subtracted from the sleep.
				long timeStart = System.nanoTime();

				analyzeNodes();
				refresh();
				long timeEnd = System.nanoTime();
				// 按轮次对齐，每轮约1s
				long timeWait = 998000000l
						- ((timeEnd - timeStart) + (timeEnd - model.earliestTime) - model.runSeconds
								* 1000000000l);
				// Sleeping timeWait makes the next round's work end close to earliestTime +
				// (runSeconds + 1) s, so lateness is caught up rather than accumulated. Example:
				// runSeconds 5, 5.2 s since earliestTime and 0.1 s of work give 0.998 − (0.1 + 5.2
				// − 5.0) = 0.698 s. A negative value means the round overran, and the next round
				// starts at once.
				if (timeWait > 0) {
					// Splits the wait into whole milliseconds and a 0–999999 ns remainder, as
					// Thread.sleep(long, int) requires; 698,123,456 ns becomes sleep(698, 123456).
					int mo = (int) (timeWait % 1000000);//ns
					Thread.sleep((timeWait - mo) / 1000000, mo);
				}

				updateFreeSpace();

				// runSeconds is already incremented at this point, so saving happens on rounds
				// 300, 600 and so on.
				if (model.runSeconds % 300 == 0) { 
					model.saveResultAsync();
				}

			}// end of while(model.running)

			//等待getPendingCount()返回0后再继续。
			while (model.getPendingCount() != 0) {
				refresh();
				Thread.sleep(60);
			}

			model.runSeconds++;
			refresh();

			// The runner is told to stop, and model.finish waits until runner.packets is empty.
			runner.running = false;
			while (!runner.packets.isEmpty())
				Thread.sleep(10);

			model.finish();

		} catch (Exception e) { //发生任何异常
			Log.error(getTag(), "", e);
		}
	}
	
	/**
	 * 将子节点的状态值归并到父节点及根节点：取第一个子节点的值，之后若有子节点为4则取4，否则取较大值。
	 */
	public void propagateStatus() {
		for (StatTreeNode node = (StatTreeNode) model.rootNode.getNextNode(); node != null; node = (StatTreeNode) node
				.getNextSibling()) {
			boolean first = true;
			// Only top-level nodes that are unselected, unchecked and have more than one child
			// take a merged state. Their children are the nodes reached by getNextNode up to the
			// first with a null agent, and selected children are skipped. States 2,4,3 give 4, and
			// 6 then 4 gives 4. States 4 then 6 give 6, because a later larger state still
			// replaces 4.
			if (!node.selected && node.getChildCount() > 1 && !node.checked) {
				for (StatTreeNode target = (StatTreeNode) node.getNextNode(); target != null
						&& target.agent != null; target = (StatTreeNode) target.getNextNode()) {
					if (!target.selected) {
						if (first) {
							node.view.timeLine.state = target.view.timeLine.state;
							first = false;
						} else if (target.view.timeLine.state == 4) {
							node.view.timeLine.state = 4;
						} else if (target.view.timeLine.state > node.view.timeLine.state) {
							node.view.timeLine.state = target.view.timeLine.state;
						}
					}
				}
			}
		}
		// The root takes a merged state only when it has more than one top-level child; otherwise
		// its state is left untouched.
		if (model.rootNode.getChildCount() > 1) {
			boolean first = true;
			for (StatTreeNode node = (StatTreeNode) model.rootNode.getNextNode(); node != null; node = (StatTreeNode) node
					.getNextSibling()) {
				if (!node.selected) {
					if (first) {
						model.rootNode.view.timeLine.state = node.view.timeLine.state;
						first = false;
					} else if (node.view.timeLine.state == 4) {
						model.rootNode.view.timeLine.state = 4;
					} else if (node.view.timeLine.state > model.rootNode.view.timeLine.state) {
						model.rootNode.view.timeLine.state = node.view.timeLine.state;
					}
				}
			}
		}
	}
	
	//entry1
	public void analyzeNodes() {
		// The whole round runs under this one lock. runSeconds is advanced first, so every record
		// call in the round uses the new round number.
		synchronized (model.readyState) {// 对树根加锁
			model.runSeconds++;//采样轮次加一
			model.readyState.ready = true;


			StatTreeNode node = (StatTreeNode) model.rootNode
					.getNextNode();
			StatTreeNode target;
			while (node != null) {
				if (node.selected) {
					node = (StatTreeNode) node.getNextSibling();//遍历子兄弟
					continue;
				}// end of if
				// Nodes with at most one child, or checked nodes, are not merged, finished or
				// stop-checked; the loop just moves to the next sibling.
				if (node.getChildCount() <= 1 || node.checked) {
				}// end of if
				else{
				
				node.view.lineIndex = model.runSeconds;
				
				// These snapshots are taken before merging replaces the totals. finishNode
				// subtracts them from the merged totals to get this round's increment.
				long children = node.view.responseTimeLine.responseTime.total;
				long[] cTimes = null;
				long[] cCounts = null;
				if (node.nodeInfo.hasSubItems) {
					cTimes = new long[node.nodeInfo.subItems.length];
					cCounts = new long[node.nodeInfo.subItems.length];
					for (int i = 0; i < cTimes.length; i++) {
						cTimes[i] = node.view.segmentLines[i].timeStats.total;
						cCounts[i] = node.view.segmentLines[i].successStats.total;
					}// end of for(i)
				}// end of if

				// The child scan follows getNextNode and stops at the first node whose agent is
				// null; selected children are passed over without merging.
				target = (StatTreeNode) node.getNextNode();
				boolean first = true;
				while (target != null && target.agent != null) {
					if (target.selected) {
						target = (StatTreeNode) target.getNextNode();
						continue;

					} // end of if

					// Each child's merge holds node.view's monitor, so code locking the same view
					// never sees a half-merged parent.
					synchronized (node.view) {
						analyzeNode(node, target, false, first);
						first = false;
					}// end of sync2

					target = (StatTreeNode) target.getNextNode();
				}// end of while

				finishNode(node, children, cTimes, cCounts, false);

				checkStop(node);
				
				}
				node = (StatTreeNode) node.getNextSibling();//分析下一个兄弟节点

			}// end of while(node)

			// The root is merged and finished only when more than one top-level node exists.
			if (model.rootNode.getChildCount() > 1) {
				model.rootNode.view.lineIndex = model.runSeconds;
				analyzeRoot();
			}// end of if

		}// end of sync_
	}

	/**
	 * 将根节点下各子节点的数据合并到根节点
	 **/
	public void analyzeRoot() {
        // Passing root=true leaves the response-time distribution and per-segment summaries out of
        // the root. finishNode gets no snapshots (0 and nulls), because it skips both
        // computeNodeStats and resetSummary for the root. Unlike analyzeNodes, this walks all root
        // children with no agent check.
        StatTreeNode node = (StatTreeNode) model.rootNode
                .getNextNode();
        boolean first = true;
        while (node != null) {
            if (node.selected) {
                node = (StatTreeNode) node.getNextSibling();
                continue;
            }
            analyzeNode(model.rootNode, node, true, first);
            first = false;

            node = (StatTreeNode) node.getNextSibling();

        }// end of while(node)
        finishNode(model.rootNode, 0, null, null, true);

    }
	
    /**
     * 
     * 方法:将目标节点的统计数据合并到父节点。
     * 
     * @param node
     *            the parent node
     * @param target
     *            the node being analyzed(child node)
     * @param root
     *            是否为根节点；为true时不合并子节点分布及summary数据
     * @param first
     *            当前节点是否是第一个被合并的子节点；为true时替换，否则累加
     */
    public void analyzeNode(StatTreeNode node, // parent
			StatTreeNode target, // child
			boolean root,
			boolean first) // 此次分析的为第一个子节点
	{
		mergeTimes(node, target, first);

		if (root != true)
			mergeChildren(node, target, first);
		
		mergeSamples(node, target, first);
		//根据first的赋值，采用不同分析更新Statistics相关数据.
		node.view.throughputLine.copyFrom(
				target.view.throughputLine, first);
		//同上
		if ((node.nodeInfo.kind == 1)
				&& (target.nodeInfo.kind == 1))
			node.view.sendThroughputLine.copyFrom(target.view.sendThroughputLine, first);
		//同上
		if (((node.nodeInfo.kind == 1) || (node.nodeInfo.kind == 2))
				&& ((target.nodeInfo.kind == 1) || (target.nodeInfo.kind == 2))) {
			// The four percent lines are merged only when both nodes are of kind 1 or 2, the same
			// condition finishNode uses to record them.
			for (int i = 0; i < 4; i++)
				node.view.percentLines[i].copyFrom(
						target.view.percentLines[i], first);
		}// end of if

		// The loop bound comes from node's subItems, so target must have at least as many
		// segmentLines as node has subItems.
		if ((root == false) && node.nodeInfo.hasSubItems && target.nodeInfo.hasSubItems) {
			for (int i = 0; i < node.nodeInfo.subItems.length; i++)
			{
				mergeSummary(node.view.segmentLines[i],
						target.view.segmentLines[i], first);
			}
		}// end of if_start

		// TCP counters are merged only between two level-0 nodes, and the sent/received series
		// only when both also have hasTcp.
		if ((node.nodeInfo.level == 0)
				&& (target.nodeInfo.level == 0)) {

			mergeCounters(node, target, first);

			if (node.nodeInfo.hasTcp
					&& target.nodeInfo.hasTcp) {
				mergeSeries(node, target, first);
			}// end of if
		}// end of if

	}

	//第一部分 融合相关时间信息
	public void mergeTimes(StatTreeNode node,
			StatTreeNode target, boolean copy) {
		// merging total time
		node.view.timeLine.successCount.copyFrom(
				target.view.timeLine.successCount,
				copy);
		// merging self time
		node.view.timeLine.failCount.copyFrom(
				target.view.timeLine.failCount//self
																	// time
				, copy);
		// merging pure time
		node.view.timeLine.startCount.copyFrom(
				target.view.timeLine.startCount//pure
																	// time
				, copy);
		// merging deepest time
		node.view.timeLine.runningCount.copyFrom(
				target.view.timeLine.runningCount//deepest
																	// time
				, copy);

		// merging count
		if (copy)
			// fill in
			node.view.timeLine.finishedCount = target.view.timeLine.finishedCount;
		else
			// update
			node.view.timeLine.finishedCount += target.view.timeLine.finishedCount;
	}

	/**
	 * Merges the response-time total and deviation, plus the ten two-column distribution buckets
	 * that computeNodeStats later walks for p90.
	 */
	public void mergeChildren(StatTreeNode node,
			StatTreeNode target, boolean copy) {
		mergeValue(node.view.responseTimeLine.responseTime,
				node.view.responseTimeLine.deviation,
				target.view.responseTimeLine.responseTime,
				target.view.responseTimeLine.deviation, copy);

		// merge children distribution
		for (int i = 0; i < 10; i++) {
			if (copy) {
				node.view.responseTimeLine.buckets[i][0] = target.view.responseTimeLine.buckets[i][0];
				node.view.responseTimeLine.buckets[i][1] = target.view.responseTimeLine.buckets[i][1];
			} else {
				node.view.responseTimeLine.buckets[i][0] += target.view.responseTimeLine.buckets[i][0];
				node.view.responseTimeLine.buckets[i][1] += target.view.responseTimeLine.buckets[i][1];
			}
		}

	}
	
	
	/**
	 * The totals are replaced or summed depending on copy. max and min are compared even when copy
	 * is true, so the first child never resets extremes left from earlier rounds: max only rises
	 * and min only falls.
	 */
	public void mergeValue(StatItem prettyGood, StatItem prettyBad,
			StatItem prettyGoodpp, StatItem prettyBadpp, boolean copy) {
		if (copy)
			prettyGood.total = prettyGoodpp.total;
		else
			prettyGood.total += prettyGoodpp.total;

		if (copy)
			prettyBad.total = prettyBadpp.total;
		else
			prettyBad.total += prettyBadpp.total;

		// update maximum & minimum
		if (prettyGood.max < prettyGoodpp.max)
			prettyGood.max = prettyGoodpp.max;

		if (prettyGood.min > prettyGoodpp.min)
			prettyGood.min = prettyGoodpp.min;
	}

	public void mergeSamples(StatTreeNode node,
			StatTreeNode target, boolean copy) {
		node.view.requestLine.requestCount.copyFrom(
				target.view.requestLine.requestCount, copy);

		node.view.requestLine.responseCount.copyFrom(
				target.view.requestLine.responseCount, copy);
	}

	/**
	 * Merges one segment line: its success and failure counters, plus the time total and deviation
	 * through mergeValue.
	 */
	public void mergeSummary(StatsGroup node,
			StatsGroup target, boolean copy) {
		node.successStats.copyFrom(target.successStats, copy);
		node.failureStats.copyFrom(target.failureStats, copy);
		mergeValue(node.timeStats, node.deviationStats, target.timeStats,
				target.deviationStats, copy);

	}

	public void mergeCounters(StatTreeNode node,
			StatTreeNode target, boolean copy) {

		node.view.statusLine.tcpSuccess.copyFrom(
				target.view.statusLine.tcpSuccess, copy);
		node.view.statusLine.tcpFail.copyFrom(
				target.view.statusLine.tcpFail, copy);
		node.view.statusLine.createTime.copyFrom(
				target.view.statusLine.createTime, copy);
		node.view.statusLine.tcpOnline.copyFrom(
				target.view.statusLine.tcpOnline, copy);
	}

	public void mergeSeries(StatTreeNode node,
			StatTreeNode target, boolean copy) {
		node.view.extraLine.sent.copyFrom(
				target.view.extraLine.sent, copy);
		node.view.extraLine.received.copyFrom(
				target.view.extraLine.received, copy);

	}
	
	// entry
	public void finishNode(StatTreeNode node,
			long children, long cTimes[], long cCounts[], boolean root) {
		// The four timeline counters are recorded before computeNodeStats reads successCount's
		// total and value.
		resetStats(node);

		if (!root)
			// Compute the captured values
			computeNodeStats(node, children, node.view.timeLine.successCount.total,
					node.view.timeLine.successCount.value);

		resetSamples(node);

		// The throughput is truncated to long and then divided by 125, so an error is logged once
		// the value reaches 8750. For example, 8760.4 gives 8760 / 125 = 70.08 and records an
		// error tagged with the node's user object and "(Task)".
		if ((long) node.view.throughputLine.value / 125.0F >= 70.0F)
			model.recordError(1,
					node.getUserObject() + "(" + "Task" + ")");

		node.view.throughputLine.record(model.runSeconds, 0);

		if (node.nodeInfo.kind == 1)
			node.view.sendThroughputLine.record(
					model.runSeconds, 0);
		if ((node.nodeInfo.kind == 1) || (node.nodeInfo.kind == 2))
			for (int i = 0; i < 4; i++)
				node.view.percentLines[i]
						.record(model.runSeconds, 0);

		// cTimes and cCounts must be non-null here; analyzeNodes builds them under the same
		// hasSubItems test.
		if ((root == false) && (node.nodeInfo.hasSubItems)) {
			for (int i = 0; i < node.nodeInfo.subItems.length; i++) {
				resetSummary(node.view.segmentLines[i],
						cTimes[i], cCounts[i]);
			}
		}// end of if_finish

		// The level-0 counters and series are recorded last, so recorder.record sees every line of
		// the finished round.
		if (node.nodeInfo.level == 0) {

			resetCounters(node);

			if (node.nodeInfo.hasTcp) {
				resetSeries(node);
			}// end of if

		}// end of
		// if_counters

		recorder.record(node);
	}

	public void resetStats(StatTreeNode node) {
		// total time
		node.view.timeLine.successCount.record(model.runSeconds, 0);

		// self time
		node.view.timeLine.failCount.record(model.runSeconds, 0);

		// pure time
		node.view.timeLine.startCount.record(model.runSeconds, 0);

		// max depth
		node.view.timeLine.runningCount.record(model.runSeconds, 0);
		// depth
		node.view.timeLine.runningCount.updateAverage(model.runSeconds);
	}

	/**
	 * The response-time value for the round is (merged total − snapshot) / successCount.value; a
	 * total of 5000 against a snapshot of 3000 with value 40 gives 50. The buckets then give a
	 * percentile estimate stored as p90.
	 */
	public void computeNodeStats(StatTreeNode node,
			long children, long count, int total) {
		// check children
		computeStats(node.view.responseTimeLine.responseTime,
				node.view.responseTimeLine.deviation, children, count, total, 0, 0);

		// children distribution
		int index = (int) (count * StatConstants.ratio);
		// Cumulative bucket counts are walked up to index, taking only a pro-rated share of the
		// bucket that crosses it. With index 9 and buckets [5,50],[10,200]: the first bucket gives
		// 5 and 50, the second adds 200·(9−5)/10 = 80, and p90 = round(130/9) = 14.
		int time = 0;
		int freq = 0;
		for (int i = 0; i < 10; i++) {
			if (time + node.view.responseTimeLine.buckets[i][0] > index) {
				// Here the bucket count exceeds index − time ≥ 0, so the integer division never
				// divides by zero.
				freq = (int) (freq + node.view.responseTimeLine.buckets[i][1] * (index - time) / node.view.responseTimeLine.buckets[i][0]);
				break;
			}

			time = (int) (time + node.view.responseTimeLine.buckets[i][0]);
			freq = (int) (freq + node.view.responseTimeLine.buckets[i][1]);
		}// end of for(i)
		try{
			node.view.responseTimeLine.responseTime.p90 = Math.round(freq * 1.0f / index);
		}
		catch (Exception e){
			node.view.responseTimeLine.responseTime.p90 = 0;
		}
	}

	/**
	 * average is total / coeffic2 and is left unchanged when coeffic2 is 0. The round value is
	 * (total − coeffic1) / factor, rounded, or 0 when factor is 0.
	 */
	public void computeStats(StatItem average,
			StatItem square, long coeffic1, long coeffic2, long factor,
			int time, int type) {
		// computing average
		if (coeffic2 != 0)
			average.average = average.total / (coeffic2 * 1.0f);

		// intensity
		if (factor != 0)
			average.set(
					Math.round(((average.total - coeffic1) / (factor * 1.0f))),
					model.runSeconds, time);
		else
			average.set(0, model.runSeconds, time);

		// computing square deviation
		if (coeffic2 > 1) {
			// Sample standard deviation from a sum of squares, computed only for more than one
			// sample. Values 1, 2, 3 give total 14 and average 2, so √((14 − 3·4) / 2) = 1.
			square.setValue(
					Math.round(Math.sqrt((square.total - coeffic2
							* average.average * average.average)
							/ (coeffic2 - 1d))), model.runSeconds, type);
			square.updateAverage(model.runSeconds);
		}
	}

	public void resetSamples(StatTreeNode node) {
		node.view.requestLine.requestCount.record(model.runSeconds, 0);
		node.view.requestLine.responseCount.record(model.runSeconds, 0);
	}

	/**
	 * factor is the number of successes added this round. With 12 successes against a snapshot of
	 * 8, and a time total of 900 against 500, the round's mean time is (900 − 500) / 4 = 100.
	 */
	public void resetSummary(StatsGroup node, long children, long count) {
		node.successStats.record(model.runSeconds, 0);
		node.failureStats.record(model.runSeconds, 0);
		computeStats(node.timeStats, node.deviationStats, children, node.successStats.total,
				node.successStats.total - count, 0, 0);

	}

	public void resetCounters(StatTreeNode node) {
		node.view.statusLine.tcpSuccess.record(model.runSeconds, 0);
		node.view.statusLine.tcpFail.record(model.runSeconds, 0);
		node.view.statusLine.createTime.record(model.runSeconds, 0);
		node.view.statusLine.tcpOnline.record(model.runSeconds, 0);
	}

	public void resetSeries(StatTreeNode node) {
		node.view.extraLine.sent.record(model.runSeconds, 0);
		node.view.extraLine.received.record(model.runSeconds, 0);
	}

	/**
	 * Stopping applies only while not idle, to controlled nodes with more than one child. Mode 1
	 * compares failures with stopUser. Mode 2 uses an integer failure percentage: 7 fails out of
	 * 50 starts gives 700/50 = 14, which stops at a setting of 10. Setting idle ends all later
	 * checks. A non-numeric setting throws NumberFormatException, which reaches run's catch.
	 */
	public void checkStop(StatTreeNode node) {// 满足节点设置的条件时停止跟踪
		if (!model.idle) {
			if (node.nodeInfo.controlled) {
				if (node.getChildCount() > 1) {
					if (((node.settings.stopIndex == 1) && (node.view.timeLine.failCount.total >= Integer
							.valueOf(node.settings.stopUser).intValue()))
							||
							((node.settings.stopIndex == 2) && (node.view.timeLine.startCount.total > 0) && ((node.view.timeLine.failCount.total * 100)
									/ node.view.timeLine.startCount.total >= Integer
									.valueOf(node.settings.stopPercent).intValue()))) {
						model.log("stop by controller [model].", 2);
						model.idle = true;
					}
				}// end of if
			}// end of if
		}// end of if
	}

	public void refresh() {
		propagateStatus();//父子节点状态的归并
	}

	public void updateFreeSpace() {
		try {
			// The working directory is used when dir has not been set. Failures are ignored, and
			// freeSpace keeps its previous value.
			if (null == dir)
				dir = new File(".");

			freeSpace = dir.getFreeSpace();
		} catch (Exception e) {
		}// end of try-catch
	}

	public String getTag() {
		return "PET43";
	}

}
