package telleRa;

import javax.swing.tree.DefaultMutableTreeNode;

public class StatTreeNode extends DefaultMutableTreeNode {
    public static final long serialVersionUID = -2410040781001112455L;
    public static String totalLabel = "Total";

    public NodeInfo nodeInfo = null;
    public AgentNode agent = null;
    public TreeStats stats = null;
    public NodeView view;
    public boolean selected = false;
    public String tooltip = "";
    public boolean checked = false;
    public boolean visible = true;
    public int childIndex = 0;
    public int row = -1;

    public StatTreeNode(String text) {
        super(text);
        this.nodeInfo = new NodeInfo();
        this.stats = new TreeStats();
        this.nodeInfo.name = text;
        createView(true, true);
    }

    public StatTreeNode(String text, boolean v) {
        super(text);
        this.nodeInfo = new NodeInfo();
        this.nodeInfo.name = text;
    }

    public StatTreeNode(AgentNode agent) {
        super(agent.name);
        this.agent = agent;
        createView(false, false);
    }

    public StatTreeNode(AgentNode agent, boolean v) {
        super(agent.name);
        this.agent = agent;
    }

    public void createView(boolean empty, boolean selectable) {
        this.view = new NodeView(empty, selectable);
    }

    public void refresh() {
        this.view.setVisible(this.visible);
        if (this.agent == null) {
            this.view.label.setText(this.nodeInfo.name);
        } else {
            StatTreeNode parent = (StatTreeNode) getParent();
            this.nodeInfo = parent.nodeInfo;
            if ((!this.visible) && (parent.getChildCount() == 1)) {
                this.view.label.setText(this.nodeInfo.name);
            }
        }
        if ((this.nodeInfo.kind == 1) || (this.nodeInfo.kind == 2)) {
            if (this.view.metrics == null) {
                int count = 4;
                this.view.metrics = new MetricItem[count];
                for (int i = 0; i < count; i++) {
                    this.view.metrics[i] = new MetricItem(this.visible, 21 + i);
                    this.view.metrics[i].title = MetricNames.names[i];
                }
            }
        } else if (this.view.metrics != null) {
            this.view.metrics = null;
        }
        if (this.nodeInfo.hasSubItems) {
            if (this.nodeInfo.subItems != null) {
                int count = this.nodeInfo.subItems.length;
                this.view.subMetrics = new SubMetricItem[count];
                for (int i = 0; i < count; i++) {
                    this.view.subMetrics[i] = new SubMetricItem(this.visible || (this.agent == null) || (((StatTreeNode) getParent()).getChildCount() == 1), 100 + i * 10);
                    this.view.subMetrics[i].setValue(this.nodeInfo.subItems[i]);
                }
            }
        } else if (this.view.subMetrics != null) {
            this.view.subMetrics = null;
        }
        if (this.nodeInfo.level == 0) {
            if (this.view.timeMetric == null) {
                this.view.timeMetric = new TimeMetric(this.visible);
            }
            if (this.nodeInfo.hasTcp) {
                if (this.view.tcpMetric == null) {
                    this.view.tcpMetric = new TcpMetric(this.visible);
                }
            } else if (this.view.tcpMetric != null) {
                this.view.tcpMetric = null;
            }
        } else {
            this.view.timeMetric = null;
            this.view.tcpMetric = null;
        }
        this.view.update();
    }

    public void copyTo(StatTreeNode node) {
        node.nodeInfo = this.nodeInfo;
        node.agent = this.agent;
        node.selected = this.selected;
        node.tooltip = this.tooltip;
        node.checked = this.checked;
        node.visible = this.visible;
        node.childIndex = this.childIndex;
        node.stats = this.stats.copy(false);
    }

    public void appendJson(StringBuilder sb, boolean metricVisible, boolean hasTotal, boolean isTotal) {
        char c = sb.charAt(sb.length() - 1);
        if (c == '}') {
            sb.append(",");
        }
        sb.append("{\"name\":\"");
        sb.append(getUserObject());
        sb.append("\",\"state\":");
        sb.append(this.view.status.code);
        if (!isTotal) {
            sb.append(",");
            this.view.appendJson(sb, metricVisible, hasTotal, this.nodeInfo.name.equalsIgnoreCase(totalLabel));
        }
        sb.append("}");
    }
}
