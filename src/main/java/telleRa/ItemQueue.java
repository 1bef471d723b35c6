/*
 * Synchronized singly linked FIFO of QueueItem records, each pairing a StatTreeNode with a byte
 * record; items join at tail and leave from head, and count is kept alongside. dequeue returns
 * nothing, so a consumer reads the item with peekHead first and then calls dequeue.
 */
package telleRa;

public class ItemQueue
{
  public QueueItem head;
  public QueueItem tail;
  public int count = 0;
  
  public ItemQueue()
  {
    reset();
  }
  
  public void reset()
  {
    this.head = null;
    this.tail = null;
    this.count = 0;
  }
  
  public boolean isEmpty()
  {
    synchronized (this)
    {
      return this.head == null;
    }
  }
  
  public QueueItem peekHead()
  {
    synchronized (this)
    {
      return this.head;
    }
  }
  
  public void enqueue(QueueItem item)
  {
    try
    {
      synchronized (this)
      {
        this.count += 1;
        if (this.head == null) {
          this.head = (this.tail = item);
        } else {
          this.tail.next = item;
          this.tail = this.tail.next;
        }
      }
    }
    catch (Exception e)
    {
      Log.error(tag(), "", e);
    }
  }
  
  public void enqueue(StatTreeNode data, byte[] record)
  {
    QueueItem item = new QueueItem();
    item.node = data;
    item.record = record;
    // next is cleared so the new item ends the chain once it is linked in as tail.
    item.next = null;
    enqueue(item);
  }
  
  public void dequeue()
  {
    synchronized (this)
    {
      this.count -= 1;
      this.head = this.head.next;
    }
  }
  
  public synchronized void clear()
  {
    this.head = null;
    this.tail = null;
    this.count = 0;
  }
  
  public synchronized int size()
  {
    return this.count;
  }
  
  /**
   * incCount and decCount change only the counter, never the links, so size reflects these
   * adjustments as well as the queued items.
   */
  public synchronized void incCount()
  {
    this.count += 1;
  }
  
  public synchronized void decCount()
  {
    this.count -= 1;
  }
  
  public String tag()
  {
    return "PET83";
  }
}
