package telleRa;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.GZIPInputStream;

public class TaskThread extends Thread {
  AgentConnection agent;
  public volatile boolean finished = false;
  String path;
  String groupName = null;
  int taskId = 0;
  RemoteTask owner;
  public int state = 0;
  public String message = null;
  int mode;
  public TaskResult taskResult = null;
  public byte[] fileData = null;
  public byte[] extraData = null;
  ResultSession context;

  public TaskThread(AgentConnection agent, String path, String groupName, int taskId, RemoteTask owner, int mode, ResultSession context) {
    this.agent = agent;
    this.path = path;
    this.groupName = groupName;
    this.taskId = taskId;
    this.owner = owner;
    this.mode = mode;
    this.context = context;
    owner.increment();
  }

  public void run() {
    File inputFile = new File(this.path);
    File resultFile = new File(inputFile.getParent() + "/" + this.taskId + "_remote" + this.owner.fileSuffix());
    if (resultFile.exists()) {
      this.state = 1;
      try {
        byte[] data = IpAddressUtils.readFileBytes(resultFile.getAbsolutePath());
        handleResult(data);
      } catch (Exception ex) {
        Log.error(logTag(), "public void meth78():", ex);
        this.state = 4;
        this.message = "can't get result.";
      }
      this.owner.decrement();
      this.finished = true;
      return;
    }
    if (!this.agent.isConnected()) {
      this.agent.connect(false);
    }
    pollResponses();
    this.owner.decrement();
    this.finished = true;
  }

  public void pollResponses() {
    try {
      File inputFile = buildRequest();
      String projectName = inputFile.getParentFile().getName();
      while (!this.finished) {
        byte[] data = this.agent.readFixedFrame();
        if (data != null) {
          if (data.length == 2) {
            if ((data[0] == 0) && (data[1] == 0)) {
              this.state = 3;
              this.message = "agent is busy.";
            } else if ((data[0] == 1) && (data[1] == 1)) {
              this.state = 3;
              this.message = (projectName + " not exsits.");
            }
            return;
          }
          if (data[0] == 58) {
            this.state = 4;
            this.message = new String(data, 1, data.length - 1, "utf-8");
            return;
          }
          try {
            synchronized (this.agent) {
              this.state = 1;
              handleResult(data);
              if (hasNoResult()) {
                this.state = 4;
                this.message = "can't get result.";
                return;
              }
              IpAddressUtils.writeFileBytes(inputFile.getParent() + "/" + this.taskId + "_remote" + this.owner.fileSuffix(), data);
              return;
            }
          } catch (Exception ex) {
            Log.error(logTag(), "public void meth79() 1:", ex);
            this.state = 4;
            this.message = "can't get result.";
            return;
          }
        } else if (this.agent.socket == null) {
          this.state = 2;
          this.message = "agent tcp disconnect.";
          return;
        }
      }
    } catch (Exception ex) {
      Log.error(logTag(), "public void meth80():", ex);
      this.state = 4;
      this.message = "can't get result.";
    }
  }

  public void cancel() {
    synchronized (this.agent) {
      if (this.taskResult == null) {
        try {
          byte[] data = new byte[6];
          data[3] = 1;
          data[4] = 111;
          data[5] = -1;
          agent.sendData(data);
        } catch (Exception ex) {
          Log.error(logTag(), "public void meth81():", ex);
        }
      }
      this.finished = true;
    }
  }

  public String getStatusText() {
    if (this.state == 0) {
      return this.agent.agentId + ": " + Messages.bundle.getString("runningState");
    }
    if (this.state == 1) {
      return this.agent.agentId + ": " + Messages.bundle.getString("successDes");
    }
    return this.agent.agentId + ": " + Messages.bundle.getString("isFail") + ": " + this.message;
  }

  public File buildRequest() throws Exception {
    File inputFile = new File(this.path);
    byte[] nameBytes = inputFile.getParentFile().getName().getBytes("utf-8");
    int length = 9 + nameBytes.length + (this.extraData == null ? 0 : this.extraData.length);
    byte[] data = new byte[length];
    IpAddressUtils.writeLongBE(data.length - 5, 4, data, 0);
    data[4] = 111;
    data[5] = (byte) this.mode;
    Integer count = this.context.reportData.nameIds.get(this.groupName);
    data[6] = (byte) ((count != null) && (count.intValue() > 1) ? 1 : 0);
    IpAddressUtils.writeLongBE(nameBytes.length, 2, data, 7);
    System.arraycopy(nameBytes, 0, data, 9, nameBytes.length);
    if (this.extraData != null) {
      System.arraycopy(this.extraData, 0, data, data.length - this.extraData.length, this.extraData.length);
    }
    this.agent.sendData(data);
    return inputFile;
  }

  public void handleResult(byte[] input) throws Exception {
    byte[] data = input;
    if (this.mode == 0) {
      data = PbeCrypto.decrypt(data, "<SECRET_KEY>", IpAddressUtils.filler);
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[data.length];
    int len;
    try (GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data))) {
      while ((len = gis.read(buf)) != -1) {
        bos.write(buf, 0, len);
      }
    }
    byte[] result = bos.toByteArray();
    if (this.mode == 0) {
      String tmp = new String(result, "utf-8");
      this.taskResult = JSON.parseObject(tmp, TaskResult.class);
    } else if ((this.mode >= 1) && (this.mode <= 20)) {
      this.fileData = result;
    }
  }

  public boolean hasNoResult() {
    if (this.mode == 0) {
      return (this.taskResult == null) || (this.taskResult.getTask() == null) || (this.taskResult.getTask().size() == 0);
    }
    if ((this.mode >= 1) && (this.mode <= 20)) {
      return this.fileData == null;
    }
    return false;
  }

  public String logTag() {
    return "PET50";
  }
}
