package telleRa;

import javax.swing.tree.DefaultMutableTreeNode;

public class StatTreeNode extends DefaultMutableTreeNode {
    public static final long serialVersionUID = -2410040781001112455L;
    public static String totalLabel = "Total";

    public NodeInfo nodeInfo = null;
    public AgentConnection agent = null;
    public LoadSettings settings = null;
    public StatLines view;
    public boolean selected = false;
    public String tooltip = "";
    public boolean checked = false;
    public boolean visible = true;
    public int childIndex = 0;
    public int row = -1;

    public StatTreeNode(String text) {
        super(text);
        this.nodeInfo = new NodeInfo();
        this.settings = new LoadSettings();
        this.nodeInfo.name = text;
        createView(true, true);
    }

    public StatTreeNode(String text, boolean v) {
        super(text);
        this.nodeInfo = new NodeInfo();
        this.nodeInfo.name = text;
    }

    public StatTreeNode(AgentConnection agent) {
        super(agent.agentId);
        this.agent = agent;
        createView(false, false);
    }

    public StatTreeNode(AgentConnection agent, boolean v) {
        super(agent.agentId);
        this.agent = agent;
    }

    public void createView(boolean empty, boolean selectable) {
        this.view = new StatLines(empty, selectable);
    }

    public void refresh() {
        this.view.setCompact(this.visible);
        if (this.agent == null) {
            this.view.setPrefix(this.nodeInfo.name);
        } else {
            StatTreeNode parent = (StatTreeNode) getParent();
            this.nodeInfo = parent.nodeInfo;
            if ((!this.visible) && (parent.getChildCount() == 1)) {
                this.view.setPrefix(this.nodeInfo.name);
            }
        }
        if ((this.nodeInfo.kind == 1) || (this.nodeInfo.kind == 2)) {
            if (this.view.percentLines == null) {
                int count = 4;
                this.view.percentLines = new StatItem[count];
                for (int i = 0; i < count; i++) {
                    this.view.percentLines[i] = new StatItem(this.visible, 21 + i);
                    this.view.percentLines[i].name = StatConstants.rangeNames[i];
                }
            }
        } else if (this.view.percentLines != null) {
            this.view.percentLines = null;
        }
        if (this.nodeInfo.hasSubItems) {
            if (this.nodeInfo.subItems != null) {
                int count = this.nodeInfo.subItems.length;
                this.view.segmentLines = new StatsGroup[count];
                for (int i = 0; i < count; i++) {
                    this.view.segmentLines[i] = new StatsGroup(this.visible || (this.agent == null) || (((StatTreeNode) getParent()).getChildCount() == 1), 100 + i * 10);
                    this.view.segmentLines[i].setLabels(this.nodeInfo.subItems[i]);
                }
            }
        } else if (this.view.segmentLines != null) {
            this.view.segmentLines = null;
        }
        if (this.nodeInfo.level == 0) {
            if (this.view.statusLine == null) {
                this.view.statusLine = new TcpStatusLine(this.visible);
            }
            if (this.nodeInfo.hasTcp) {
                if (this.view.extraLine == null) {
                    this.view.extraLine = new TcpMetric(this.visible);
                }
            } else if (this.view.extraLine != null) {
                this.view.extraLine = null;
            }
        } else {
            this.view.statusLine = null;
            this.view.extraLine = null;
        }
        this.view.computeHeight();
    }

    public void copyTo(StatTreeNode node) {
        node.nodeInfo = this.nodeInfo;
        node.agent = this.agent;
        node.selected = this.selected;
        node.tooltip = this.tooltip;
        node.checked = this.checked;
        node.visible = this.visible;
        node.childIndex = this.childIndex;
        node.settings = this.settings.copy(false);
    }

    public void appendJson(StringBuilder sb, boolean metricVisible, boolean hasTotal, boolean isTotal) {
        char c = sb.charAt(sb.length() - 1);
        if (c == '}') {
            sb.append(",");
        }
        sb.append("{\"name\":\"");
        sb.append(LogEntry.escapeJson(String.valueOf(getUserObject())));
        sb.append("\",\"state\":");
        sb.append(this.view.timeLine.state);
        if (!isTotal) {
            sb.append(",");
            this.view.appendTo(sb, metricVisible, hasTotal, this.nodeInfo.name.equalsIgnoreCase(totalLabel));
        }
        sb.append("}");
    }
}
