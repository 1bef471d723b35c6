/*
 * Holds one load-run configuration as public fields, many of them numeric values kept as strings,
 * with helpers to print and duplicate it. copyTo copies every field except stopIndex, stopUser and
 * stopPercent. clone and copy(all) both run copyTo and decide those three stop fields themselves.
 */
package telleRa;

public class LoadSettings {
    public int isCaps = 1;
    public int modelType = 0;
    public String totalUsers = "10";
    public String caps = "1";
    public String limit = "1";
    public String

            keepTime = "1";
    public String step = "1";
    public int chooseType = 0;
    public int startIndex = 0;
    public String startDate = null;
    public String startTime = null;
    public int stopIndex = 0;
    public String stopUser = null;
    public String stopPercent = null;
    public String stopCount = null;
    public String stopTime = null;
    public int onlineIndex = 0;
    public String loopTimes = null;

    public long seed = 0;
    public int reserved3 = 0;
    public int reserved2 = 0;
    public int reserved1 = 0;

    /**
     * Covers most fields for logging; startDate, stopCount, seed and the reserved fields are left
     * out.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(250);
        sb.append("isCaps=").append(isCaps).append(" modelType=")
                .append(modelType).append(" totalUsers=").append(totalUsers)
                .append(" caps=").append(caps).append(" limit=")
                .append(limit).append(" keepTime=").append(keepTime).append(
                " step=").append(step).append(" chooseType=").append(
                chooseType).append(" startIndex=").append(startIndex).append(" startTime=").append(startTime).append(
                " stopIndex=").append(stopIndex).append(" stopUser=").append(stopUser).append(" stopPercent=").append(stopPercent).append(
                " stopTime=").append(stopTime).append(" onlineIndex=").append(onlineIndex).append(" loopTimes=").append(loopTimes);
        return sb.toString();
    }

    public LoadSettings clone() {
        // Full duplicate: sets the three stop fields that copyTo skips, then copyTo fills in the
        // rest.
        LoadSettings property = new LoadSettings();
        property.stopIndex = stopIndex;
        property.stopUser = stopUser;
        property.stopPercent = stopPercent;
        copyTo(property);
        return property;
    }

    /* all为false时不复制stopUser和stopPercent, stopIndex为1或2时也不复制 */
    public LoadSettings copy(boolean all) {
        // Example: stopIndex 2 with all false leaves the copy at the default 0, with null stopUser
        // and stopPercent, while stopIndex 3 is carried over.
        LoadSettings property = new LoadSettings();
        copyTo(property);
        if (all) {
            property.stopIndex = stopIndex;
            property.stopUser = stopUser;
            property.stopPercent = stopPercent;
        } else {
            if (stopIndex != 1 && stopIndex != 2)
                property.stopIndex = stopIndex;
        }
        return property;
    }

    /**
     * Overwrites the target's fields in place, and string fields point at the same objects as the
     * source. The target's stopIndex, stopUser and stopPercent keep whatever values it already
     * had.
     */
    public void copyTo(LoadSettings property) {
        property.isCaps = isCaps;
        property.modelType = modelType;
        property.totalUsers = totalUsers;
        property.caps = caps;
        property.limit = limit;
        property.keepTime = keepTime;
        property.step = step;
        property.chooseType = chooseType;
        property.startIndex = startIndex;
        property.startDate = startDate;
        property.startTime = startTime;
        property.stopCount = stopCount;
        property.stopTime = stopTime;
        property.onlineIndex = onlineIndex;
        property.loopTimes = loopTimes;
        property.seed = seed;
        property.reserved3 = reserved3;
        property.reserved2 = reserved2;
        property.reserved1 = reserved1;
    }
}
