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
	lIIIIIlIllIIIIII recorder;
	lIlIIIIlIIllIIII state;
	IIIlllIlIIllIIII model;
	public static long freeSpace = 0;//当前目录分区空闲空间大小
	public static long threshold = 109715200L; //磁盘剩余空间阈值
	public static File dir = null;
	public boolean active = false;//为false时不进行分析

	public AnalysisThread(lIIIIIlIllIIIIII rctl, lIlIIIIlIIllIIII ctl, IIIlllIlIIllIIII mdb) {
		recorder = rctl;
		state = ctl;
		model = mdb;
	}

	/* Statistics Entry */
	public void run() {
		this.setPriority(Thread.MAX_PRIORITY);
		long interval;
		try {// process
			model._$18 = 0;//当前的采样轮次

			while (model._$26) {

				interval = model._$6();
				if (interval == 0) {//返回0时结束等待，开始分析
					model._$2 = true;
					break;
				}// end of if
				refresh();
				Thread.sleep(20);//暂停20ms

			}// end of while

			//真正开始分析
			while (model._$26) {

				if (!model._$25) {
				}// end of if

				if (!active) {//若active为false，则休眠。
					Thread.sleep(10);
					continue;//返回while继续。
				}// end of if

				long timeStart = System.nanoTime();

				analyzeNodes();
				refresh();
				long timeEnd = System.nanoTime();
				// 按轮次对齐，每轮约1s
				long timeWait = 998000000l
						- ((timeEnd - timeStart) + (timeEnd - model._$20) - model._$18
								* 1000000000l);
				if (timeWait > 0) {
					int mo = (int) (timeWait % 1000000);//ns
					Thread.sleep((timeWait - mo) / 1000000, mo);
				}

				updateFreeSpace();

				if (model._$18 % 300 == 0) { 
					model._$11();
				}

			}// end of while(model._$26)

			//等待_$4()返回0后再继续。
			while (model._$4() != 0) {
				refresh();
				Thread.sleep(60);
			}

			model._$18++;
			refresh();

			state._$4 = false;
			while (!state._$5._$4())
				Thread.sleep(10);

			model._$10();

		} catch (Exception e) { //发生任何异常
			llIIIlIIllIIIIII._$1(getTag(), "", e);
		}
	}
	
	/**
	 * 将子节点的状态值归并到父节点及根节点：取第一个子节点的值，之后若有子节点为4则取4，否则取较大值。
	 */
	public void propagateStatus() {
		for (IlIIIlIIllIIIIII node = (IlIIIlIIllIIIIII) model._$11.getNextNode(); node != null; node = (IlIIIlIIllIIIIII) node
				.getNextSibling()) {
			boolean first = true;
			if (!node._$6 && node.getChildCount() > 1 && !node._$4) {
				for (IlIIIlIIllIIIIII target = (IlIIIlIIllIIIIII) node.getNextNode(); target != null
						&& target._$9 != null; target = (IlIIIlIIllIIIIII) target.getNextNode()) {
					if (!target._$6) {
						if (first) {
							node._$7._$12._$8 = target._$7._$12._$8;
							first = false;
						} else if (target._$7._$12._$8 == 4) {
							node._$7._$12._$8 = 4;
						} else if (target._$7._$12._$8 > node._$7._$12._$8) {
							node._$7._$12._$8 = target._$7._$12._$8;
						}
					}
				}
			}
		}
		if (model._$11.getChildCount() > 1) {
			boolean first = true;
			for (IlIIIlIIllIIIIII node = (IlIIIlIIllIIIIII) model._$11.getNextNode(); node != null; node = (IlIIIlIIllIIIIII) node
					.getNextSibling()) {
				if (!node._$6) {
					if (first) {
						model._$11._$7._$12._$8 = node._$7._$12._$8;
						first = false;
					} else if (node._$7._$12._$8 == 4) {
						model._$11._$7._$12._$8 = 4;
					} else if (node._$7._$12._$8 > model._$11._$7._$12._$8) {
						model._$11._$7._$12._$8 = node._$7._$12._$8;
					}
				}
			}
		}
	}
	
	//entry1
	public void analyzeNodes() {
		synchronized (model._$28) {// 对树根加锁
			model._$18++;//采样轮次加一
			model._$28._$1 = true;


			IlIIIlIIllIIIIII node = (IlIIIlIIllIIIIII) model._$11
					.getNextNode();
			IlIIIlIIllIIIIII target;
			while (node != null) {
				if (node._$6) {
					node = (IlIIIlIIllIIIIII) node.getNextSibling();//遍历子兄弟
					continue;
				}// end of if
				if (node.getChildCount() <= 1 || node._$4) {
				}// end of if
				else{
				
				node._$7._$3 = model._$18;
				
				long children = node._$7._$11._$3._$12;
				long[] cTimes = null;
				long[] cCounts = null;
				if (node._$10._$11) {
					cTimes = new long[node._$10._$9.length];
					cCounts = new long[node._$10._$9.length];
					for (int i = 0; i < cTimes.length; i++) {
						cTimes[i] = node._$7._$6[i]._$2._$12;
						cCounts[i] = node._$7._$6[i]._$4._$12;
					}// end of for(i)
				}// end of if

				target = (IlIIIlIIllIIIIII) node.getNextNode();
				boolean first = true;
				while (target != null && target._$9 != null) {
					if (target._$6) {
						target = (IlIIIlIIllIIIIII) target.getNextNode();
						continue;

					} // end of if

					synchronized (node._$7) {
						analyzeNode(node, target, false, first);
						first = false;
					}// end of sync2

					target = (IlIIIlIIllIIIIII) target.getNextNode();
				}// end of while

				finishNode(node, children, cTimes, cCounts, false);

				checkStop(node);
				
				}
				node = (IlIIIlIIllIIIIII) node.getNextSibling();//分析下一个兄弟节点

			}// end of while(node)

			if (model._$11.getChildCount() > 1) {
				model._$11._$7._$3 = model._$18;
				analyzeRoot();
			}// end of if

		}// end of sync_
	}

	/**
	 * 将根节点下各子节点的数据合并到根节点
	 **/
	public void analyzeRoot() {
        IlIIIlIIllIIIIII node = (IlIIIlIIllIIIIII) model._$11
                .getNextNode();
        boolean first = true;
        while (node != null) {
            if (node._$6) {
                node = (IlIIIlIIllIIIIII) node.getNextSibling();
                continue;
            }
            analyzeNode(model._$11, node, true, first);
            first = false;

            node = (IlIIIlIIllIIIIII) node.getNextSibling();

        }// end of while(node)
        finishNode(model._$11, 0, null, null, true);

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
    public void analyzeNode(IlIIIlIIllIIIIII node, // parent
			IlIIIlIIllIIIIII target, // child
			boolean root,
			boolean first) // 此次分析的为第一个子节点
	{
		mergeTimes(node, target, first);

		if (root != true)
			mergeChildren(node, target, first);
		
		mergeSamples(node, target, first);
		//根据first的赋值，采用不同分析更新Statistics相关数据.
		node._$7._$9._$1(
				target._$7._$9, first);
		//同上
		if ((node._$10._$15 == 1)
				&& (target._$10._$15 == 1))
			node._$7._$8._$1(target._$7._$8, first);
		//同上
		if (((node._$10._$15 == 1) || (node._$10._$15 == 2))
				&& ((target._$10._$15 == 1) || (target._$10._$15 == 2))) {
			for (int i = 0; i < 4; i++)
				node._$7._$7[i]._$1(
						target._$7._$7[i], first);
		}// end of if

		if ((root == false) && node._$10._$11 && target._$10._$11) {
			for (int i = 0; i < node._$10._$9.length; i++)
			{
				mergeSummary(node._$7._$6[i],
						target._$7._$6[i], first);
			}
		}// end of if_start

		if ((node._$10._$13 == 0)
				&& (target._$10._$13 == 0)) {

			mergeCounters(node, target, first);

			if (node._$10._$12
					&& target._$10._$12) {
				mergeSeries(node, target, first);
			}// end of if
		}// end of if

	}

	//第一部分 融合相关时间信息
	public void mergeTimes(IlIIIlIIllIIIIII node,
			IlIIIlIIllIIIIII target, boolean copy) {
		// merging total time
		node._$7._$12._$7._$1(
				target._$7._$12._$7,
				copy);
		// merging self time
		node._$7._$12._$6._$1(
				target._$7._$12._$6//self
																	// time
				, copy);
		// merging pure time
		node._$7._$12._$1._$1(
				target._$7._$12._$1//pure
																	// time
				, copy);
		// merging deepest time
		node._$7._$12._$3._$1(
				target._$7._$12._$3//deepest
																	// time
				, copy);

		// merging count
		if (copy)
			// fill in
			node._$7._$12._$2 = target._$7._$12._$2;
		else
			// update
			node._$7._$12._$2 += target._$7._$12._$2;
	}

	public void mergeChildren(IlIIIlIIllIIIIII node,
			IlIIIlIIllIIIIII target, boolean copy) {
		mergeValue(node._$7._$11._$3,
				node._$7._$11._$2,
				target._$7._$11._$3,
				target._$7._$11._$2, copy);

		// merge children distribution
		for (int i = 0; i < 10; i++) {
			if (copy) {
				node._$7._$11._$1[i][0] = target._$7._$11._$1[i][0];
				node._$7._$11._$1[i][1] = target._$7._$11._$1[i][1];
			} else {
				node._$7._$11._$1[i][0] += target._$7._$11._$1[i][0];
				node._$7._$11._$1[i][1] += target._$7._$11._$1[i][1];
			}
		}

	}
	
	
	public void mergeValue(llIIIllIllIIIIII prettyGood, llIIIllIllIIIIII prettyBad,
			llIIIllIllIIIIII prettyGoodpp, llIIIllIllIIIIII prettyBadpp, boolean copy) {
		if (copy)
			prettyGood._$12 = prettyGoodpp._$12;
		else
			prettyGood._$12 += prettyGoodpp._$12;

		if (copy)
			prettyBad._$12 = prettyBadpp._$12;
		else
			prettyBad._$12 += prettyBadpp._$12;

		// update maximum & minimum
		if (prettyGood._$9 < prettyGoodpp._$9)
			prettyGood._$9 = prettyGoodpp._$9;

		if (prettyGood._$8 > prettyGoodpp._$8)
			prettyGood._$8 = prettyGoodpp._$8;
	}

	public void mergeSamples(IlIIIlIIllIIIIII node,
			IlIIIlIIllIIIIII target, boolean copy) {
		node._$7._$10._$2._$1(
				target._$7._$10._$2, copy);

		node._$7._$10._$1._$1(
				target._$7._$10._$1, copy);
	}

	public void mergeSummary(IIlIIllIllIIIIII node,
			IIlIIllIllIIIIII target, boolean copy) {
		node._$4._$1(target._$4, copy);
		node._$3._$1(target._$3, copy);
		mergeValue(node._$2, node._$1, target._$2,
				target._$1, copy);

	}

	public void mergeCounters(IlIIIlIIllIIIIII node,
			IlIIIlIIllIIIIII target, boolean copy) {

		node._$7._$5._$4._$1(
				target._$7._$5._$4, copy);
		node._$7._$5._$3._$1(
				target._$7._$5._$3, copy);
		node._$7._$5._$2._$1(
				target._$7._$5._$2, copy);
		node._$7._$5._$1._$1(
				target._$7._$5._$1, copy);
	}

	public void mergeSeries(IlIIIlIIllIIIIII node,
			IlIIIlIIllIIIIII target, boolean copy) {
		node._$7._$4._$2._$1(
				target._$7._$4._$2, copy);
		node._$7._$4._$1._$1(
				target._$7._$4._$1, copy);

	}
	
	// entry
	public void finishNode(IlIIIlIIllIIIIII node,
			long children, long cTimes[], long cCounts[], boolean root) {
		resetStats(node);

		if (!root)
			// Compute the captured values
			computeNodeStats(node, children, node._$7._$12._$7._$12,
					node._$7._$12._$7._$11);

		resetSamples(node);

		if ((long) node._$7._$9._$11 / 125.0F >= 70.0F)
			model._$1(1,
					node.getUserObject() + "(" + "Task" + ")");

		node._$7._$9._$1(model._$18, 0);

		if (node._$10._$15 == 1)
			node._$7._$8._$1(
					model._$18, 0);
		if ((node._$10._$15 == 1) || (node._$10._$15 == 2))
			for (int i = 0; i < 4; i++)
				node._$7._$7[i]
						._$1(model._$18, 0);

		if ((root == false) && (node._$10._$11)) {
			for (int i = 0; i < node._$10._$9.length; i++) {
				resetSummary(node._$7._$6[i],
						cTimes[i], cCounts[i]);
			}
		}// end of if_finish

		if (node._$10._$13 == 0) {

			resetCounters(node);

			if (node._$10._$12) {
				resetSeries(node);
			}// end of if

		}// end of
		// if_counters

		recorder._$1(node);
	}

	public void resetStats(IlIIIlIIllIIIIII node) {
		// total time
		node._$7._$12._$7._$1(model._$18, 0);

		// self time
		node._$7._$12._$6._$1(model._$18, 0);

		// pure time
		node._$7._$12._$1._$1(model._$18, 0);

		// max depth
		node._$7._$12._$3._$1(model._$18, 0);
		// depth
		node._$7._$12._$3._$1(model._$18);
	}

	public void computeNodeStats(IlIIIlIIllIIIIII node,
			long children, long count, int total) {
		// check children
		computeStats(node._$7._$11._$3,
				node._$7._$11._$2, children, count, total, 0, 0);

		// children distribution
		int index = (int) (count * llllIIlIllIIIIII._$2);
		int time = 0;
		int freq = 0;
		for (int i = 0; i < 10; i++) {
			if (time + node._$7._$11._$1[i][0] > index) {
				freq = (int) (freq + node._$7._$11._$1[i][1] * (index - time) / node._$7._$11._$1[i][0]);
				break;
			}

			time = (int) (time + node._$7._$11._$1[i][0]);
			freq = (int) (freq + node._$7._$11._$1[i][1]);
		}// end of for(i)
		try{
			node._$7._$11._$3._$13 = Math.round(freq * 1.0f / index);
		}
		catch (Exception e){
			node._$7._$11._$3._$13 = 0;
		}
	}

	public void computeStats(llIIIllIllIIIIII average,
			llIIIllIllIIIIII square, long coeffic1, long coeffic2, long factor,
			int time, int type) {
		// computing average
		if (coeffic2 != 0)
			average._$10 = average._$12 / (coeffic2 * 1.0f);

		// intensity
		if (factor != 0)
			average._$1(
					Math.round(((average._$12 - coeffic1) / (factor * 1.0f))),
					model._$18, time);
		else
			average._$1(0, model._$18, time);

		// computing square deviation
		if (coeffic2 > 1) {
			square._$1(
					Math.round(Math.sqrt((square._$12 - coeffic2
							* average._$10 * average._$10)
							/ (coeffic2 - 1d))), model._$18, type);
			square._$1(model._$18);
		}
	}

	public void resetSamples(IlIIIlIIllIIIIII node) {
		node._$7._$10._$2._$1(model._$18, 0);
		node._$7._$10._$1._$1(model._$18, 0);
	}

	public void resetSummary(IIlIIllIllIIIIII node, long children, long count) {
		node._$4._$1(model._$18, 0);
		node._$3._$1(model._$18, 0);
		computeStats(node._$2, node._$1, children, node._$4._$12,
				count, 0, 0);

	}

	public void resetCounters(IlIIIlIIllIIIIII node) {
		node._$7._$5._$4._$1(model._$18, 0);
		node._$7._$5._$3._$1(model._$18, 0);
		node._$7._$5._$2._$1(model._$18, 0);
		node._$7._$5._$1._$1(model._$18, 0);
	}

	public void resetSeries(IlIIIlIIllIIIIII node) {
		node._$7._$4._$2._$1(model._$18, 0);
		node._$7._$4._$1._$1(model._$18, 0);
	}

	public void checkStop(IlIIIlIIllIIIIII node) {// 满足节点设置的条件时停止跟踪
		if (!model._$25) {
			if (node._$10._$16) {
				if (node.getChildCount() > 1) {
					if (((node._$8._$11 == 1) && (node._$7._$12._$6._$12 >= Integer
							.valueOf(node._$8._$10).intValue()))
							||
							((node._$8._$11 == 2) && ((node._$7._$12._$6._$12 * 100)
									/ node._$7._$12._$1._$12 >= Integer
									.valueOf(node._$8._$9).intValue()))) {
						model._$2("stop by controller [model].", 2);
						model._$25 = true;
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
