/*
 * Accumulates error statistics for one task: a total count, a per-key count map and a list of
 * two-int agent entries. merge folds another instance into this one by adding totals, appending
 * agent entries and summing map counts, and it clears inOrder so that sortAgentList sorts the
 * agent list again, highest second value first. copy and toSummary build new objects from the
 * current state, and toSummary turns each agent entry's first value into a name through a map the
 * caller supplies.
 */
package telleRa;

import com.cloud.analysis.entity.UserInfoErrorSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ErrorStats{
    public String taskDes = null;
    public int failedType = 1;
    public String displayName = null;
    public long totalNumber = 0;
    /**
     * Counts per integer key; merge sums values for equal keys, and toSummary reports only how
     * many keys there are.
     */
    public HashMap<Integer, Integer> urlNumber = new HashMap<Integer, Integer>();
    /**
     * Each entry is an int array: toSummary looks up index 0 in the agent map, and index 1 is the
     * sort key. Stays null until it is set, initialised or merged in.
     */
    public ArrayList<int[]> agentTotalNumberList = null;

     /**
      * True once sortAgentList has run; merge resets it when agent entries arrive, because
      * appended entries are unsorted.
      */
     boolean inOrder=false;


    /*merge samples properties*/
    public void merge(ErrorStats arg){
        this.totalNumber += arg.totalNumber;

        if(arg.agentTotalNumberList != null)
        {
            inOrder = false;//need recompute
            if(this.agentTotalNumberList == null)
            {
                // Takes arg's list object itself, not a copy, so both instances then hold the same
                // list.
                this.agentTotalNumberList = arg.agentTotalNumberList;
            }
            else
            {
                int size = arg.agentTotalNumberList.size(), i;
                for(i = 0; i < size; i++)
                {
                    this.agentTotalNumberList.add(arg.agentTotalNumberList.get(i));
                }
            }
        }

        // Example: this {404=2} merged with {404=3, 500=1} gives {404=5, 500=1}.
        if(arg.urlNumber.size() > 0)
        {
            for(Map.Entry<Integer, Integer> entry: arg.urlNumber.entrySet()){
                int code=entry.getKey();
                int number=entry.getValue();
                Integer codeNum=this.urlNumber.get(code);
                if(codeNum==null){
                    this.urlNumber.put(code, number);
                }
                else{
                    this.urlNumber.put(code, (number+codeNum));
                }
            }
        }

    }


    public void sortAgentList(){
        // Skips sorting when the list is already ordered, but still marks it ordered when the list
        // is null.
        if(agentTotalNumberList != null && !inOrder)
        {
            Comparator<int[]> comparator = new Comparator<int[]>()
            {
                public int compare(int[] o1, int[] o2)
                {
                    // The arguments are reversed to sort descending by index 1: [0,10],[1,20]
                    // becomes [1,20],[0,10].
                    return Integer.compare(o2[1], o1[1]);
                }
            };

            Collections.sort(agentTotalNumberList, comparator);
        }
        inOrder = true;
    }

    /**
     * Replaces any agent list with eleven fixed entries, {0,10} followed by ten {1,20}, and leaves
     * inOrder untouched.
     */
    public void initAgentList(){
        agentTotalNumberList = new ArrayList<int[]>();
        int []tmp= new int[2];
        tmp[0] = 0;
        tmp[1] = 10;
        agentTotalNumberList.add(tmp);

        int i;
        for(i = 0; i < 10; i++)
        {
            int []one= new int[2];
            one[0] = 1;
            one[1] = 20;
            this.agentTotalNumberList.add(one);
        }
    }
    //get
    public String getTaskDes(){
        return taskDes;
    }
//set
    public void setTaskDes(String taskDes){
        this.taskDes=taskDes;
    }
//get
    public int getFailedType(){
        return failedType;
    }
//set
    public void setFailedType(int failedType){
        this.failedType=failedType;
    }
//get
    public String getDisplayName(){
        return displayName;
    }
//set
    public void setDisplayName(String displayName){
        this.displayName=displayName;
    }
    //get
    public long getTotalNumber(){
        return totalNumber;
    }
//set
    public void setTotalNumber(long totalNumber){
        this.totalNumber=totalNumber;
    }
//get
    public HashMap<Integer, Integer> getUrlNumber(){
        return urlNumber;
    }
//set
    public void setUrlNumber(HashMap<Integer, Integer> urlNumber){
        this.urlNumber=urlNumber;
    }
//get
    public ArrayList<int[]> getAgent_totalNumberList(){
        return agentTotalNumberList;
    }
//set
    public void setAgent_totalNumberList(ArrayList<int[]> agentTotalNumberList){
        this.agentTotalNumberList=agentTotalNumberList;
    }
//get
    public boolean isInOrder(){
        return inOrder;
    }
//set
    public void setInOrder(boolean inOrder){
        this.inOrder=inOrder;
    }

    /**
     * The map entries go into the new object's own map, but the agent list is not carried over and
     * stays null even though inOrder is copied.
     */
    public ErrorStats copy(String taskDes){
        ErrorStats res = new ErrorStats();
        res.taskDes = taskDes;
        res.failedType = this.failedType;
        res.displayName = this.displayName;
        res.totalNumber = this.totalNumber;
        res.inOrder = this.inOrder;
        for(Map.Entry<Integer, Integer> entry: this.urlNumber.entrySet()){
            res.urlNumber.put(entry.getKey(), entry.getValue());
        }
        return res;
    }
    /**
     * Each agent entry becomes a string array of the same length: index 0 is the name agentMap
     * gives for the id (null if absent), and the rest are the numbers as text. With no agent list,
     * the summary gets no agent data.
     */
    public UserInfoErrorSummary toSummary(HashMap<Integer, String> agentMap){
        UserInfoErrorSummary ui = new UserInfoErrorSummary();

        ui.setName(this.displayName);
        ui.setTask(this.taskDes);
        ui.setTotal(this.totalNumber);
        ui.setUrls(this.urlNumber.size());
        if(this.agentTotalNumberList != null){
            int size = this.agentTotalNumberList.size();
            ArrayList<String[]> newArray = new ArrayList<String[]>(size);
            for(int i = 0; i < size; i++){
                int param[] = this.agentTotalNumberList.get(i);
                String[] oneAgent = new String[param.length];
                oneAgent[0] = agentMap.get(param[0]);
                for(int j = 1; j < oneAgent.length; j++){
                    oneAgent[j] = String.valueOf(param[j]);
                }
                newArray.add(oneAgent);
            }
            ui.setAgent(newArray);
        }
        return ui;
    }
    /**
     * Example with one agent entry {1,20}: number = 5, urls = 2, agentIndex = 1, num = 20.
     */
    public String toString(){
        StringBuilder b= new StringBuilder();
        b.append("number = ").append(this.totalNumber);
        b.append(", urls = ").append(this.urlNumber.size());
        if(this.agentTotalNumberList != null){
            int size = this.agentTotalNumberList.size();
            for(int i = 0; i < size; i++)
                b.append(", agentIndex = ").append(agentTotalNumberList.get(i)[0]).append(", num = ").append(agentTotalNumberList.get(i)[1]);
        }
        return b.toString();
    }
}
