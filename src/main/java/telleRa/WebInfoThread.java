/*
 * Worker thread that merges several length-prefixed record files into output files chosen by byte
 * 1 of each record. It takes records across inputs in ascending order of the value read at offset
 * 2. run opens the inputs and fills one pending record per input, then keeps taking the smallest
 * via nextBuffer, which refills that slot. Afterwards it closes every stream and adds a _del
 * suffix to the inputs only when all of them were opened and read to the end. Finally it calls
 * workerFinished, pairing the constructor's workerStarted.
 */
package telleRa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebInfoThread extends Thread
{
  boolean completed = false;
  
  FileMerger owner;
  
  String prefix;
  
  ArrayList<File> files;
  
  ArrayList<FileInputStream> streams;
  
  HashMap<Integer, Integer> fileIds = new HashMap<>();
  
  HashMap<Integer, FileOutputStream> outputs = new HashMap<>();
  
  HashMap<Integer, Boolean> exhausted = new HashMap<>();
  
  /**
   * A single scratch buffer serves both the length header read by readBuffer and the one written
   * by run; this works because both happen in turn within this one thread.
   */
  byte[] header = new byte[4];
  
  byte[][] buffers = (byte[][])null;
  
  /**
   * Slot of the record that nextBuffer returned most recently; run uses it to stamp that record's
   * source id.
   */
  int lastIndex = 0;
  
  public WebInfoThread(FileMerger owner, String prefix, ArrayList<File> files)
  {
    this.owner = owner;
    this.prefix = prefix;
    this.files = files;
    owner.workerStarted();
  }
  
  public void run()
  {
    try
    {
      int size = this.files.size();
      this.streams = new ArrayList<>(size);
      for (int i = 0; i < size; i++)
      {
        FileInputStream stream = new FileInputStream(this.files.get(i));
        this.fileIds.put(Integer.valueOf(i), Integer.valueOf(parseId(this.files.get(i))));
        this.streams.add(stream);
      }
    }
    catch (Exception e)
    {
      Log.error(tag(), "public void meth74():", e);
    }
    try
    {
      this.buffers = new byte[this.files.size()][];
      fillBuffers();
      while (this.owner.running)
      {
        byte[] buffer = nextBuffer();
        if (buffer == null) {
          break;
        }
        // The target id is read before bytes 0 and 1 are overwritten below. Each id gets one
        // output file, created on first use in the first input's directory and then reused.
        int id = buffer[1] & 0xFF;
        
        FileOutputStream out = this.outputs.get(Integer.valueOf(id));
        if (out == null)
        {
          out = new FileOutputStream(this.files.get(0).getParent() + "/" + this.prefix + "_" + id + "_webInfo");
          this.outputs.put(Integer.valueOf(id), out);
        }
        IpAddressUtils.writeLongBE(buffer.length, 4, this.header, 0);
        out.write(this.header);
        // the first two bytes of the record are replaced by the id of its source file
        IpAddressUtils.writeLongBE(this.fileIds.get(Integer.valueOf(this.lastIndex)).intValue(), 2, buffer, 0);
        out.write(buffer);
      }
    }
    catch (Exception e)
    {
      Log.error(tag(), "public void meth75()2:", e);
    }
    // This holds only when every input was opened and marked exhausted; a stop through
    // owner.running or a failed open leaves the inputs unrenamed.
    if (this.exhausted.size() == this.files.size() && this.streams.size() == this.files.size()) {
      this.completed = true;
    }
    closeStreams();
    renameProcessedFiles();
    this.owner.workerFinished();
  }
  
  public void fillBuffers()
  {
    for (int i = 0; i < this.buffers.length; i++) {
      this.buffers[i] = readBuffer(i);
    }
  }
  
  // takes the pending record with the lowest sequence value and refills its slot
  public byte[] nextBuffer()
  {
    // With one input no comparison is needed. Otherwise null slots are skipped and ties go to the
    // lower index: slot 0 holding 7 and slot 1 holding 3 returns slot 1's record and refills slot
    // 1. When every slot is null, slot 0's null is returned, which ends run's loop.
    int size = this.files.size();
    if (size == 1)
    {
      byte[] result = this.buffers[0];
      this.buffers[0] = readBuffer(0);
      this.lastIndex = 0;
      return result;
    }
    int minId = Integer.MAX_VALUE;
    int minIndex = 0;
    for (int i = 0; i < size; i++) {
      if (this.buffers[i] != null)
      {
        int id = IpAddressUtils.readUnsignedBE(this.buffers[i], 2, 4);
        if (id < minId)
        {
          minId = id;
          minIndex = i;
        }
      }
    }
    byte[] result = this.buffers[minIndex];
    this.buffers[minIndex] = readBuffer(minIndex);
    this.lastIndex = minIndex;
    return result;
  }
  
  public byte[] readBuffer(int index)
  {
    try
    {
      FileInputStream stream = this.streams.get(index);
      if (this.exhausted.get(Integer.valueOf(index)) != null) {
        return null;
      }
      if (stream.read(this.header) == 4)
      {
        // Clearing the top byte limits the length to the low 24 bits; a length above 10,000,000
        // returns null without marking the input exhausted.
        this.header[0] = 0;
        int len = IpAddressUtils.readUnsignedBE(this.header, 0, 4);
        if (len > 10000000) {
          return null;
        }
        byte[] buffer = new byte[len];
        stream.read(buffer);
        this.owner.addProgress(len + 4);
        return buffer;
      }
      // A short header read or end of stream marks the input exhausted, so later calls return null
      // at once.
      this.exhausted.put(Integer.valueOf(index), Boolean.valueOf(true));
      return null;
    }
    catch (Exception e)
    {
      Log.error(tag(), "public void meth76():", e);
      this.exhausted.put(Integer.valueOf(index), Boolean.valueOf(true));
    }
    return null;
  }
  
  public void closeStreams()
  {
    try
    {
      for (Map.Entry<Integer, FileOutputStream> entry : this.outputs.entrySet()) {
        entry.getValue().close();
      }
      this.outputs.clear();
    }
    catch (Exception e) {}
    try
    {
      if (this.streams != null)
      {
        int size = this.streams.size();
        for (int i = 0; i < size; i++) {
          this.streams.get(i).close();
        }
        this.streams.clear();
      }
    }
    catch (Exception e) {}
  }
  
  public void renameProcessedFiles()
  {
    if (this.completed)
    {
      int size = this.files.size();
      for (int i = 0; i < size; i++)
      {
        File file = this.files.get(i);
        file.renameTo(new File(file.getAbsolutePath() + "_del"));
      }
    }
  }
  
  // the id sits between the first two "__" markers of the file name
  public int parseId(File file)
  {
    String path = file.getName();
    int p0 = path.indexOf("__");
    // The second search starts three characters past the first marker, so the id has at least one
    // character; "log__12__a" gives p0 3, p1 7 and id 12. A name that starts with the marker or
    // lacks a second one yields 0, and a non-numeric id throws NumberFormatException.
    int p1 = path.indexOf("__", p0 + 3);
    if ((p1 > p0) && (p0 > 0)) {
      return Integer.valueOf(path.substring(p0 + 2, p1)).intValue();
    }
    return 0;
  }
  
  public String tag()
  {
    return "PET52";
  }
}
