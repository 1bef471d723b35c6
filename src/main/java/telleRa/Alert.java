/*
 * Maps a numeric alert type to its display label, with setType storing both the type and the
 * label. Throughput, swap and memory labels come from the message bundle and are cached per
 * instance, while CPU and JVM are fixed strings.
 */
package telleRa;

public class Alert {

    public String throughputText = null;/*为了多语言,一次lookup把文本缓存*/
    public String swapText = null;
    public String memoryText = null;
    public int type = 0;

    public String label = null;
    public String extraText = null;
    public int extraCount = 0;

    public void setType(int value) {
        this.type = value;
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Types 0 to 3 share this one lookup, made with its unit suffix the first time any
                // of them is set.
                if (throughputText == null)
                    throughputText = Messages.bundle.getString("throughput_s") + " (1Mbps = 128KB)";
                label = throughputText;
                break;
            case 10:
                label = "CPU";
                break;
            case 18:
            case 19:
                if (swapText == null)
                    swapText = Messages.bundle.getString("swap");
                label = swapText;
                break;
            case 20:
            case 21:
                if (memoryText == null)
                    memoryText = Messages.bundle.getString("memory");
                label = memoryText;
                break;
            case 25:
            case 26:
            case 27:
                label = "JVM";
                break;
            // Any code not listed, such as 5, gets the same "CPU" label as 10.
            default:
                label = "CPU";
        }
    }
}
