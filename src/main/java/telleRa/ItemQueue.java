package telleRa;

public class ItemQueue
{
  public llIIIIlIllIIIIII head;
  public llIIIIlIllIIIIII tail;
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
  
  public llIIIIlIllIIIIII peekHead()
  {
    synchronized (this)
    {
      return this.head;
    }
  }
  
  public void enqueue(llIIIIlIllIIIIII item)
  {
    try
    {
      synchronized (this)
      {
        this.count += 1;
        if (this.head == null) {
          this.head = (this.tail = item);
        } else {
          this.tail._$1 = item;
          this.tail = this.tail._$1;
        }
      }
    }
    catch (Exception e)
    {
      llIIIlIIllIIIIII._$1(tag(), "", e);
    }
  }
  
  public void enqueue(IlIIIlIIllIIIIII data, byte[] record)
  {
    llIIIIlIllIIIIII item = new llIIIIlIllIIIIII();
    item._$3 = data;
    item._$2 = record;
    item._$1 = null;
    enqueue(item);
  }
  
  public void dequeue()
  {
    synchronized (this)
    {
      this.count -= 1;
      this.head = this.head._$1;
    }
  }
  
  public void clear()
  {
    this.head = null;
    this.tail = null;
    this.count = 0;
  }
  
  public synchronized int size()
  {
    return this.count;
  }
  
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
