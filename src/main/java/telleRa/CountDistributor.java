package telleRa;

import java.util.Random;

/**
 * Target PET count allocation to graph element by agent allocation function
 */
public class CountDistributor {

	StatTreeNode root;

	public CountDistributor(StatTreeNode root) {
		this.root = root;
	}

	/**
	 * Splits the PET settings of the given node among its eligible children.
	 * 
	 * @param node
	 *            parent node
	 */
	public void distribute(StatTreeNode node) {
		if (!node.nodeInfo.controlled) {
			return;
		}
		if (node.settings == null) {
			return;
		}
		StatTreeNode child;
		int count = 0;
		for (child = (StatTreeNode) node.getNextNode(); child != null; child = (StatTreeNode) child.getNextSibling()) {
			if (child.agent == null) {
				continue;
			}
			if (child.agent.isConnected()) {
				++count;
			}
		}

		if (count == 0) {
			return;
		}

		// only child exists.
		if (count == 1) {
			if (node.getChildCount() == 1) {
				//single child leaf node
				StatTreeNode onlyChild = (StatTreeNode) node.getNextNode();
				onlyChild.settings = node.settings;
			} else {
				//leaf node but has other leaf node
				for (child = (StatTreeNode) node.getNextNode(); child != null; child = (StatTreeNode) child.getNextSibling()) {
					if (child.agent == null) {
						continue;
					}
					if (child.agent.isConnected()) {
						child.settings = node.settings;
						break;
					}
				}
			}
			return;
		}

		/*
		 * second or upper child exists.
		 */

		long total = Long.valueOf(node.settings.totalUsers);
		if (total > 0 && total < count) {
			total = count;
		}
		long totalRemainder = total % count;
		long totalShare = total / count;

		if (Integer.valueOf(node.settings.caps) < count) {
			node.settings.caps = String.valueOf(count);
		}
		int start = Integer.valueOf(node.settings.caps);
		int startRemainder = start % count;
		int startShare = start / count;

		int end = Integer.valueOf(node.settings.limit);
		int endRemainder = end % count;
		int endShare = end / count;

		int increment = Integer.valueOf(node.settings.step);
		int incrementRemainder = increment % count;
		int incrementShare = increment / count;

		int stepWidth = Integer.valueOf(node.settings.keepTime).intValue(); //step

		long units = computeUnits(node, total, start, end, increment, stepWidth);

		//distribute agents.
		for (child = (StatTreeNode) node.getNextNode(); child != null; child = (StatTreeNode) child.getNextSibling()) {
			if (child.agent == null) {
				continue;
			}
			if (child.agent.isConnected()) {
				child.settings = null;
				child.settings = node.settings.copy(node.getChildCount() == 1);
				if (total != 0 && node.settings.modelType == 5) {
					if (totalRemainder-- > 0) {
						child.settings.totalUsers = String.valueOf(totalShare + 1);
					} else {
						child.settings.totalUsers = String.valueOf(totalShare);
					}
				} else if (total != 0 && units == 0) {
					child.settings.totalUsers = String.valueOf(totalShare);
				}

				if (startRemainder-- > 0) {
					child.settings.caps = String.valueOf(startShare + 1);
				} else {
					child.settings.caps = String.valueOf(startShare);
				}

				if (endRemainder-- > 0) {
					child.settings.limit = String.valueOf(endShare + 1);
				} else {
					child.settings.limit = String.valueOf(endShare);
				}

				if (incrementRemainder-- > 0) {
					child.settings.step = String.valueOf(incrementShare + 1);
				} else {
					child.settings.step = String.valueOf(incrementShare);
				}

				if (child.settings.modelType == 1 || child.settings.modelType == 2) {
					if (child.settings.step.equals("0")) {
						// without an increment the end count collapses to the start count;
						// the difference is moved to another node
						int diff = Integer.valueOf(child.settings.limit)
								- Integer.valueOf(child.settings.caps);

						StatTreeNode target = (StatTreeNode) node.getChildAt(0);
						int adjusted = Integer.valueOf(target.settings.limit) + diff;
						while (target != null && adjusted < 0) {
							target = (StatTreeNode) target.getNextSibling();
							adjusted = target == null ? 0 : Integer.valueOf(target.settings.limit) + diff;
						}

						child.settings.limit = child.settings.caps;
						if (target != null)
							target.settings.limit = String.valueOf(adjusted);
					}
				}
			}
		}

		if (total == 0 || units == 0 || node.settings.modelType == 5) {
			return;
		}

		long assigned = 0;
		for (child = (StatTreeNode) node.getNextNode(); child != null; child = (StatTreeNode) child
				.getNextSibling()) {
			if (child.agent == null || !child.agent.isConnected()) {
				continue;
			}
			assigned += assignAmount(child, (int) units);
		}

		if (assigned != total) {
			int index = node.getChildCount() - 1;
			long excess = assigned - total;
			while (index >= 0) {
				StatTreeNode target = (StatTreeNode) node.getChildAt(index);
				if (target.agent == null || !target.agent.isConnected()) {
					index--;
					continue;
				}
				int amount = Integer.valueOf(target.settings.totalUsers);
				if (amount > excess) {
					target.settings.totalUsers = String.valueOf(amount - excess);
					break;
				}
				index--;
			}
		}

	}

