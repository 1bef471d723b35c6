package telleRa;

/** BoundedNodeQueue的节点：曲线上的一个点 */
public class PointNode {
	public double value;
	public int cycle;
	public PointNode next;

	/** 以[x,y]形式追加到points数组 */
	public void appendTo(StringBuilder sb) {
		if (sb.charAt(sb.length() - 1) != '[')
			sb.append(",");
		sb.append("[").append(cycle).append(",").append(value).append("]");
	}
}
