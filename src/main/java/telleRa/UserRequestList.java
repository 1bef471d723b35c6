/*
 * Holds the request records of one task and turns each into a OneUserEntity row. For every record,
 * toEntities fetches the matching ResourceInfo through getTask, which passes the owner session,
 * task map, record id and task id to UserAnalysis.findDetail. It then fills the name columns from
 * that resource and the timing columns from differences between the record's timestamps. The
 * constructor only sizes the records list, so records must be added before toEntities is called.
 */
package telleRa;

import com.cloud.analysis.entity.OneUserEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class UserRequestList{
    public ArrayList<RequestRecord> records = null;
    ResultSession owner;
    int taskId;
    HashMap<Integer, ResourceInfo> taskMap;
    public UserRequestList(ResultSession owner, HashMap<Integer, ResourceInfo> taskMap, int size, int taskId){
        this.owner=owner;
        this.taskMap=taskMap;
        this.taskId=taskId;
        records = new ArrayList<RequestRecord>(size);
    }
    public ArrayList<OneUserEntity> toEntities(){
        int size = records.size();
        ArrayList<OneUserEntity> res = new ArrayList<OneUserEntity>(size);
        for(int i = 0; i < size; i++){
            OneUserEntity oue = new OneUserEntity();
            ResourceInfo task = getTask(i);
            // A missing resource is replaced by a default-constructed ResourceInfo, so the field
            // reads below do not hit null.
            if(task == null)//a URL that no table holds
                task = new ResourceInfo();
            oue.setName(task.url);
            if(task.https)
                oue.setMethod(task.ip+"-HTTPs");
            else
                oue.setMethod(task.ip);
            oue.setDes(CodeNames.describe(task.resourceType));
            RequestRecord record = records.get(i);
            // Only statuses 0 and 1 get a response column: a code above 1 is shown as its
            // described name, otherwise the raw response text or an empty string.
            if(record.status == 0 || record.status == 1){//defined status including failed and normal ended, code maybe error
                if(record.code > 1)//abnormal
                    oue.setResponse(CodeNames.describe(record.code, null));
                else{//normal with response
                    oue.setResponse(record.response == null ? "" : record.response);
                }
            }
            // Record ids above 10000 get the bundle's embedded label instead of the resource
            // method; a method of "0" shows as empty.
            if(record.id > 10000){
            	oue.setRecordC(Messages.bundle.getString("embedded"));
            } else {
            	String tmp = task.method;
            	if(tmp != null && tmp.equals("0")){
                    oue.setRecordC("");
            	} else {
                    oue.setRecordC(tmp == null ? "" : tmp);
            	}
            }
            oue.setDns(record.dns);

            // Status 1 is caught here first, so it never reaches the tcpFlag branch.
            if(record.status == 2 || record.status == 3 || record.status == 1){//failed and rejected
                oue.setTcp(0);
            } else if(record.tcpFlag > 0) {
                // With tcpFlag set, the connect time is floored at 1 ms: startTime 100 and tcpTime
                // 100 give tcp 1.
                oue.setnTCP(1);;//if too short, give a 1 ms
                long dt = record.tcpTime - record.startTime;
                if(dt <= 0)
                    oue.setTcp(1);
                else
                    oue.setTcp((int)dt);
            } else{
                oue.setTcp((int)(record.tcpTime - record.startTime));
            }
            
            if(record.status == 10 || record.status == 3){//no request was sent
                oue.setFirst(0);
            }
            else{//first < 0, maybe meet a error images
                // Time from connect to first data; a gap of zero or less becomes 1 when code is 0
                // and 0 otherwise.
                long dt = record.firstTime - record.tcpTime;
                if(dt <= 0){
                    if(record.code == 0)
                        oue.setFirst(1);
                    else
                        oue.setFirst(0);
                }
                else
                    oue.setFirst((int)dt);
            }
            long dt = record.endTime - record.firstTime;
            if(dt < 0)//may accure
                oue.setLeft(0);
            else
                oue.setLeft((int)dt);
            // Diff is set only for a positive size and a positive result: start 0, end 500 and
            // size 300 give 200.
            if(task.size > 0){
                dt = record.endTime - record.startTime - task.size;
                if(dt > 0)//maybe underflowed
                    oue.setDiff((int)dt);
            }
            oue.setRecordT(task.size);
            oue.setRecordB(task.statusCode);
            oue.setBytes(record.bytes);
            oue.setHost(task.host);
            oue.setBelong(task.contentType);
            res.add(oue);
        }
        return res;
    }

    /**
     * Resolves the resource for record i; i must be a valid index into records.
     */
    public ResourceInfo getTask(int i){
        return UserAnalysis.findDetail(owner, taskMap, records.get(i).id, taskId);
    }
}