	/**
	 * Distributes every top level node that is not excluded.
	 */
	public void distributeAll() {
		StatTreeNode node;
		for (node = (StatTreeNode) root.getNextNode(); node != null; node = (StatTreeNode) node
				.getNextSibling()) {
			if (node.selected) {
				continue;
			}
			distribute(node);
		}
	}

	/**
	 * @param node
	 *            target node which has ramp
	 * @param total
	 *            total PET
	 * @param start
	 *            start count of agent
	 * @param end
	 *            end count of agent
	 * @param increment
	 *            increment value
	 * @param stepWidth
	 *            step width
	 * @return number of time units needed to reach the total
	 */
	public long computeUnits(StatTreeNode node, long total, int start, int end,
			int increment, int stepWidth) {
		long units = 0;

		if (total == 0) {
			units = 0;
		} else if (node.settings.modelType == 0 || node.settings.modelType == 7
				|| ((node.settings.modelType == 1 || node.settings.modelType == 2) && increment == 0)) {
			units = total / start;
			if (total % start != 0) {
				++units;
			}
		} else if (node.settings.modelType == 1) {
			units = computeUnitsForBlock(node, ((end - start + increment) * stepWidth) / increment,
					total, start, end, increment, stepWidth);
		} else if (node.settings.modelType == 2) {
			units = computeUnitsForBlock(node, ((start - end + increment) * stepWidth) / increment,
					total, start, end, 0 - increment, stepWidth);
		} else if (node.settings.modelType == 3) {
			int period = stepWidth * 2;
			int periodSum = 0;
			int amplitude = (end - start);
			double angleStep = (1.0 / stepWidth) * (Math.PI / 2);
			double offset;
			for (int x = 0; x < period; x++) {
				offset = amplitude * (Math.abs(Math.sin(angleStep * x)));
				if (offset - (int) offset > 0.5) {
					offset++;
				}
				periodSum += (int) (start + offset);
			}

			if (total % periodSum == 0) {
				units = (int) ((total / periodSum) * period);
			} else {
				if (total < periodSum) {
					units = stepsToReachWave(total, start, amplitude, angleStep);
				} else {
					int periods = (int) (total / (periodSum));
					units = periods * period
							+ stepsToReachWave(total - periods
									* (periodSum), start, amplitude, angleStep);
				}
			}
		} else if (node.settings.modelType == 4) {
			int period = (stepWidth) + 1;
			int periodSum = (start * stepWidth) + end;

			if (total % periodSum == 0) {
				units = (total / periodSum) * period;
			} else {
				if (total < periodSum) {
					if (total <= periodSum - end) {
						units = total / start;
						if (total % start != 0) {
							++units;
						}
					} else {
						units = stepWidth + 1;
					}
				} else {
					int periods = (int) (total / (periodSum));
					units = periods * period;
					int rest = (int) (total - periods * (periodSum));
					if (rest <= periodSum - end) {
						units += rest / start;
						if (rest % start != 0) {
							++units;
						}
					} else {
						units += stepWidth + 1;
					}
				}
			}
		} else if (node.settings.modelType == 6) {
			int value = 0;
			int amplitude = (end - start);
			int spikeValue = Integer.valueOf(node.settings.step);
			double angleStep = (1.0 / stepWidth) * (Math.PI / 2);
			double offset;
			int interval2x = Integer.MAX_VALUE;
			int interval4x = Integer.MAX_VALUE;
			int interval8x = Integer.MAX_VALUE;
			int sum = 0;
			int rampPosition = 0; //ramp position
			Random random = null;
			int nextSpike = 0;

			if (node.settings.chooseType == 0) {
				random = new Random((end + start) * (end - start) * stepWidth + spikeValue);
				interval2x = stepWidth * 2;
				nextSpike = random.nextInt(interval2x) + interval2x;
			} else if (node.settings.chooseType == 1) {
				interval2x = (stepWidth) * 2;
			} else if (node.settings.chooseType == 2) {
				interval4x = (stepWidth) * 4;
			} else if (node.settings.chooseType == 3) {
				interval8x = (stepWidth) * 8;
			}

			while (true) {
				if (node.settings.chooseType == 0 && units == nextSpike) {
					value = spikeValue;
					rampPosition++;
					nextSpike = random.nextInt(interval2x) + interval2x
							+ (rampPosition * 4 * stepWidth);
				} else if ((node.settings.chooseType == 1 && units % (interval2x) == 0)
						|| (node.settings.chooseType == 2 && units % (interval4x) == 0)
						|| (node.settings.chooseType == 3 & (units % (interval8x)) == 0)) {
					value = spikeValue;
				} else {
					offset = amplitude
							* (Math.abs(Math.sin(angleStep * units)));
					if (offset - (int) offset > 0.5) {
						offset++;
					}
					value = (int) (start + offset);
				}
				sum += value;
				units++;
				if (sum >= total) {
					break;
				}
			}
		}
		return units;
	}

	/**
	 * 
	 * @param node
	 *            target node
	 * @param blockLength
	 *            number of units in one ramp block
	 * @param total
	 *            total PET
	 * @param start
	 *            start count of agent
	 * @param end
	 *            end count of agent
	 * @param increment
	 *            increment value
	 * @param stepWidth
	 *            step width
	 * @return number of time units needed to reach the total
	 */
	public long computeUnitsForBlock(StatTreeNode node, int blockLength, long total,
			int start, int end, int increment, int stepWidth) {
		long units = 0;

		int blockSum = (end + start) * blockLength / 2;

		if (node.settings.chooseType == 0) {
			if (total % blockSum == 0) {
				units = (total / blockSum) * blockLength;
			} else {
				if (total < blockSum) {
					units = stepsToReach(total, start, end, increment, stepWidth);
				} else {
					int blocks = (int) (total / (blockSum));
					units = blocks * (blockLength)
							+ stepsToReach(total - blocks
									* (blockSum), start, end, increment, stepWidth);
				}
			}
		} else if (node.settings.chooseType == 1) {
			if (total < blockSum) {
				units = stepsToReach(total, start, end, increment, stepWidth);
			} else {
				total = total - blockSum;
				units = blockLength + total / end;
				if (total % end != 0) {
					++units;
				}
			}
		} else {
			if (total % blockSum == 0) {
				units = (total / blockSum) * blockLength;
			} else {
				if (total < blockSum) {
					units = stepsToReach(total, start, end, increment, stepWidth);
				} else {
					int blocks = (int) (total / (blockSum));
					units = blocks * (blockLength);
					if (blocks % 2 == 0) {
						units += stepsToReach(total - blocks
								* (blockSum), start, end, increment, stepWidth);
					} else {
						units += stepsToReach(total - blocks
								* (blockSum), end, start, (0 - increment), stepWidth);
					}
				}
			}
		}
		return units;
	}

	/**
	 * 
	 * Returns number of steps before achieving the sum value.
	 * 
	 * @param total
	 *            over all sum value
	 * @param start
	 *            start value
	 * @param end
	 *            end value
	 * @param increment
	 *            interval step
	 * @param stepWidth
	 *            width of value hold step
	 * @return number of steps
	 */
	public int stepsToReach(long total, int start, int end, int increment, int stepWidth) {
		if (total < start) {
			return 1;
		}

		int steps = 0;
		int value = start;
		int held = 0;
		while (total > 0) {
			total -= value;
			steps++;
			held++;
			if (held == stepWidth) {
				value += increment;
				held = 0;
			}
		}
		return steps;
	}

	/**
	 * Returns number of steps before achieving the sum value for w0 ramp.
	 * 
	 * @param total
	 *            over all sum value
	 * @param start
	 *            start value
	 * @param amplitude
	 *            the root value of steps
	 * @param angleStep
	 *            angle increment of the sine function per step
	 * @return number of steps
	 */
	public int stepsToReachWave(long total, int start, int amplitude, double angleStep) {
		if (total < start) {
			return 1;
		}

		int steps = 0;
		double offset;
		int sum = 0;

		do {
			offset = amplitude
					* (Math.abs(Math.sin(angleStep * steps)));
			if (offset - (int) offset > 0.5) {
				offset++;
			}
			sum += (int) (start + offset);
			steps++;
		} while (sum < total);

		return steps;
	}

	/**
	 * set the agent number of the leaf node based on PET
	 * 
	 * @param node
	 *            leaf node
	 * @param units
	 *            number of time units
	 * @return the assigned agent number
	 */
	public int assignAmount(StatTreeNode node, int units) {
		int amount = 1;
		if (node.settings.modelType == 0 || node.settings.modelType == 7) {
			amount = units * Integer.valueOf(node.settings.caps);
		} else if (node.settings.modelType == 1) {
			amount = amountByDirection(node, units, true);
		} else if (node.settings.modelType == 2) {
			amount = amountByDirection(node, units, false);
		} else if (node.settings.modelType == 3) {
			amount = amountWave(node, units);
		} else if (node.settings.modelType == 4) {
			amount = amountBlock(node, units);
		} else if (node.settings.modelType == 6) {
			amount = amountRandom(node, units);
		}

		// set the agent number to the leaf node
		node.settings.totalUsers = String.valueOf(amount);

		return amount;
	}

	public int amountByDirection(StatTreeNode node, int units, boolean forward) {
		int amount = 0;
		int start = Integer.valueOf(node.settings.caps);
		int end = Integer.valueOf(node.settings.limit);
		if (end == start) {
			if (end != 0) {
				amount = units * start;
			}
			return amount;
		}
		int increment = Integer.valueOf(node.settings.step);
		int stepWidth = Integer.valueOf(node.settings.keepTime).intValue(); //step
		int sum = 0;
		int blockLength = 0;
		if (forward) {
			blockLength = ((end - start + increment) * stepWidth / increment);
		} else {
			blockLength = ((start - end + increment) * stepWidth / increment);
		}

		if (!forward) {
			increment = 0 - increment; //reverse direction
		}

		if (node.settings.chooseType == 0) {
			if ((units % blockLength) == 0) {
				int blockSum = ((end + start) * blockLength / 2);
				amount = (units / blockLength) * blockSum;
			} else if (units > blockLength) {
				int blockSum = ((end + start) * blockLength / 2);
				amount = (units / blockLength) * blockSum + sumArithmetic(units % blockLength, start, increment, stepWidth);
			} else {
				amount = sumArithmetic(units, start, increment, stepWidth);
			}
		} else if (node.settings.chooseType == 1) {
			if (units < blockLength) {
				amount = sumArithmetic(units, start, increment, stepWidth);
			} else {
				int blockSum = ((end + start) * blockLength / 2);
				amount = blockSum + end * (units - blockLength);
			}
		} else {
			if ((units % blockLength) == 0) {
				int blockSum = ((end + start) * blockLength / 2);
				amount = (units / blockLength) * blockSum;
			} else if (units > blockLength) {
				int blockSum = ((end + start) * blockLength / 2);
				int blocks = units / blockLength;
				amount = blocks * blockSum;
				units = units % blockLength;
				if (blocks % 2 == 0) {
					sum = sumArithmetic(units, start, increment, stepWidth);
				} else {
					sum = sumArithmetic(units, end, 0 - increment, stepWidth);
				}
				amount += sum;
			} else {
				amount = sumArithmetic(units, start, increment, stepWidth);
			}
		}
		return amount;
	}

	public int sumArithmetic(int count, int start, int increment, int stepWidth) {
		int sum = 0;
		int value = start;
		int held = 0;
		while (count > 0) {
			sum += value;
			count--;
			held++;
			if (held == stepWidth) {
				value += increment;
				held = 0;
			}
		}
		return sum;
	}

	public int amountWave(StatTreeNode node, int units) {
		int amount = 0;
		int start = Integer.valueOf(node.settings.caps);
		int end = Integer.valueOf(node.settings.limit);
		int stepWidth = Integer.valueOf(node.settings.keepTime).intValue(); //step
		int period = stepWidth * 2;
		int sum = 0;
		int amplitude = (end - start);

		double angleStep = (1.0 / stepWidth) * (Math.PI / 2);
		double offset;
		for (int x = 0; x < period; x++) {
			offset = amplitude * (Math.abs(Math.sin(angleStep * x)));
			if (offset - (int) offset > 0.5) {
				offset++;
			}
			sum += (int) (start + offset);
		}

		if (units % period == 0) {
			amount = ((units / period) * sum);
		} else {
			if (units > period) {
				amount = ((units / period) * sum)
						+ sumWave(units % period, amplitude, angleStep, start);
			} else {
				amount = sumWave(units, amplitude, angleStep, start);
			}
		}

		return amount;
	}

	public int sumWave(int count, int amplitude, double angleStep, int start) {
		int i;
		int sum = 0;
		double offset;
		i = 0;
		while (count > 0) {
			offset = amplitude
					* (Math.abs(Math.sin(angleStep * i)));
			if (offset - (int) offset > 0.5) {
				offset++;
			}
			sum += (int) (start + offset);
			count--;
			i++;
		}
		return sum;
	}

	public int amountBlock(StatTreeNode node, int units) {
		int amount = 0;
		int start = Integer.valueOf(node.settings.caps);
		int end = Integer.valueOf(node.settings.limit);
		int stepWidth = Integer.valueOf(node.settings.keepTime).intValue(); //step
		int period = (stepWidth) + 1;
		int sum = (start * stepWidth + end);

		if (units % period == 0) {
			amount = (units / period) * sum;
		} else {

			if (units > period) {
				amount = units / period * sum + units % period * start;
			} else {
				amount = units * start;
			}
		}

		return amount;
	}

	public int amountRandom(StatTreeNode node, int units) {
		int amount = 0;
		int start = Integer.valueOf(node.settings.caps);
		int end = Integer.valueOf(node.settings.limit);
		int stepWidth = Integer.valueOf(node.settings.keepTime).intValue(); //step
		int amplitude = (end - start);
		int spikeValue = Integer.valueOf(node.settings.step);

		double angleStep = (1.0 / stepWidth) * (Math.PI / 2);
		double offset;

		//w0 ramp setting
		int interval2x = Integer.MAX_VALUE;
		int interval4x = Integer.MAX_VALUE;
		int interval8x = Integer.MAX_VALUE;
		int rampPosition = 0; //ramp position
		Random random = null;
		int nextSpike = 0;

		if (node.settings.chooseType == 0) {
			random = new Random((end + start) * (end - start) * stepWidth + spikeValue);
			interval2x = stepWidth * 2;
			nextSpike = random.nextInt(interval2x) + interval2x;
		} else if (node.settings.chooseType == 1) {
			interval2x = (stepWidth) * 2;
		} else if (node.settings.chooseType == 2) {
			interval4x = (stepWidth) * 4;
		} else if (node.settings.chooseType == 3) {
			interval8x = (stepWidth) * 8;
		}

		int i = 0;
		int value;
		while (units > 0) {
			if ((node.settings.chooseType == 0 && i == nextSpike)) {
				value = spikeValue;
				rampPosition++;
				nextSpike = random.nextInt(interval2x) + interval2x + (rampPosition * 4 * stepWidth);
			} else if ((node.settings.chooseType == 1 && (i % interval2x) == 0)
					|| (node.settings.chooseType == 2 && (i % interval4x) == 0)
					|| (node.settings.chooseType == 3 & (i % interval8x) == 0)) {
				value = spikeValue;
			} else {
				offset = amplitude
						* (Math.abs(Math.sin(angleStep * i)));
				if (offset - (int) offset > 0.5) {
					offset++;
				}
				value = (int) (start + offset);
			}
			amount += value;
			units--;
			i++;
		}

		return amount;
	}

}
